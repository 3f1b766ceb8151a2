/*
 * Exercises the Sync Data screen and the background alarm for collector BC02, with the server side
 * read back through ReceiptRemoteService. A full sync downloads customers and configuration;
 * changes made straight through the DAOs then show as pending counts, and a sync of pending data
 * uploads them and brings the counts to zero. Tile 6 on Home opens the sync screen, and opening it
 * again gives a fresh reading of the counts. The offline check box is accepted or refused
 * according to the company's setting, checked for both collectors. In the background test the
 * alarm scheduled at sign-in is fired by hand twice: the first run downloads, the second uploads
 * the receipt taken in between.
 */
package com.dravevo.isolutions.cablenotes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Context;
import android.widget.CheckBox;
import android.widget.TextView;

import com.dravevo.isolutions.cablenotes.database.CompanyDao;
import com.dravevo.isolutions.cablenotes.database.CustomerDao;
import com.dravevo.isolutions.cablenotes.database.ReceiptDao;
import com.dravevo.isolutions.cablenotes.util.DeviceHelper;
import com.dravevo.isolutions.cablenotes.webservice.ReceiptException;
import com.dravevo.isolutions.cablenotes.webservice.ReceiptRemoteService;
import com.dravevo.isolutions.cablenotes.ws.model.ReceiptDetails;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager;

/** Sync from Home (the Sync Data screen) and in the background, for BC02, who may collect offline. */
public class SyncJobsTest extends JobTest {

    private static String text(SyncMasterDataActivity sync, int id) {
        return ((TextView) sync.findViewById(id)).getText().toString();
    }

    /**
     * Each sync asks for confirmation first; the positive button starts it, and success is
     * reported in a dialog rather than a toast.
     */
    private void syncNow(SyncMasterDataActivity sync, int button) {
        tap(sync, button);
        tapDialog(AlertDialog.BUTTON_POSITIVE);
        assertEquals("Data synced successfully", dialogMessage());
    }

    /** A cash receipt taken offline (receipt no 5001), kept locally as the offline payment path keeps it. */
    private void takeOfflineReceipt() {
        ReceiptDetails payment = new ReceiptDetails();
        payment.setCustomerId(101L);
        payment.setReceiptAmount(100);
        payment.setPaymentMode("Cash");
        assertNotNull(new ReceiptDao(app).saveReceipt(payment, DeviceHelper.getDeviceId(), true));
    }

    private void assertReceiptOnServer() throws ReceiptException {
        // Checks both ends: the server holds receipt 5001 for 100, and nothing is left to upload
        // on the device.
        assertEquals(100, new ReceiptRemoteService(app).getReceiptDetails(5001, DeviceHelper.getDeviceId()).getReceiptAmount());
        assertTrue(new ReceiptDao(app).getUnsyncedReceipts().isEmpty());
    }

    @Test
    public void syncUploadsPendingDataAndDownloadsCustomersAndConfiguration() throws ReceiptException {
        HomeActivity home = signIn("BC02", "bc02pass");
        SyncMasterDataActivity sync = tile(home, 6, SyncMasterDataActivity.class);
        // A dash means no sync time has been stored yet.
        assertEquals("-", text(sync, R.id.lastSyncTimeTextView));

        syncNow(sync, R.id.syncFullDataButton);
        assertEquals("Ravi Kumar", new CustomerDao(app).findCustomer(101).getName());
        assertNotNull(new CustomerDao(app).findCustomer(201));
        // The sync time stored is the server's time of the configuration downloaded.
        assertEquals(text(sync, R.id.lastKnownServerTimeTextView), text(sync, R.id.lastSyncTimeTextView));

        takeOfflineReceipt();
        // The mobile number is changed only on the device, so it counts as one pending customer
        // update.
        new CustomerDao(app).updateMobileNo(102, "9899999999");
        // The screen is opened again from Home so its pending counts are read after the two local
        // changes.
        sync = tile(home, 6, SyncMasterDataActivity.class);
        assertEquals("1", text(sync, R.id.customerDataPendingTextView));
        assertEquals("1", text(sync, R.id.receiptDataPendingTextView));

        syncNow(sync, R.id.syncButton);
        assertEquals("0", text(sync, R.id.customerDataPendingTextView));
        assertEquals("0", text(sync, R.id.receiptDataPendingTextView));
        // No cursor opened by the pending mobile number query may be left open once the upload is
        // done.
        assertEquals(0, openCursors("CustomerDao.getPendingMobileNoUpdates"));
        assertReceiptOnServer();
        // The account summary read from the server carries the mobile number that was uploaded.
        assertEquals("9899999999", new ReceiptRemoteService(app).getAccountSummary(102L).getMobileNo());

        // BC02's company allows offline collection, so ticking the box is accepted and stored.
        tap(sync, R.id.offlineModeCheckBox);
        assertEquals("Offline collection enabled", toast());
        assertTrue(new CompanyDao(app).isOfflineCollectionEnabled());
    }

    @Test
    public void offlineModeIsRefusedWhenTheAdminHasNotAllowedIt() {
        // BC01 is not allowed offline collection, so ticking the box brings a dialog and leaves it
        // unticked.
        SyncMasterDataActivity sync = tile(signIn("BC01", "bc01pass"), 6, SyncMasterDataActivity.class);
        tap(sync, R.id.offlineModeCheckBox);
        assertTrue(dialogMessage().startsWith("Offline mode is not enabled by Admin"));
        assertFalse(((CheckBox) sync.findViewById(R.id.offlineModeCheckBox)).isChecked());
        assertFalse(new CompanyDao(app).isOfflineCollectionEnabled());
    }

    @Test
    public void backgroundSyncScheduledAtSignInDownloadsThenUploadsAnOfflineReceipt() throws ReceiptException {
        signIn("BC02", "bc02pass");
        // The alarm that sign-in scheduled is fired at once instead of waited for; settle is
        // called after each firing before anything is checked.
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        settle();
        assertNotNull(new CustomerDao(app).findCustomer(101));

        takeOfflineReceipt();
        // The second firing finds the offline receipt pending and uploads it.
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        settle();
        assertReceiptOnServer();
    }
}
