/*
 * Exercises the Reports menu, the receipt report, the receipt summary and customer history against
 * server and local data, and checks their printed output. A test reaches a report through reports,
 * which signs in and taps the Reports tile. It then picks a menu row by title with click and takes
 * the started screen with open. Server receipts are created directly with ReceiptRemoteService and
 * unsynced ones with ReceiptDao, both before the report opens, so the screen loads them when it
 * starts. assertPrinted decodes the printed bytes and requires each expected fragment, padding
 * included, as a substring.
 */
package com.dravevo.isolutions.cablenotes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TextView;

import com.dravevo.isolutions.cablenotes.database.CustomerDao;
import com.dravevo.isolutions.cablenotes.database.ReceiptDao;
import com.dravevo.isolutions.cablenotes.util.DeviceHelper;
import com.dravevo.isolutions.cablenotes.webservice.ReceiptRemoteService;
import com.dravevo.isolutions.cablenotes.webservice.SyncApiClient;
import com.dravevo.isolutions.cablenotes.ws.model.CustomerDataModel;
import com.dravevo.isolutions.cablenotes.ws.model.ReceiptDetails;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.nio.charset.StandardCharsets;
import java.util.Calendar;

/** The Reports menu, the receipt report, the receipt summary and customer history, with their prints. */
public class ReportJobsTest extends JobTest {

    @Test
    public void reportsMenuOpensEachReport() {
        // BC01 has the summary permission that the BC02 test shows is needed for the two collector
        // reports.
        ReportActivity reports = reports("BC01", "bc01pass");
        // Each pair is a menu title and the screen it must start; click matches titles as
        // substrings.
        Object[][] rows = {{"RECEIPT REPORT", ReceiptReportActivity.class}, {"RECEIPT SUMMARY REPORT", ReceiptSummaryActivity.class},
                {"CUSTOMER HISTORY REPORT", CustomerHistoryActivity.class},
                {"BILL COLLECTORS SUMMARY REPORT", BillCollectorSummaryReportActivity.class},
                {"BILL COLLECTORS: LIVE STATUS", MapsActivity.class}};
        // getNextStartedActivity consumes one started intent per call, so each click is checked
        // against its own start.
        for (Object[] row : rows) {
            click(reports, (String) row[0]);
            assertEquals(((Class<?>) row[1]).getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void allCollectorReportsNeedTheSummaryPermission() {
        // BC02 lacks the summary permission, so both collector reports are refused.
        ReportActivity reports = reports("BC02", "bc02pass");
        for (String title : new String[]{"BILL COLLECTORS SUMMARY REPORT", "BILL COLLECTORS: LIVE STATUS"}) {
            click(reports, title);
            // Null means the click started nothing.
            assertNull(shadowOf(app).getNextStartedActivity());
            assertEquals("Permission denied. Please enable permission in Settings", dialogMessage());
        }
    }

    @Test
    public void receiptReportMergesUnsyncedReceiptsWithTheServersAndPrints() throws Exception {
        // One server receipt (101, 200) and one local unsynced receipt (102, 100) are in place
        // before the report opens.
        ReceiptReportActivity report = receiptReportAfterAnOnlineAndAnUnsyncedReceipt();
        // Bonding comes after the report opens because only the print tap needs the printer.
        bondPrinter();
        TableLayout rows = report.findViewById(R.id.receiptListLayout);
        assertEquals(4, rows.getChildCount()); // a row and a name row per receipt, the unsynced one first
        // The unsynced 102 takes rows 0 and 1 (its row and name row), and the server receipt
        // follows at row 2.
        assertEquals("102", text(rows.getChildAt(0), R.id.customerIdTextView));
        assertEquals("MEENA DEVI", text(rows.getChildAt(1), R.id.nameTextView));
        assertEquals("101", text(rows.getChildAt(2), R.id.customerIdTextView));
        assertEquals("GN-001", text(rows.getChildAt(2), R.id.userIdTextView));
        // 200 + 100 = 300 over both receipts.
        assertEquals("Rs 300", text(report, R.id.totalAmount));
        assertEquals("2", text(report, R.id.totalCount));
        // The two balances are added: 54 + 395 = 449, the same per-row balances the print shows.
        assertEquals("Rs 449", text(report, R.id.balanceAmountTextView)); // 154-100 and 595-200
        // Only the unsynced 102 counts as offline: Rs 100 and one receipt.
        assertEquals("Rs 100", text(report, R.id.totalOfflineAmountTextView));
        assertEquals("1 receipts", text(report, R.id.totalOfflineCountTextView));

        tap(report, R.id.printButton);
        // Columns are padded to fixed widths, so each fragment fixes both the value and its
        // alignment.
        assertPrinted("RECEIPT SUMMARY REPORT", "|  102  | GN-002 |   100|   54|", "|  101  | GN-001 |   200|  395|",
                "| TOTAL AMOUNT     | Rs    300|", "| TOTAL COUNT      |         2|", "COLLECTOR : BC01-Suresh");
    }

    @Test
    public void receiptReportOfAnotherDayOrWithoutNetworkListsOnlyTheUnsyncedReceipt() throws Exception {
        ReceiptReportActivity report = receiptReportAfterAnOnlineAndAnUnsyncedReceipt();
        TableLayout rows = report.findViewById(R.id.receiptListLayout);

        // The date button opens a DatePickerDialog, taken as the latest dialog shown.
        report.findViewById(R.id.reportDateButton).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar yesterday = Calendar.getInstance();
        // Calendar.add steps back a day across month and year ends.
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        picker.updateDate(yesterday.get(Calendar.YEAR), yesterday.get(Calendar.MONTH), yesterday.get(Calendar.DAY_OF_MONTH));
        // Confirming applies the date, and settle lets the reload finish before the rows are
        // counted.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        // Two children are one receipt, its row and name row; only the unsynced 102 is listed for
        // yesterday.
        assertEquals(2, rows.getChildCount());
        assertEquals("102", text(rows.getChildAt(0), R.id.customerIdTextView));

        report.findViewById(R.id.reportDateButton).performClick();
        picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The date goes back to today, but the network is dropped before confirming, so the reload
        // for today runs offline.
        picker.updateDate(Calendar.getInstance().get(Calendar.YEAR), Calendar.getInstance().get(Calendar.MONTH),
                Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        // Today without network still shows only the unsynced receipt: Rs 100 rather than 300.
        assertEquals(2, rows.getChildCount());
        assertEquals("Rs 100", text(report, R.id.totalAmount));
        assertTrue(dialogMessage(), dialogMessage().startsWith("Displaying only not synced data"));
    }

    @Test
    public void receiptSummaryShowsTheServersCashReportAndPrints() throws Exception {
        ReportActivity reports = reports("BC01", "bc01pass");
        bondPrinter();
        // A cash receipt and a cheque receipt go to the server, and the summary must split them by
        // mode.
        new ReceiptRemoteService(app).createReceipt(receipt(101, 200, "CASH"), DeviceHelper.getDeviceId(), true);
        new ReceiptRemoteService(app).createReceipt(receipt(201, 500, "CHEQUE"), DeviceHelper.getDeviceId(), true);

        ReceiptSummaryActivity summary = open(reports, "RECEIPT SUMMARY REPORT", ReceiptSummaryActivity.class);
        // The two receipts are numbered 1001 and 1002, and the total is 200 + 500 = 700.
        assertEquals("1001", text(summary, R.id.startReceiptNoText));
        assertEquals("1002", text(summary, R.id.endReceiptNoText));
        assertEquals("2", text(summary, R.id.totalReceipts));
        assertEquals("200", text(summary, R.id.cashCollection));
        assertEquals("500", text(summary, R.id.chequeCollection));
        assertEquals("700", text(summary, R.id.totalCollection));

        tap(summary, R.id.reportPrintButton);
        assertPrinted("COLLECTION REPORT", "START RECEIPT NO :       1001", "TOTAL RECEIPTS   :          2",
                "CHEQUE COLLECTION: Rs     500", "TOTAL COLLECTION  : Rs     700", "COLLECTOR : BC01-Suresh");
    }

    @Test
    public void customerHistoryFindsByEitherIdAndPrints() throws Exception {
        ReportActivity reports = reports("BC01", "bc01pass");
        bondPrinter();
        // Only 102 gets a receipt, so 101's history must be empty.
        new ReceiptRemoteService(app).createReceipt(receipt(102, 100, "CASH"), DeviceHelper.getDeviceId(), true);

        CustomerHistoryActivity history = open(reports, "CUSTOMER HISTORY REPORT", CustomerHistoryActivity.class);
        type(history, R.id.customerIdEditText, "101");
        tap(history, R.id.iCashSearchButton);
        assertEquals("Ravi Kumar", text(history, R.id.nameTextView));
        assertEquals(0, ((TableLayout) history.findViewById(R.id.receiptListLayout)).getChildCount());

        // The customer id is emptied so that only the user-defined id is filled for the second
        // search.
        type(history, R.id.customerIdEditText, "");
        type(history, R.id.userDefinedIdEditText, "GN-002");
        tap(history, R.id.iCashSearchButton);
        assertEquals("Meena Devi", text(history, R.id.nameTextView));
        TableLayout payments = history.findViewById(R.id.receiptListLayout);
        // GN-002 belongs to Meena Devi, whose only payment is the 100 receipt.
        assertEquals(1, payments.getChildCount());
        assertEquals("100", text(payments.getChildAt(0), R.id.receiptAmountTextView));

        tap(history, R.id.printButton);
        assertPrinted("CUSTOMER HISTORY", "NAME   : Meena Devi", "USER DEFND ID : GN-002", "|  TOTAL AMOUNT      |     100|");
    }

    /** BC01 takes a receipt online (101: 200) and one offline not yet synced (102: 100), then opens the receipt report. */
    private ReceiptReportActivity receiptReportAfterAnOnlineAndAnUnsyncedReceipt() throws Exception {
        ReportActivity reports = reports("BC01", "bc01pass");
        new ReceiptRemoteService(app).createReceipt(receipt(101, 200, "CASH"), DeviceHelper.getDeviceId(), true);
        // Stored locally as the offline payment stores it, with the customers of a sync.
        for (CustomerDataModel customer : new SyncApiClient(app, "1001").fetchMasterData(DeviceHelper.getDeviceId(), 0, 0).getCustomerData()) {
            // Every customer from the device's master data is stored locally before the unsynced
            // receipt is saved.
            new CustomerDao(app).insertCustomer(customer);
        }
        // Saved only through the local DAO and never sent, so it stays unsynced.
        new ReceiptDao(app).saveReceipt(receipt(102, 100, "CASH"), DeviceHelper.getDeviceId(), true);
        return open(reports, "RECEIPT REPORT", ReceiptReportActivity.class);
    }

    /** Signs a collector in and opens Reports from its Home tile. */
    private ReportActivity reports(String userName, String password) {
        HomeActivity home = signIn(userName, password);
        // The Reports tile's position is the ordinal of Section.Reports.
        shadowOf((GridView) home.findViewById(R.id.list)).performItemClick(HomeActivity.Section.Reports.ordinal());
        return follow(ReportActivity.class);
    }

    private void click(ReportActivity reports, String title) {
        // The first row containing the title is clicked, and settle lets any started screen or
        // dialog appear.
        shadowOf((ListView) reports.findViewById(R.id.settings_options)).clickFirstItemContainingText(title);
        settle();
    }

    private <T extends Activity> T open(ReportActivity reports, String title, Class<T> type) {
        click(reports, title);
        return follow(type);
    }

    private static ReceiptDetails receipt(long customerId, long amount, String paymentMode) {
        // Only customer id, amount and payment mode are set; every other field keeps the
        // constructor's default.
        ReceiptDetails receipt = new ReceiptDetails();
        receipt.setCustomerId(customerId);
        receipt.setReceiptAmount(amount);
        receipt.setPaymentMode(paymentMode);
        return receipt;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * An overload for rows of a table, where ids repeat per row.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private void assertPrinted(String... lines) {
        // ISO-8859-1 maps each byte to one char, so printer control bytes survive decoding.
        String out = new String(printed.toByteArray(), StandardCharsets.ISO_8859_1);
        for (String line : lines) {
            // On failure the message shows the missing fragment and the whole output.
            assertTrue(line + " in:\n" + out, out.contains(line));
        }
    }
}
