/*
 * Drives the Re-Print screen from the Home tile and checks both the fields it shows and the slip
 * that reaches the printed buffer. Each test signs a collector in, takes receipts with
 * takeReceipt, and opens Re-Print through openRePrint. It then either searches by receipt number
 * or taps the last-receipt button. Slips are decoded as UTF-8 and matched by substring, so the
 * spacing inside each expected fragment matters. The refusal test relies on its order: the
 * unknown-number and unpaired-printer cases run before bondPrinter is called, and the
 * disabled-flag case runs after it.
 */
package com.dravevo.isolutions.cablenotes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.TextView;

import com.dravevo.isolutions.cablenotes.database.BillCollectorDao;
import com.dravevo.isolutions.cablenotes.database.CompanyDao;
import com.dravevo.isolutions.cablenotes.model2.PrinterType;
import com.dravevo.isolutions.cablenotes.util.FormatUtils;
import com.dravevo.isolutions.cablenotes.webservice.SyncManager;
import com.dravevo.isolutions.cablenotes.ws.model.BillCollectorV8;
import com.dravevo.isolutions.cablenotes.ws.model.ReceiptDetails;

import org.junit.Test;

/** Home → Re-Print: by receipt number, the last receipt, the 2.0 layout, offline, and the refusals. */
public class RePrintJobsTest extends JobTest {

    @Test
    public void reprintsAReceiptByNumberThenTheLastOneOnTheSamePrinter() throws Exception {
        // The printer is bonded before anything prints; the refusal test shows that without it the
        // last-receipt button opens DeviceActivity instead of printing.
        bondPrinter();
        HomeActivity home = signIn("BC01", "bc01pass");
        // Customer 101 pays 150; that amount is what the slip's "(Rs one hundred fifty only)" is
        // checked against.
        ReceiptDetails first = takeReceipt(101, 150);
        // A second receipt, for 102, is needed so the last-receipt button has a later receipt to
        // pick than the one searched by number.
        ReceiptDetails last = takeReceipt(102, 100);

        RePrintActivity reprint = openRePrint(home);
        // The receipt number is turned into text by concatenation with an empty string.
        type(reprint, R.id.receiptNoEditText, "" + first.getReceiptNo());
        tap(reprint, R.id.searchReceiptNoButton);
        // The search fills these fields from the receipt found, so they carry the customer and
        // amount given to takeReceipt.
        assertEquals("101", text(reprint, R.id.connectionNoText));
        assertEquals("150", text(reprint, R.id.receiptAmountText));
        assertEquals("CASH", text(reprint, R.id.paymentModeText));
        // The re-print button is usable here because the search succeeded; after an unknown number
        // the refusal test asserts it stays disabled.
        tap(reprint, R.id.reprintReceiptButton);
        String slip = printed.toString("UTF-8");
        assertTrue(slip, slip.contains("RE-PRINT RECEIPT DETAILS") && slip.contains("RECEIPT NO    : " + first.getReceiptNo())
                && slip.contains("Ravi Kumar") && slip.contains("(Rs one hundred fifty only)"));

        // The buffer is cleared so the second check sees only the second slip and cannot match the
        // first slip's receipt line.
        printed.reset();
        // follow gives the Home screen started after the first print, and Re-Print is opened again
        // from that instance.
        tap(openRePrint(follow(HomeActivity.class)), R.id.lastRePrintButton);
        slip = printed.toString("UTF-8");
        // The last receipt is 102's, so its number and Meena Devi must appear.
        assertTrue(slip, slip.contains("RECEIPT NO    : " + last.getReceiptNo()) && slip.contains("Meena Devi"));
        // Ends on the Home screen the last print starts.
        follow(HomeActivity.class);
    }

    @Test
    public void theOldSoftlandPrinterReprintsTheTotalDueAndTheBalance() throws Exception {
        bondPrinter();
        // Acknowledgements are answered for Softland_Thermal_Old, as ReceiptPrintTest does for
        // this type and Softland_DotMatrix.
        answerAcknowledgements();
        HomeActivity home = signIn("BC01", "bc01pass");
        BillCollectorDao dao = new BillCollectorDao(app);
        BillCollectorV8 collector = dao.getBillCollector();
        // Only the local copy of the collector changes here; the re-print reads the printer type
        // saved through the DAO.
        collector.setPrinterType(PrinterType.Softland_Thermal_Old.name());
        dao.saveBillCollector(collector);
        ReceiptDetails receipt = takeReceipt(101, 150);

        tap(openRePrint(home), R.id.lastRePrintButton);
        String slip = printed.toString("UTF-8");
        // Expected amounts are formatted with the same formatWidePrice as the slip, so the check
        // holds whatever totals the receipt carries.
        assertTrue(slip, slip.contains("TOTAL DUE        : Rs " + FormatUtils.formatWidePrice(receipt.getTotalDue()))
                && slip.contains(FormatUtils.formatWidePrice(receipt.getCb())));
    }

    @Test
    public void a20CollectorsReprintHasASectionPerSetTopBoxFromTheServersAccountSummary() throws Exception {
        bondPrinter();
        HomeActivity home = signIn("BC02", "bc02pass");
        takeReceipt(201, 472);

        tap(openRePrint(home), R.id.lastRePrintButton);
        String slip = printed.toString("UTF-8");
        // Each set-top box gets its own numbered section with its box id, and the 472 charge is
        // right-aligned in a fixed width.
        assertTrue(slip, slip.contains("SETTOP BOX#001") && slip.contains("STB2001") && slip.contains("SETTOP BOX#002")
                && slip.contains("STB2002") && slip.contains("SUBSCRIPTION CHRG: Rs   472.00"));
    }

    @Test
    public void offlineTheReceiptIsFoundInTheLocalCopy() throws Exception {
        bondPrinter();
        HomeActivity home = signIn("BC02", "bc02pass");
        // As the sync screen does: a sync, then its offline-mode box.
        new SyncManager(app).sync(true, true);
        // Offline collection is switched on after the sync, so the receipt taken next is kept in
        // the local store.
        new CompanyDao(app).setOfflineCollection(true);
        ReceiptDetails receipt = takeReceipt(101, 150);
        // The network goes away only after the receipt exists, so the search below can be answered
        // only from the local copy.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);

        RePrintActivity reprint = openRePrint(home);
        type(reprint, R.id.receiptNoEditText, "" + receipt.getReceiptNo());
        tap(reprint, R.id.searchReceiptNoButton);
        assertEquals("101", text(reprint, R.id.connectionNoText));
        tap(reprint, R.id.reprintReceiptButton);
        String slip = printed.toString("UTF-8");
        assertTrue(slip, slip.contains("RE-PRINT RECEIPT DETAILS") && slip.contains("RECEIPT NO    : " + receipt.getReceiptNo()));
    }

    @Test
    public void refusesAnUnknownNumberAnUnpairedPrinterAndACollectorWithoutRePrint() throws Exception {
        HomeActivity home = signIn("BC01", "bc01pass");
        takeReceipt(101, 150);

        RePrintActivity reprint = openRePrint(home);
        // 999 is not among the receipts taken.
        type(reprint, R.id.receiptNoEditText, "999");
        tap(reprint, R.id.searchReceiptNoButton);
        assertEquals("Receipt not found ", dialogMessage()); // the server's message, words joined by spaces
        assertFalse(reprint.findViewById(R.id.reprintReceiptButton).isEnabled());

        // Still no printer bonded, so the button leads to DeviceActivity with a MESSAGE extra
        // instead of printing.
        tap(reprint, R.id.lastRePrintButton);
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(DeviceActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("Cash device is not paired", next.getStringExtra("MESSAGE"));

        // The printer is bonded now so that only the disabled re-print flag can cause the next
        // refusal.
        bondPrinter();
        BillCollectorDao dao = new BillCollectorDao(app);
        BillCollectorV8 collector = dao.getBillCollector();
        collector.setEnableRePrint(false); // as the collector's configuration from the server would
        dao.saveBillCollector(collector);
        tap(openRePrint(home), R.id.lastRePrintButton);
        assertEquals("Re-print option disabled, please contact owner for enabling", dialogMessage());
        // Nothing reached the printer across all three refusals.
        assertEquals(0, printed.size());
    }

    private RePrintActivity openRePrint(HomeActivity home) {
        // The Re-Print tile's position is the ordinal of Section.Reprint.
        return tile(home, HomeActivity.Section.Reprint.ordinal(), RePrintActivity.class);
    }

    private static String text(RePrintActivity reprint, int id) {
        // The cast fails with ClassCastException if the id is not a TextView.
        return ((TextView) reprint.findViewById(id)).getText().toString();
    }
}
