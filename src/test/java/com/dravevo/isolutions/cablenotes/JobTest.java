package com.dravevo.isolutions.cablenotes;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.dravevo.isolutions.cablenotes.model2.ApiConfig;
import com.dravevo.isolutions.cablenotes.printer.BluetoothPrinter2;
import com.dravevo.isolutions.cablenotes.printer4.ModelPrinterService;
import com.dravevo.isolutions.cablenotes.printer4.PrinterServiceLocator;
import com.dravevo.isolutions.cablenotes.services.LocationTracker;
import com.dravevo.isolutions.cablenotes.stubs.RestServer;
import com.dravevo.isolutions.cablenotes.util.DeviceHelper;
import com.dravevo.isolutions.cablenotes.util.DeviceProperties;
import com.dravevo.isolutions.cablenotes.webservice.ReceiptRemoteService;
import com.dravevo.isolutions.cablenotes.ws.model.ReceiptDetails;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowCloseGuard;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Implementation;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.PipedOutputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Consumer;

/**
 * Runs the app's screens as a user would, against the REST server stand-in: background tasks run on
 * their own threads while the main looper is idled, and a bonded Bluetooth device stands in for the
 * default printer, whose bytes are read back from {@link #printed}.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = JobTest.InsecureSocketShadow.class)
public abstract class JobTest {
    /** Robolectric emulates only the secure socket; the insecure one is the same stand-in. */
    @Implements(BluetoothDevice.class)
    public static class InsecureSocketShadow extends ShadowBluetoothDevice {
        @Implementation
        protected BluetoothSocket createInsecureRfcommSocketToServiceRecord(UUID uuid) throws IOException {
            return createRfcommSocketToServiceRecord(uuid);
        }
    }

    protected final Application app = RuntimeEnvironment.getApplication();
    protected final ByteArrayOutputStream printed = new ByteArrayOutputStream();
    protected RestServer server;
    protected PipedOutputStream printerReplies;
    private BluetoothSocket printerSocket;
    private InputStream printerInput;
    private final AtomicInteger running = new AtomicInteger();
    private Thread acknowledger;

    @Before
    public void startServer() throws Exception {
        server = new RestServer(new File(RestServer.SEED)).start(0);
        ApiConfig.baseUrl = server.getBaseUrl();
        // The device's own setting: the app takes payments only in India's time zone.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Calcutta"));
        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS);
        shadowOf(app).grantPermissions(info.requestedPermissions);
        // A LocationTracker (and its fix) that a test outside JobTest left is dropped too.
        ReflectionHelpers.setStaticField(LocationTracker.class, "instance", null);
        ShadowPausedAsyncTask.overrideExecutor(task -> {
            running.incrementAndGet();
            new Thread(() -> {
                try {
                    task.run();
                } finally {
                    running.decrementAndGet();
                }
            }).start();
        });
    }

    @After
    public void stopServer() {
        if (acknowledger != null)
            acknowledger.interrupt();
        PrinterServiceLocator.releaseAll();
        // The printer classes' own singletons outlive a test too: the next one starts without them.
        com.dravevo.isolutions.cablenotes.printer2.PrinterService.resetInstance();
        com.dravevo.isolutions.cablenotes.printer4.PrinterService.clearInstance();
        com.dravevo.isolutions.cablenotes.printer4.PrinterService.clearSecondaryInstance();
        ModelPrinterService.clearInstance();
        ModelPrinterService.clearSecondaryInstance();
        BluetoothPrinter2.clearPersistentInstance();
        BluetoothPrinter2.clearTransientInstance();
        // Home's LocationTracker keeps this test's LocationManager: the next test starts without it.
        ReflectionHelpers.setStaticField(LocationTracker.class, "instance", null);
        server.stop();
    }

    /** Runs the main looper until no background task is left and nothing more is queued. */
    protected void settle() {
        long end = System.currentTimeMillis() + 60000;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            if (running.get() > 0) {
                try {
                    Thread.sleep(5);
                } catch (InterruptedException e) {
                    throw new AssertionError(e);
                }
            }
        } while ((running.get() > 0 || !shadowOf(Looper.getMainLooper()).isIdle()) && System.currentTimeMillis() < end);
    }

    /** Close guards opened under the named method (Class.method) and not closed since: two for each open cursor, its own and its window's. */
    protected static long openCursors(String method) {
        return ShadowCloseGuard.getErrors().stream().filter(opened -> Arrays.stream(opened.getStackTrace())
                .anyMatch(frame -> (frame.getClassName() + "." + frame.getMethodName()).endsWith("." + method))).count();
    }

    protected <T extends Activity> T open(Class<T> type) {
        return open(type, new Intent(app, type));
    }

    protected <T extends Activity> T open(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        settle();
        return activity;
    }

    /** Opens the screen that the app last started, as the system would. */
    @SuppressWarnings("unchecked")
    protected <T extends Activity> T follow(Class<T> expected) {
        Intent next = shadowOf(app).getNextStartedActivity();
        if (next == null || !expected.getName().equals(next.getComponent().getClassName())) {
            throw new AssertionError("expected " + expected.getSimpleName() + " to open, got " + next);
        }
        return open(expected, next);
    }

    protected void tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
        settle();
    }

    protected void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    protected String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The message of the dialog shown last. */
    protected String dialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog instanceof AlertDialog ? shadowOf((AlertDialog) dialog).getMessage().toString() : null;
    }

    /** Signs a collector of the seed account in from the sign-in screen and opens Home. */
    protected HomeActivity signIn(String userName, String password) {
        LoginActivity login = open(LoginActivity.class);
        type(login, R.id.accountNoEditText, "1001");
        type(login, R.id.usernameEditText, userName);
        type(login, R.id.passwordEditText, password);
        tap(login, R.id.signInButton);
        return follow(HomeActivity.class);
    }

    /** Bonds a printer and sets it as the default (Cash-Device), as Device Settings does. */
    protected BluetoothDevice bondPrinter() throws IOException {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        BluetoothDevice device = adapter.getRemoteDevice("00:11:22:33:44:55");
        shadowOf(adapter).setBondedDevices(Collections.singleton(device));
        BluetoothSocket socket = device.createRfcommSocketToServiceRecord(UUID.randomUUID());
        shadowOf(socket).setOutputStream(new PipedOutputStream() {
            @Override
            public void write(int b) {
                printed.write(b);
            }

            @Override
            public void write(byte[] b, int off, int len) {
                printed.write(b, off, len);
            }
        });
        printerReplies = shadowOf(socket).getInputStreamFeeder();
        printerSocket = socket;
        printerInput = socket.getInputStream();
        DeviceProperties properties = new DeviceProperties(app.getFilesDir().getAbsolutePath());
        properties.setProperty("Cash-Device", device.getAddress());
        properties.save();
        return device;
    }

    /** Bonds the printer as bondPrinter does, but its link breaks ("Broken pipe") on the first write. */
    protected void bondBrokenPrinter() throws IOException {
        bondPrinter();
        shadowOf(printerSocket).setOutputStream(new PipedOutputStream() {
            @Override
            public void write(byte[] b, int off, int len) throws IOException {
                throw new IOException("Broken pipe");
            }
        });
    }

    /** On either payment screen: Confirm without print, then Yes to "Submit without print?". */
    protected void submitWithoutPrint(Activity payment) {
        tap(payment, R.id.iCashConfirmWithoutPrintButton);
        tapDialog(DialogInterface.BUTTON_POSITIVE);
    }

    /**
     * Has the bonded printer answer as the Softland printers do: 06 06 06 to a connect or a job, and
     * a font code (09, 10) echoed with 06 06; one reply at a time, each when the last is read, from
     * a moment after the connect (the printer class reads replies only from then).
     */
    protected void answerAcknowledgements() {
        acknowledger = new Thread(() -> {
            try {
                boolean connected = false;
                while (true) {
                    if (connected && printerInput.available() == 0) {
                        byte[] out = printed.toByteArray();
                        byte last = out.length == 0 ? 0 : out[out.length - 1];
                        printerReplies.write(last == 0x09 || last == 0x10 ? new byte[] {last, 6, 6} : new byte[] {6, 6, 6});
                    }
                    connected = printerSocket.isConnected();
                    Thread.sleep(20);
                }
            } catch (IOException | InterruptedException e) {
                // the printer's reader or the test has ended
            }
        });
        acknowledger.setDaemon(true);
        acknowledger.start();
    }

    /** Takes a cash payment for the signed-in collector as the payment screens do, with the GPS fix (latitude, longitude) if given. */
    protected ReceiptDetails takeReceipt(long customerId, long amount, double... fix) throws Exception {
        ReceiptDetails receipt = new ReceiptDetails();
        if (fix.length == 2) {
            receipt.setLatitude(fix[0]);
            receipt.setLongitude(fix[1]);
        }
        receipt.setCustomerId(customerId);
        receipt.setReceiptAmount(amount);
        receipt.setPaymentMode("CASH");
        return new ReceiptRemoteService(app).createReceipt(receipt, DeviceHelper.getDeviceId(), true);
    }

    /** Taps the Home tile at position (Accounts 0 ... Settings 7) and opens the screen it starts. */
    protected <T extends Activity> T tile(HomeActivity home, int position, Class<T> screen) {
        GridView grid = home.findViewById(R.id.list);
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
        return follow(screen);
    }

    /** Taps the row at position of the list view id. */
    protected void tapRow(Activity activity, int id, int position) {
        shadowOf((ListView) activity.findViewById(id)).performItemClick(position);
        settle();
    }

    /** Taps a button of the dialog shown last (AlertDialog.BUTTON_POSITIVE, ...). */
    protected void tapDialog(int which) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
        settle();
    }

    /** Restarts the server stand-in on the seed as edit changes it. */
    protected void reseed(Consumer<ObjectNode> edit) throws IOException {
        ObjectMapper mapper = new ObjectMapper();
        ObjectNode seed = (ObjectNode) mapper.readTree(new File(RestServer.SEED));
        edit.accept(seed);
        File file = File.createTempFile("seed", ".json");
        file.deleteOnExit();
        mapper.writeValue(file, seed);
        server.stop();
        server = new RestServer(file).start(0);
        ApiConfig.baseUrl = server.getBaseUrl();
    }

    /** Switches offline collection on and syncs, on the sync screen; then the network goes. */
    protected void goOffline() {
        SyncMasterDataActivity sync = open(SyncMasterDataActivity.class);
        tap(sync, R.id.offlineModeCheckBox);
        tap(sync, R.id.syncButton);
        tapDialog(DialogInterface.BUTTON_POSITIVE);
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    /** In the 2.0 flow: Proceed, "Pay cash now" Yes, the amount, Confirm (print). */
    protected ICashPaymentActivity2 payInThe20Flow(ICashActivity2 cash, String amount) {
        tap(cash, R.id.cashProceedButton);
        ICashPaymentActivity2 payment = follow(ICashPaymentActivity2.class);
        tapDialog(DialogInterface.BUTTON_POSITIVE);
        type(payment, R.id.iCashAmountText, amount);
        tap(payment, R.id.iCashConfirmButton);
        return payment;
    }
}
