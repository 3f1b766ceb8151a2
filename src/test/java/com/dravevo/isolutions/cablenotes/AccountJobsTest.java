/*
 * Drives the screens that follow the PIN under Robolectric. Each test opens an activity, types
 * into and taps its views through the JobTest helpers, then checks the toast, the dialog message,
 * the next started activity or what the DAOs and preferences hold. The tests share the app object
 * and its shadow's queue of started intents. started() takes one intent from that queue per call,
 * so each check reads the activity launched by the tap just before it. The tests use accounts 1001
 * and 2002 and collectors BC01 and BC02.
 */
package com.dravevo.isolutions.cablenotes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.telephony.TelephonyManager;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.dravevo.isolutions.cablenotes.database.BillCollectorDao;
import com.dravevo.isolutions.cablenotes.database.CompanyDao;
import com.dravevo.isolutions.cablenotes.database.ReceiptDao;
import com.dravevo.isolutions.cablenotes.model2.ApiConfig;
import com.dravevo.isolutions.cablenotes.printer3.PrinterService;
import com.dravevo.isolutions.cablenotes.printer4.PrinterServiceLocator;
import com.dravevo.isolutions.cablenotes.services.PollReceiver;
import com.dravevo.isolutions.cablenotes.util.DeviceHelper;
import com.dravevo.isolutions.cablenotes.webservice.SyncManager;
import com.dravevo.isolutions.cablenotes.ws.model.BillCollectorV8;
import com.dravevo.isolutions.cablenotes.ws.model.Company;
import com.dravevo.isolutions.cablenotes.ws.model.ReceiptDetails;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.URL;

/** Jobs after the PIN: sign in, Home with its tiles and menu, accounts, GPS check. */
public class AccountJobsTest extends JobTest {

    /**
     * Throws ClassCastException when the id is not a TextView, and NullPointerException when this
     * activity has no view with that id.
     */
    private String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private String started() {
        Intent next = shadowOf(app).getNextStartedActivity();
        return next.getComponent() != null ? next.getComponent().getClassName() : next.getAction() + " " + next.getData();
    }

    @Test
    public void signInStoresTheAccountSchedulesSyncAndOpensHome() {
        LoginActivity login = open(LoginActivity.class);
        // Tapping with every field empty must fail on the account number first.
        tap(login, R.id.signInButton);
        assertEquals("Account No required", toast());
        type(login, R.id.accountNoEditText, "1001");
        type(login, R.id.usernameEditText, "BC01");
        type(login, R.id.passwordEditText, "wrong");
        tap(login, R.id.signInButton);
        // A wrong password gives a dialog, not a toast, and saves no company for the account.
        assertEquals("Invalid account no, user name or password ", dialogMessage());
        assertNull(new CompanyDao(app).getCompany("1001"));
        type(login, R.id.passwordEditText, "bc01pass");
        tap(login, R.id.signInButton);
        // A successful sign-in leaves an alarm whose PendingIntent targets PollReceiver, which is
        // the sync schedule.
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        assertEquals(PollReceiver.class.getName(), shadowOf(shadowOf(alarms).getNextScheduledAlarm().operation)
                .getSavedIntent().getComponent().getClassName());
        follow(HomeActivity.class);
        assertEquals("Sunrise Cable Network", new CompanyDao(app).getCompany("1001").getName());
        assertEquals("Suresh", new BillCollectorDao(app, "1001").getBillCollector().getName());
        // The signed-in account number is kept under "_tenant_name" in the "CableNotes.pref"
        // preferences.
        assertEquals("1001", app.getSharedPreferences("CableNotes.pref", Context.MODE_PRIVATE).getString("_tenant_name", null));

        // A second collector on the same account is refused with a toast, and no activity is
        // started.
        login = open(LoginActivity.class);
        type(login, R.id.accountNoEditText, "1001");
        type(login, R.id.usernameEditText, "BC02");
        type(login, R.id.passwordEditText, "bc02pass");
        tap(login, R.id.signInButton);
        assertEquals("Only one bill collector can be signed in for Account No 1001", toast());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void homeShowsTheCollectorAndOpensEachTile() {
        HomeActivity home = signIn("BC01", "bc01pass");
        // The title is "<account no>-<company name>".
        assertEquals("1001-Sunrise Cable Network", home.getTitle().toString());
        assertEquals("GPS: OFF Offline Mode: OFF", text(home, R.id.statusMsgTextView));
        assertEquals("Welcome BC01-Suresh", text(home, R.id.bcNameTextView));
        GridView tiles = home.findViewById(R.id.list);
        String[] names = {"Accounts", "iCollection", "Due List", "Reports", "Search", "Re-Print", "Sync Data", "Settings"};
        Class<?>[] screens = {AccountActivity.class, ICashActivity.class, DueReportActivity.class, ReportActivity.class,
                ISearchActivity.class, RePrintActivity.class, SyncMasterDataActivity.class, SettingsActivity.class};
        // The count check stops extra tiles from passing unnoticed. The loop below only checks the
        // first eight.
        assertEquals(names.length, tiles.getAdapter().getCount());
        for (int i = 0; i < names.length; i++) {
            assertEquals(names[i], ((MenuItem2) tiles.getAdapter().getItem(i)).getName());
            // Clicks with a null view, position i and id i. started() then takes exactly that
            // tile's intent, which keeps the loop in step.
            tiles.performItemClick(null, i, i);
            assertEquals(screens[i].getName(), started());
        }
    }

    @Test
    public void homeMenu() {
        // Both SIM slots get their ids before sign-in. The Device ID dialog numbers them from 1,
        // so slot 0 is "Device ID-1".
        TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setPhoneCount(2);
        shadowOf(telephony).setDeviceId(0, "356938035643809");
        shadowOf(telephony).setDeviceId(1, "356938035643817");
        HomeActivity home = signIn("BC01", "bc01pass");
        shadowOf(home).clickMenuItem(R.id.deviceId);
        assertEquals("Device ID-1: 356938035643809\nDevice ID-2: 356938035643817\n", dialogMessage());
        shadowOf(home).clickMenuItem(R.id.help);
        assertEquals(GPSServiceCheckerActivity.class.getName(), started());
        shadowOf(home).clickMenuItem(R.id.rate);
        assertEquals(Intent.ACTION_VIEW + " market://details?id=" + app.getPackageName(), started());
        shadowOf(home).clickMenuItem(R.id.aboutCompany);
        assertEquals("version 1.0", text(follow(AboutUsActivity.class), R.id.versionTextView));

        // The printer is looked up before and after Lock. assertNotSame shows that locking makes
        // the locator return a different instance.
        PrinterService printer = PrinterServiceLocator.getBluetoothPrinter(app);
        shadowOf(home).clickMenuItem(R.id.lock);
        assertNotSame(printer, PrinterServiceLocator.getBluetoothPrinter(app));
        assertTrue(home.isFinishing());
        follow(AppLoginActivity.class);
    }

    @Test
    public void accountsSwitchSignOutAndAdd() throws Exception {
        // BC02 signs in and syncs, and one cash receipt is saved under account 1001. The token is
        // read now because account 1001 is removed further down.
        signIn("BC02", "bc02pass");
        new SyncManager(app).sync(true, true);
        ReceiptDetails payment = new ReceiptDetails();
        payment.setCustomerId(101L);
        payment.setReceiptAmount(100);
        payment.setPaymentMode("Cash");
        long receiptNo = new ReceiptDao(app).saveReceipt(payment, DeviceHelper.getDeviceId(), true).getReceiptNo();
        String token = new BillCollectorDao(app).getBillCollector().getToken();
        // Account 2002 and its collector VC01 are written straight through the DAOs, so the
        // accounts list shows two rows.
        Company other = new Company();
        other.setTenantId("2002");
        other.setName("Valley Cable");
        new CompanyDao(app).saveCompany(other);
        BillCollectorV8 collector = new BillCollectorV8();
        collector.setCode("VC01");
        collector.setName("Vijay");
        collector.setPrinterMacAddress("No");
        new BillCollectorDao(app, "2002").saveBillCollector(collector);

        AccountActivity accounts = open(AccountActivity.class);
        ListView list = accounts.findViewById(R.id.list);
        // Each row reads "<account no>\n<company name>".
        assertEquals("1001\nSunrise Cable Network", list.getAdapter().getItem(0));
        assertEquals("2002\nValley Cable", list.getAdapter().getItem(1));
        // Choosing row 1 and confirming switches to account 2002, and Home's title shows it.
        tapRow(accounts, R.id.list, 1);
        tapDialog(DialogInterface.BUTTON_POSITIVE);
        assertEquals("2002-Valley Cable", follow(HomeActivity.class).getTitle().toString());

        accounts = open(AccountActivity.class);
        // Row 0 is answered with the negative button of the first dialog, then the positive button
        // of the next one. This removes account 1001.
        tapRow(accounts, R.id.list, 0);
        tapDialog(DialogInterface.BUTTON_NEGATIVE);
        tapDialog(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Account removed successfully", toast());
        assertNull(new CompanyDao(app).getCompany("1001"));
        // The server is asked for the receipt with the saved token. This shows the receipt is
        // still on the server after account 1001 was removed locally.
        try (InputStream in = new URL(ApiConfig.baseUrl + "/" + ApiConfig.apiVersion + "/receipt/receipt?token=" + token
                + "&receiptNo=" + receiptNo).openStream()) {
            assertTrue(new String(in.readAllBytes()).contains("\"receiptNo\":" + receiptNo));
        }
        assertEquals(1, ((ListView) accounts.findViewById(R.id.list)).getAdapter().getCount());
        // With one account left, the add-account menu item opens LoginActivity.
        shadowOf(accounts).clickMenuItem(R.id.addAccountId);
        assertEquals(LoginActivity.class.getName(), started());

        accounts = open(AccountActivity.class);
        // Removing the last account sends the user to LoginActivity and finishes the accounts
        // screen.
        tapRow(accounts, R.id.list, 0);
        tapDialog(DialogInterface.BUTTON_NEGATIVE);
        tapDialog(DialogInterface.BUTTON_POSITIVE);
        follow(LoginActivity.class);
        assertTrue(accounts.isFinishing());
    }

    @Test
    public void gpsCheckShowsTheTrackersFix() {
        HomeActivity home = signIn("BC01", "bc01pass");
        shadowOf(home).clickMenuItem(R.id.help);
        GPSServiceCheckerActivity check = follow(GPSServiceCheckerActivity.class);
        // Before any location fix exists, the status reads "GPS service not started".
        assertEquals("GPS service not started", text(check, R.id.statusTextView));
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(12.97);
        fix.setLongitude(77.59);
        fix.setAccuracy(5);
        LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // The fix gives latitude 12.97, longitude 77.59 and accuracy 5. The test button then shows
        // "(12.97, 77.59, 0.0, 5.0)" in that order.
        shadowOf(locationManager).simulateLocation(fix);
        tap(check, R.id.testButton);
        assertEquals("GPS service started: (12.97, 77.59, 0.0, 5.0)", text(check, R.id.statusTextView));

        // With location turned off, the test unticks the GPS checkbox, resets the status and
        // leaves a dialog showing.
        shadowOf(locationManager).setLocationEnabled(false);
        tap(check, R.id.testButton);
        assertFalse(((CheckBox) check.findViewById(R.id.gpsOnAndModeCheckbox)).isChecked());
        assertEquals("GPS service not started", text(check, R.id.statusTextView));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
