/*
 * Checks two reports opened from Home's Reports tile through openReport. The first is the
 * all-collector summary, with its per-collector detail screen and printed slip. The second is the
 * live-status map. Receipts are created directly on the server with takeReceipt, so the reports
 * have data without going through the payment screens. The map test queues the app's background
 * tasks in a list and runs them one at a time. It then reads the map's markers and camera by
 * reflection, checking the camera with assertCameraAt.
 */
package com.dravevo.isolutions.cablenotes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.DialogFragment;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TextView;

import com.dravevo.isolutions.cablenotes.database.BillCollectorDao;
import com.dravevo.isolutions.cablenotes.webservice.AuthService;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import org.junit.Test;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/** Reports → the all-collector summary with its detail and print, and the live status map. */
public class CollectorReportJobsTest extends JobTest {

    @Test
    public void summaryHasATotalAndARowPerCollectorWhoseReceiptsOpenAndPrint() throws Exception {
        // The printer is bonded first because the detail screen prints at the end.
        bondPrinter();
        HomeActivity home = signIn("BC01", "bc01pass");
        // Two cash receipts for BC01, 150 and 100, give the counts of 2 and the Rs 250 totals
        // checked below.
        takeReceipt(101, 150);
        takeReceipt(102, 100);

        BillCollectorSummaryReportActivity summary = openReport(home, "BILL COLLECTORS SUMMARY REPORT",
                BillCollectorSummaryReportActivity.class);
        ListView rows = summary.findViewById(R.id.list);
        // Row 0 is the total across collectors, followed by one row per collector; BC02 took no
        // receipt, so its counts are zero.
        assertEquals(3, rows.getCount());
        assertEquals("TOTAL\nDAY COUNT: 2\nDAY AMOUNT: Rs 250\nMONTH COUNT: 2\nMONTH AMOUNT: Rs 250", rows.getItemAtPosition(0));
        assertEquals("BC01\nSuresh\nDay Count: 2\nDay Amount: Rs 250\nMonth Count: 2\nMonth Amount: Rs 250",
                rows.getItemAtPosition(1));
        assertEquals("BC02\nAnita\nDay Count: 0\nDay Amount: Rs 0\nMonth Count: 0\nMonth Amount: Rs 0", rows.getItemAtPosition(2));

        // Row 1 is BC01, and tapping it starts that collector's detail screen.
        tapRow(summary, R.id.list, 1);
        BillCollectorDetailedReportActivity detail = follow(BillCollectorDetailedReportActivity.class);
        assertEquals("BC01-Suresh", ((TextView) detail.findViewById(R.id.bcNameTextView)).getText().toString());
        assertEquals(4, ((TableLayout) detail.findViewById(R.id.receiptListLayout)).getChildCount()); // two rows a receipt
        // The detail total matches the 150 + 100 shown in the summary.
        assertEquals("Rs  250", ((TextView) detail.findViewById(R.id.totalAmount)).getText().toString());

        tap(detail, R.id.printButton);
        // The slip is decoded as UTF-8 and must name both customers, the total row and the
        // collector line.
        String slip = printed.toString("UTF-8");
        assertTrue(slip, slip.contains("RECEIPT SUMMARY REPORT") && slip.contains("RAVI KUMAR") && slip.contains("MEENA DEVI")
                && slip.contains("| TOTAL AMOUNT     | Rs    250|") && slip.contains("COLLECTOR : BC01-Suresh"));
    }

    @Test
    public void liveStatusMarksEachCollectorAtItsLastCollectionAndFollowsTheOnePicked() throws Exception {
        // BC02 takes a payment on its own device.
        app.getSharedPreferences("CableNotes.pref", Context.MODE_PRIVATE).edit().putString("_tenant_name", "1001").commit();
        // Logging in as BC02 through AuthService and saving it as the stored collector makes the
        // next takeReceipt a receipt of BC02, with fix 13.08, 80.27, before BC01 signs in.
        new BillCollectorDao(app).saveBillCollector(new AuthService(app).login("device-2", "1001", "BC02", "bc02pass").getBillCollector());
        takeReceipt(201, 400, 13.08, 80.27);
        HomeActivity home = signIn("BC01", "bc01pass");
        takeReceipt(101, 150, 12.97, 77.59);

        // The map reloads after a 60-second wait: its background work runs when the test says.
        List<Runnable> background = new ArrayList<>();
        // This replaces JobTest's threaded executor for this test, so no background task runs
        // until the loop below takes it from the list.
        ShadowPausedAsyncTask.overrideExecutor(background::add);
        MapsActivity maps = openReport(home, "BILL COLLECTORS: LIVE STATUS", MapsActivity.class);
        // Each pass runs the oldest queued task on the test thread, then settles so its result
        // reaches the main looper and can queue the next task.
        for (int task = 0; task < 2; task++) { // the first wait (none), then the load
            background.remove(0).run();
            settle();
        }

        // The markers and the camera are read from the map's fields by name.
        GoogleMap map = ReflectionHelpers.getField(maps, "map");
        List<Marker> markers = ReflectionHelpers.getField(map, "markers");
        // There is one marker per collector, BC01's first. Its snippet joins customer ID,
        // user-defined ID, name, address, a time, the amount and a time with "::".
        assertEquals(2, markers.size());
        assertEquals("BC01-Suresh", markers.get(0).getTitle());
        assertTrue(markers.get(0).getSnippet(), markers.get(0).getSnippet().matches(
                "101::GN-001::Ravi Kumar::12A North Colony, Gandhi Nagar::\\d\\d:\\d\\d [AP]M::150::\\d\\d:\\d\\d [AP]M"));
        assertEquals("BC02-Anita", markers.get(1).getTitle());
        // The camera starts on BC01's marker at its receipt's fix.
        assertCameraAt(map, ReflectionHelpers.getField(markers.get(0), "position"), 12.97, 77.59);

        tap(maps, R.id.listVehicleButton);
        // The collector list is a DialogFragment found by its tag.
        DialogFragment dialog = (DialogFragment) maps.getSupportFragmentManager().findFragmentByTag("Bill Collectors");
        ListView collectors = dialog.getView().findViewById(R.id.listView);
        assertEquals(2, collectors.getCount());
        // Picking row 1 must move the camera to BC02's marker; the markers are read again after
        // the click.
        shadowOf(collectors).performItemClick(1);
        markers = ReflectionHelpers.getField(map, "markers");
        assertCameraAt(map, ReflectionHelpers.getField(markers.get(1), "position"), 13.08, 80.27);
    }

    /**
     * Passes only when the camera's target is the marker's position, that position equals the
     * given coordinates exactly, and the zoom is 12.
     */
    private static void assertCameraAt(GoogleMap map, LatLng marker, double latitude, double longitude) {
        Object camera = ReflectionHelpers.getField(map, "camera");
        assertEquals(marker, ReflectionHelpers.getField(camera, "target"));
        assertEquals(latitude, marker.latitude, 0);
        assertEquals(longitude, marker.longitude, 0);
        assertEquals(12f, (float) ReflectionHelpers.getField(camera, "zoom"), 0);
    }

    /**
     * Opens the Reports tile, clicks the first option containing title, and settles so the click's
     * work finishes. It then follows the started screen, failing if a different one opened.
     */
    private <T extends Activity> T openReport(HomeActivity home, String title, Class<T> type) {
        ReportActivity reports = tile(home, HomeActivity.Section.Reports.ordinal(), ReportActivity.class);
        shadowOf((ListView) reports.findViewById(R.id.settings_options)).clickFirstItemContainingText(title);
        settle();
        return follow(type);
    }
}
