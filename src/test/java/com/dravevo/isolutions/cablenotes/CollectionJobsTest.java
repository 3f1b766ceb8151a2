/*
 * Runs the first collection flow end to end under Robolectric. Each test signs a collector in
 * against the test REST server and looks a customer up on ICashActivity. It then checks the lookup
 * fields, or proceeds to ICashPaymentActivity and pays. Results are read back from toasts, dialog
 * messages, the bytes the bonded printer received (printed), the server's last receipt or the
 * local DAOs. Tests that print call bondPrinter or bondBrokenPrinter before signing in, so a
 * default printer (Cash-Device) exists when the payment is confirmed.
 */
package com.dravevo.isolutions.cablenotes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.widget.Spinner;

import com.dravevo.isolutions.cablenotes.database.BillCollectorDao;
import com.dravevo.isolutions.cablenotes.database.CustomerDao;
import com.dravevo.isolutions.cablenotes.database.ReceiptDao;
import com.dravevo.isolutions.cablenotes.util.DeviceHelper;
import com.dravevo.isolutions.cablenotes.webservice.ReceiptRemoteService;
import com.dravevo.isolutions.cablenotes.ws.model.CustomerMobileNoUpdate;
import com.dravevo.isolutions.cablenotes.ws.model.ReceiptDataModel;

import org.junit.Test;

import java.util.List;

/** iCollection's first flow, ICashActivity → ICashPaymentActivity, from Home. */
public class CollectionJobsTest extends CollectionFlow {

    @Test
    public void findsACustomerByIdOrUserDefinedIdAndRefusesAnUnknownOne() {
        // Three lookups run in order on one screen: by customer ID, by user-defined ID, then by an
        // unknown ID.
        ICashActivity lookup = iCollection(signIn("BC01", "bc01pass"));
        find(lookup, R.id.customerIdEditText, "101");
        assertEquals("Ravi Kumar", shown(lookup, R.id.consumerNameEditText));
        assertEquals("STB1001", shown(lookup, R.id.settopBoxNoEditText));
        assertEquals("595.0", shown(lookup, R.id.totalDueText));
        assertEquals("01-Dec-26", shown(lookup, R.id.fromBillingDateTextView));

        // The customer ID is cleared first, so the next search goes by the user-defined ID alone;
        // the same clearing comes before the unknown-ID search.
        type(lookup, R.id.customerIdEditText, "");
        find(lookup, R.id.userDefinedIdEditText, "GN-002");
        assertEquals("Meena Devi", shown(lookup, R.id.consumerNameEditText));
        assertEquals("154.0", shown(lookup, R.id.totalDueText));

        type(lookup, R.id.userDefinedIdEditText, "");
        find(lookup, R.id.customerIdEditText, "999");
        // An unknown ID shows the dialog, blanks the name left from the previous customer and
        // keeps Proceed disabled, so no payment can start for it.
        assertEquals("Customer not found", dialogMessage().trim());
        assertEquals("", shown(lookup, R.id.consumerNameEditText));
        assertTrue(!lookup.findViewById(R.id.cashProceedButton).isEnabled());
    }

    @Test
    public void sendsThePaymentLinkThroughTheServerOnceACustomerIsFound() {
        ICashActivity lookup = iCollection(signIn("BC01", "bc01pass"));
        // Before any customer is found, the SMS button only brings up the search prompt; the link
        // is sent only after customer 101 is found.
        tap(lookup, R.id.paymentSmsButton);
        assertEquals("Please search customer by Customer ID or User Defined ID", toast());
        find(lookup, R.id.customerIdEditText, "101");
        tap(lookup, R.id.paymentSmsButton);
        assertEquals("Payment Link sent successfully", toast());
    }

    @Test
    public void cashPaymentWithAnEditedMobileNoIsCreatedOnTheServerPrintedAndReturns() throws Exception {
        // The printer is bonded before sign-in so the payment screen finds a default printer when
        // it confirms.
        bondPrinter();
        ICashActivity lookup = iCollection(signIn("BC01", "bc01pass"));
        find(lookup, R.id.customerIdEditText, "101");
        // The mobile number is edited on the lookup screen before Proceed, and the printed receipt
        // must carry the new number.
        type(lookup, R.id.mobileNoEditText, "9876543210");
        pay(proceed(lookup), "200");

        assertEquals("Receipt payment successful", toast());
        // The slip is the bytes the printer socket received; the expected balance is the 595.0 due
        // shown at lookup less the 200 paid, giving 395.00.
        String receipt = printed.toString();
        // The server numbers the receipt (BC01's next is 1001) after taking the new mobile number.
        assertTrue(receipt, receipt.contains("RECEIPT NO    : 1001") && receipt.contains("RECEIPT AMOUNT: Rs 200")
                && receipt.contains("MOBILE NO: 9876543210") && receipt.contains("REMAINING BALANCE: Rs   395.00"));
        // After a printed payment the app starts ICashActivity again; follow fails if any other
        // screen was started.
        follow(ICashActivity.class);
    }

    @Test
    public void chequePaymentNeedsItsNumberAndBank() throws Exception {
        bondPrinter();
        ICashActivity lookup = iCollection(signIn("BC01", "bc01pass"));
        find(lookup, R.id.customerIdEditText, "102");
        ICashPaymentActivity pay = proceed(lookup);
        ((Spinner) pay.findViewById(R.id.iCashPaymentModeSpinner)).setSelection(1);
        pay(pay, "154");
        // The cheque number is checked before the bank name, and each missing field stops the
        // confirm with its own toast; the receipt is made only once both are filled.
        assertEquals("Cheque/DD/MO No is required", toast());
        type(pay, R.id.cashPaymentChequeNo, "456789");
        tap(pay, R.id.iCashConfirmButton);
        assertEquals("Bank Name is required", toast());
        type(pay, R.id.iCashBankNameText, "State Bank");
        tap(pay, R.id.iCashConfirmButton);

        assertEquals("Receipt payment successful", toast());
        String receipt = printed.toString();
        assertTrue(receipt, receipt.contains("PAYMENT MODE: CHEQUE") && receipt.contains("CHEQUE NO   : 456789")
                && receipt.contains("BANK NAME   : State Bank"));
    }

    @Test
    public void withoutAPrinterDeviceSettingsOpenWithItsMessageAndThePaymentCanStillBeSubmitted() {
        // No printer is bonded in this test, so no default printer is set.
        ICashActivity lookup = iCollection(signIn("BC01", "bc01pass"));
        find(lookup, R.id.customerIdEditText, "101");
        ICashPaymentActivity pay = proceed(lookup);
        pay(pay, "200");
        // Confirming without a default printer starts DeviceActivity and shows its message, while
        // the payment screen stays open.
        follow(DeviceActivity.class);
        assertEquals("Device is not paired", toast());

        assertTrue(pay.findViewById(R.id.iCashConfirmWithoutPrintButton).isEnabled());
        // This taps Confirm without print and answers Yes to its dialog, so the receipt is created
        // with no printing at all.
        submitWithoutPrint(pay);
        assertEquals("Receipt payment successful", toast());
    }

    @Test
    public void aReceiptCreatedBeforeThePrinterFailsIsReportedAsSaved() throws Exception {
        // With bondBrokenPrinter, every block write to the printer socket throws "Broken pipe".
        bondBrokenPrinter();
        ICashActivity lookup = iCollection(signIn("BC01", "bc01pass"));
        find(lookup, R.id.customerIdEditText, "101");
        pay(proceed(lookup), "200");
        // The receipt is created on the server before printing is tried, so the toast reports it
        // saved with the IO message appended. The server's last receipt for this device holds the
        // 200 paid.
        assertEquals("Receipt saved, printing failed: Broken pipe", toast());
        assertEquals(200, new ReceiptRemoteService(app).getLastReceipt(DeviceHelper.getDeviceId()).getReceiptAmount());
        follow(ICashActivity.class);
    }

    @Test
    public void proceedRefusesArrearsThatAreNotANumber() {
        ICashActivity lookup = iCollection(signIn("BC01", "bc01pass"));
        find(lookup, R.id.customerIdEditText, "101");
        // Only the arrears field is emptied; the lookup itself succeeded, yet Proceed refuses with
        // a dialog.
        type(lookup, R.id.arrearsText, "");
        tap(lookup, R.id.cashProceedButton);
        assertEquals("Valid arrears required..!!", dialogMessage().trim());
    }

    @Test
    public void offlineAfterASyncPaysFromTheLocalCopyWithTheNextReceiptNo() throws Exception {
        bondPrinter();
        // BC02 signs in, turns offline mode on and syncs; the positive dialog button confirms the
        // sync.
        HomeActivity home = signIn("BC02", "bc02pass");
        SyncMasterDataActivity sync = tile(home, HomeActivity.Section.SyncData.ordinal(), SyncMasterDataActivity.class);
        tap(sync, R.id.offlineModeCheckBox);
        tap(sync, R.id.syncButton);
        tapDialog(AlertDialog.BUTTON_POSITIVE);
        // Stopping the server after the sync means every later lookup and payment can only use the
        // synced local copy.
        server.stop();

        ICashActivity lookup = iCollection(home);
        find(lookup, R.id.userDefinedIdEditText, "GN-001");
        // The name is checked in customerNameTextView here, not in the consumerNameEditText that
        // the online lookups check.
        assertEquals("Ravi Kumar", shown(lookup, R.id.customerNameTextView));
        type(lookup, R.id.mobileNoEditText, "9876543210");
        pay(proceed(lookup), "200");

        assertEquals("Receipt payment successful", toast());
        // The payment is kept locally as one unsynced receipt numbered 5001 for 200. The local
        // customer's balance drops from 595 to 395, and the edited mobile number waits among the
        // pending updates.
        List<ReceiptDataModel> receipts = new ReceiptDao(app).getUnsyncedReceipts();
        assertEquals(1, receipts.size());
        assertEquals(5001, receipts.get(0).getReceiptNo());
        assertEquals(200, receipts.get(0).getReceiptAmount());
        assertEquals(5001, new BillCollectorDao(app).getBillCollector().getNextReceiptNo());
        assertEquals(395, new CustomerDao(app).findCustomer(101).getCb(), 0);
        List<CustomerMobileNoUpdate> pending = new CustomerDao(app).getPendingMobileNoUpdates();
        assertEquals("9876543210", pending.get(0).getMobileNo());
        // The printed slip carries the same receipt number, 5001.
        assertTrue(printed.toString(), printed.toString().contains("5001"));
    }
}
