package com.dravevo.isolutions.cablenotes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Spinner;

import com.dravevo.isolutions.cablenotes.database.ReceiptDao;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import org.junit.Test;

public class DueListJobsTest extends CollectionFlow {

    /** The first line of each item, '|' after each. */
    private static String items(AdapterView<?> view) {
        StringBuilder items = new StringBuilder();
        for (int i = 0; i < view.getCount(); i++) {
            items.append(view.getItemAtPosition(i).toString().split("\n")[0]).append('|');
        }
        return items.toString();
    }

    /** Home → Due List → the row of the report named. */
    private ICalculateActivity openReport(HomeActivity home, int row) {
        DueReportActivity menu = tile(home, HomeActivity.Section.DueList.ordinal(), DueReportActivity.class);
        tapRow(menu, R.id.options, row);
        return follow(ICalculateActivity.class);
    }

    /** Chooses a location and a colony (positions) and searches. */
    private ListView search(ICalculateActivity screen, int location, int colony) {
        ((Spinner) screen.findViewById(R.id.locationSpinner)).setSelection(location);
        settle();
        ((Spinner) screen.findViewById(R.id.colonySpinner)).setSelection(colony);
        settle();
        tap(screen, R.id.searchButton);
        return screen.findViewById(R.id.consumers_list);
    }

    /** Hands the result of a screen that finished to the screen that started it for a result. */
    private void returnResult(Activity from, Activity to) {
        assertTrue(from.isFinishing());
        shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
        settle();
    }

    @Test
    public void dueListOfALocationFromTheServerAndAPaidCustomerLeavesIt() throws Exception {
        bondPrinter();
        ICalculateActivity screen = openReport(signIn("BC02", "bc02pass"), 0);
        assertEquals("Gandhi Nagar|Station Road|", items((Spinner) screen.findViewById(R.id.locationSpinner)));
        assertEquals("select colony|North Colony|South Colony|", items((Spinner) screen.findViewById(R.id.colonySpinner)));
        ListView rows = search(screen, 0, 0);
        assertEquals("Cust Id : 101|Cust Id : 102|", items(rows));

        tapRow(screen, R.id.consumers_list, 0);
        ICashActivity2 cash = follow(ICashActivity2.class);
        returnResult(payInThe20Flow(cash, "595"), cash);
        returnResult(cash, screen);
        assertEquals("Cust Id : 102|", items(rows));
    }

    /** BC01 works in the first flow (its 2.0 flag is "No"): a due-list row opens ICashActivity, which takes the payment. */
    @Test
    public void dueListRowOpensTheFirstFlowOfAFirstFlowCollector() throws Exception {
        bondPrinter();
        ICalculateActivity screen = openReport(signIn("BC01", "bc01pass"), 0);
        ListView rows = search(screen, 0, 0);
        tapRow(screen, R.id.consumers_list, 0);
        ICashActivity cash = follow(ICashActivity.class);
        ICashPaymentActivity payment = proceed(cash);
        pay(payment, "595");
        assertEquals("Receipt payment successful", toast());
        returnResult(payment, cash);
        returnResult(cash, screen);
        assertEquals("Cust Id : 102|", items(rows));
    }

    /** BC01 works in the first flow (its 2.0 flag is "No"). */
    @Test
    public void notPaidListTakesTheColonyAndARowOpensTheCollectorsFlow() {
        ICalculateActivity screen = openReport(signIn("BC01", "bc01pass"), 1);
        ListView rows = search(screen, 0, 2);
        assertEquals("No customers found", toast()); // South Colony's customer paid part
        search(screen, 0, 1);
        assertEquals("Cust Id : 101|", items(rows));
        tapRow(screen, R.id.consumers_list, 0);
        Intent opened = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(ICashActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("101", opened.getStringExtra("CUSTOMER_NO"));
        assertTrue(opened.getBooleanExtra("IS_FORM_REPORTS", false));
    }

    @Test
    public void pagesIn15AtATime() throws Exception {
        reseed(seed -> { // 20 more customers with dues in Gandhi Nagar
            ArrayNode customers = (ArrayNode) seed.get("customers");
            for (int i = 1; i <= 20; i++) {
                ObjectNode customer = customers.get(0).deepCopy();
                ((ObjectNode) customer.get("data")).put("customerId", 300 + i).put("userDefinedId", String.format("GN-3%02d", i));
                customers.add(customer);
            }
        });

        ListView rows = search(openReport(signIn("BC01", "bc01pass"), 0), 0, 0);
        assertEquals(15, rows.getCount());
        rows.setSelection(14); // scrolled to the end
        settle();
        assertEquals(22, rows.getCount());
        rows.setSelection(21); // the last page was short: no more is asked for
        settle();
        assertEquals(22, rows.getCount());
        assertNotEquals("No customers found", toast());
    }

    /** Offline mode on and synced, then no network: areas and dues come from the local copy, and a row opens the first flow, which collects offline. */
    @Test
    public void offlineListsTheAreasAndTheirDuesFromTheLocalCopy() throws Exception {
        bondPrinter();
        HomeActivity home = signIn("BC02", "bc02pass");
        goOffline();

        ICalculateActivity screen = openReport(home, 0);
        assertEquals("Gandhi Nagar|Station Road|", items((Spinner) screen.findViewById(R.id.locationSpinner)));
        assertEquals("select colony|", items((Spinner) screen.findViewById(R.id.colonySpinner)));
        assertEquals("Cust Id : 201|", items(search(screen, 1, 0)));
        tapRow(screen, R.id.consumers_list, 0);
        pay(proceed(follow(ICashActivity.class)), "300");
        assertEquals("Receipt payment successful", toast());
        assertEquals(201, new ReceiptDao(app).getUnsyncedReceipts().get(0).getCustomerId());
    }
}
