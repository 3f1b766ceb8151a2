package com.dravevo.isolutions.cablenotes;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dravevo.isolutions.cablenotes.model2.ApiConfig;
import com.dravevo.isolutions.cablenotes.stubs.RestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.TimeZone;

/**
 * Starts the app under Robolectric; not a test, and its name keeps it out of `mvn -B test`. Run:
 * `mvn -B test -Dtest=AppStart [-Dsteps=id=text,id,...]`. It starts the REST server stand-in, points
 * ApiConfig.baseUrl at it, sets India's time zone, opens the launcher activity the manifest names, grants what the app asks for as a user
 * would at the prompt, taps Get Started, then types into (id=text) or taps (id) the views named by -Dsteps, printing
 * each screen it reaches.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    private Application app;
    private Activity screen;
    private int toasts;

    @Test
    public void start() throws Exception {
        RestServer server = new RestServer(new File(RestServer.SEED)).start(0);
        ApiConfig.baseUrl = server.getBaseUrl();
        System.out.println("REST server stand-in: " + ApiConfig.baseUrl);
        // The app is for collectors in India and asks for that time zone.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Calcutta"));
        // Background tasks run at once, so each screen is printed when its work is done.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        app = RuntimeEnvironment.getApplication();
        open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        ShadowActivity.PermissionsRequest request = shadowOf(screen).getLastRequestedPermission();
        if (request != null) {
            System.out.println("> grant " + String.join(", ", request.requestedPermissions));
            shadowOf(app).grantPermissions(request.requestedPermissions);
            step("getStartedButton");
        }
        for (String step : System.getProperty("steps", "").split(",")) {
            if (!step.isEmpty()) {
                step(step);
            }
        }
        server.stop();
    }

    private void open(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        screen = Robolectric.buildActivity(type, intent).setup().get();
        settle();
    }

    /** Runs what the screen has queued and follows to the screen it opened, or prints it again. */
    private void settle() throws ClassNotFoundException {
        shadowOf(Looper.getMainLooper()).idle();
        if (ShadowToast.shownToastCount() > toasts) {
            toasts = ShadowToast.shownToastCount();
            System.out.println("-- toast: " + ShadowToast.getTextOfLatestToast());
        }
        Intent next = shadowOf(app).getNextStartedActivity();
        if (next != null && next.getComponent() != null) {
            open(next);
            return;
        }
        System.out.println("== " + screen.getClass().getSimpleName());
        print(screen.getWindow().getDecorView());
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("-- dialog");
            print(dialog.getWindow().getDecorView());
        }
    }

    private void step(String step) throws ClassNotFoundException {
        String[] idAndText = step.split("=", 2);
        int id = screen.getResources().getIdentifier(idAndText[0], "id", screen.getPackageName());
        Dialog dialog = ShadowDialog.getLatestDialog();
        View view = dialog != null && dialog.isShowing() ? dialog.findViewById(id) : screen.findViewById(id);
        System.out.println("> " + step);
        if (idAndText.length > 1) {
            ((TextView) view).setText(idAndText[1]);
        } else {
            view.performClick();
        }
        settle();
    }

    private void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            CharSequence shown = text.getText().length() > 0 ? text.getText() : text.getHint();
            if (shown != null && shown.length() > 0) {
                System.out.println("  " + name(view) + ": " + shown);
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    private String name(View view) {
        if (view.getId() == View.NO_ID) {
            return view.getClass().getSimpleName();
        }
        try {
            return view.getResources().getResourceEntryName(view.getId());
        } catch (Resources.NotFoundException e) {
            return view.getClass().getSimpleName();
        }
    }
}
