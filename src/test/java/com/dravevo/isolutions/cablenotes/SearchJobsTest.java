/*
 * Checks customer search from the Home tile both online and offline, with the same expected row
 * for each field either way. search clears the form, fills one field, runs the search and returns
 * the first line of each list row. searchesEachField runs it over the five fields. The online test
 * also checks the blank-input refusal and that a row opens ICashActivity2. The offline test
 * expects ICashActivity, and no open cursors from CustomerDao.searchCustomers.
 */
package com.dravevo.isolutions.cablenotes;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

// A phone tall enough to show the search rows below the five fields (Robolectric's default is 470dp).
@Config(qualifiers = "w360dp-h640dp")
public class SearchJobsTest extends JobTest {

    /** Searches by one field (the others cleared) and gives the customer ids of the rows. */
    private List<String> search(ISearchActivity screen, int field, String term) {
        // The form is cleared first so the previous search's field does not narrow the next one.
        tap(screen, R.id.clearButton);
        type(screen, field, term);
        tap(screen, R.id.searchButton);
        ListView rows = screen.findViewById(R.id.consumers_list);
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < rows.getCount(); i++) {
            // Each row item is a string whose first line is "Cust Id : n"; later lines are
            // dropped.
            ids.add(((String) rows.getItemAtPosition(i)).split("\n")[0]);
        }
        return ids;
    }

    private void searchesEachField(ISearchActivity screen) {
        assertEquals(List.of("Cust Id : 102"), search(screen, R.id.mobileNoEditText, "9800000002"));
        assertEquals(List.of("Cust Id : 201"), search(screen, R.id.houseNoEditText, "Shop 4"));
        assertEquals(List.of("Cust Id : 103"), search(screen, R.id.userDefinedIdEditText, "GN-003"));
        // Lowercase "kumar" is expected to find Ravi Kumar, so the name search ignores case.
        assertEquals(List.of("Cust Id : 101"), search(screen, R.id.nameEditText, "kumar"));
        assertEquals(List.of("Cust Id : 201"), search(screen, R.id.boxEditText, "SC2001"));
    }

    @Test
    public void findsByEachFieldOnlineAndARowOpensThe20Flow() {
        ISearchActivity screen = tile(signIn("BC02", "bc02pass"), HomeActivity.Section.Search.ordinal(), ISearchActivity.class);
        // A field of two spaces counts as empty.
        type(screen, R.id.nameEditText, "  ");
        tap(screen, R.id.searchButton);
        assertEquals("Atleast one search parameter required", dialogMessage());

        searchesEachField(screen);
        // After the box search, row 0 is customer 201.
        tapRow(screen, R.id.consumers_list, 0);
        assertEquals("201", follow(ICashActivity2.class).getIntent().getStringExtra("CUSTOMER_NO"));
    }

    /** Offline mode on and synced, then no network: the local copy answers and the first flow opens. */
    @Test
    public void findsByEachFieldOfflineAndARowOpensTheFirstFlow() {
        HomeActivity home = signIn("BC02", "bc02pass");
        // Offline mode comes after sign-in and before the search screen opens.
        goOffline();
        ISearchActivity screen = tile(home, HomeActivity.Section.Search.ordinal(), ISearchActivity.class);
        searchesEachField(screen);
        tapRow(screen, R.id.consumers_list, 0);
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(ICashActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("201", opened.getStringExtra("CUSTOMER_NO"));
        // Every cursor opened by the local search has been closed.
        assertEquals(0, openCursors("CustomerDao.searchCustomers"));
    }
}
