/*
 * Drives the launcher flows end to end through the helpers of JobTest: open an activity, tap views
 * by id, read toasts and dialog messages, and follow to the activity expected next. launch sends
 * the package's launcher intent to the splash screen and then follows to the screen asked for, so
 * every flow here starts at the permission gate. keys turns a string of digits into taps on the
 * views named t9_key_ plus that digit. Whether signIn or a saved PIN is set up first decides where
 * the PIN screens lead: with no account they end at the login screen, with one they end at home.
 */
package com.dravevo.isolutions.cablenotes;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.widget.Spinner;
import android.widget.TextView;

import com.dravevo.isolutions.cablenotes.database.AppPasswordDao;

import org.junit.Test;

/** Jobs from the launcher: permission gate, setting the PIN, unlocking, forgot PIN. */
public class StartJobsTest extends JobTest {

    private <T extends Activity> T launch(Class<T> next) {
        open(SplashScreenActivity.class, app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        return follow(next);
    }

    private void keys(Activity pad, String digits) {
        for (char digit : digits.toCharArray()) {
            // The id is looked up by name at run time, and getIdentifier gives 0 for a character
            // that has no such view.
            tap(pad, app.getResources().getIdentifier("t9_key_" + digit, "id", app.getPackageName()));
        }
    }

    private String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void splashAsksForAMissingPermissionAndStays() {
        // With READ_PHONE_STATE denied, the splash screen asks for it as soon as it is created,
        // which the next assertions check.
        shadowOf(app).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        SplashScreenActivity splash = open(SplashScreenActivity.class);
        assertEquals("Version 1.0", text(splash, R.id.appVersionTextView));
        assertArrayEquals(new String[] {Manifest.permission.READ_PHONE_STATE},
                shadowOf(splash).getLastRequestedPermission().requestedPermissions);
        // Robolectric records the permission request as a started activity with this action;
        // reading it here takes it off the queue, so the later null check sees only what the
        // button starts.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(app).getNextStartedActivity().getAction());
        tap(splash, R.id.getStartedButton);
        assertEquals("Some permissions are missing", dialogMessage());
        assertNull(shadowOf(app).getNextStartedActivity());
        // Once the permission is granted, the same button passes the gate and moves on to setting
        // a PIN.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        tap(splash, R.id.getStartedButton);
        follow(AppPasswordActivity.class);
    }

    @Test
    public void firstStartSetsAPinThatUnlocks() {
        AppPasswordActivity setPin = launch(AppPasswordActivity.class);
        // Eight digits are a PIN and then its repeat; here 1234 is followed by 1243, which does
        // not match, so the description shows the re-entry error.
        keys(setPin, "12341243");
        assertEquals(app.getString(R.string.re_pin_error), text(setPin, R.id.pinDescTextView));
        tap(setPin, R.id.t9_key_confirm);
        // 1234 entered twice matches, so the PIN is saved.
        keys(setPin, "12341234");
        assertEquals("App Password saved successfully", toast());
        // With no account signed in, a saved PIN leads on to the account login screen.
        follow(LoginActivity.class);

        // On the second launch a PIN exists, so the four-digit unlock pad opens instead of the
        // screen that sets one.
        AppLoginActivity unlock = launch(AppLoginActivity.class);
        keys(unlock, "4321");
        assertEquals("Invalid 4 digit PIN", toast());
        keys(unlock, "1234");
        follow(LoginActivity.class);
    }

    @Test
    public void withAnAccountStoredPinOpensHome() {
        // With an account signed in, both setting the PIN and unlocking with it go straight to
        // home.
        signIn("BC01", "bc01pass");
        keys(launch(AppPasswordActivity.class), "12341234");
        follow(HomeActivity.class);
        keys(launch(AppLoginActivity.class), "1234");
        follow(HomeActivity.class);
    }

    @Test
    public void forgotPinReverifiesTheAccountAndSetsANewPin() {
        signIn("BC01", "bc01pass");
        // The PIN is written through the DAO, so the launch opens the unlock pad without setting a
        // PIN first.
        new AppPasswordDao(app).savePassword("1111");
        tap(launch(AppLoginActivity.class), R.id.forgotPinTextView);
        AccountVerifyActivity verify = follow(AccountVerifyActivity.class);
        // The verify screen comes filled from the signed-in account: its account entry and its
        // user name.
        assertEquals("1001 - Sunrise Cable Network", ((Spinner) verify.findViewById(R.id.accountSpinner)).getSelectedItem());
        assertEquals("BC01", text(verify, R.id.usernameEditText));
        type(verify, R.id.passwordEditText, "wrong");
        tap(verify, R.id.verifyButton);
        assertEquals("Invalid account no, user name or password ", dialogMessage());
        type(verify, R.id.passwordEditText, "bc01pass");
        tap(verify, R.id.verifyButton);

        AppPasswordActivity reset = follow(AppPasswordActivity.class);
        keys(reset, "22222222");
        follow(HomeActivity.class);
        // Back on the new PIN screen finishes it instead of returning to the verify screen.
        reset.onBackPressed();
        assertTrue(reset.isFinishing());
        // 22222222 was 2222 entered twice, so 2222 is what unlocks now.
        keys(launch(AppLoginActivity.class), "2222");
        follow(HomeActivity.class);
    }
}
