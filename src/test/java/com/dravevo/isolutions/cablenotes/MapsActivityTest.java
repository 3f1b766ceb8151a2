package com.dravevo.isolutions.cablenotes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.widget.ListView;

import com.dravevo.isolutions.cablenotes.database.BillCollectorDao;
import com.dravevo.isolutions.cablenotes.model2.ApiConfig;
import com.dravevo.isolutions.cablenotes.stubs.RestServer;
import com.dravevo.isolutions.cablenotes.webservice.AuthService;
import com.dravevo.isolutions.cablenotes.webservice.ReceiptRemoteService;
import com.dravevo.isolutions.cablenotes.webservice.SyncApiClient;
import com.dravevo.isolutions.cablenotes.ws.model.ReceiptDetails;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MapsActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<Runnable> backgroundTasks = new ArrayList<>();
    private RestServer server;

    @Before
    public void collectorBC01ReportsAPositionAndAReceipt() throws Exception {
        server = new RestServer(new File(RestServer.SEED)).start(0);
        ApiConfig.baseUrl = server.getBaseUrl();
        app.getSharedPreferences("CableNotes.pref", Context.MODE_PRIVATE).edit().putString("_tenant_name", "1001").commit();
        new BillCollectorDao(app).saveBillCollector(new AuthService(app).login("device-1", "1001", "BC01", "bc01pass").getBillCollector());
        new SyncApiClient(app, "1001").updateLastLocation(77.59, 12.97, 10, "device-1");
        ReceiptDetails receipt = new ReceiptDetails();
        receipt.setCustomerId(101L);
        receipt.setReceiptAmount(150);
        receipt.setPaymentMode("CASH");
        new ReceiptRemoteService(app).createReceipt(receipt, "device-1", true);
        // Background work runs when the test says, so the 60-second wait after a load never starts.
        ShadowPausedAsyncTask.overrideExecutor(backgroundTasks::add);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void marksEachCollectorWithAPositionMovesTheCameraThereAndListsAll() {
        MapsActivity activity = Robolectric.setupActivity(MapsActivity.class);
        for (int task = 0; task < 2; task++) { // the first wait (none), then the load
            backgroundTasks.remove(0).run();
            shadowOf(Looper.getMainLooper()).idle();
        }

        // BC02 reported no position: one marker, for BC01.
        GoogleMap map = ReflectionHelpers.getField(activity, "map");
        List<Marker> markers = ReflectionHelpers.getField(map, "markers");
        assertEquals(1, markers.size());
        Marker marker = markers.get(0);
        assertEquals("BC01-Suresh", marker.getTitle());
        assertTrue(marker.getSnippet(), marker.getSnippet().matches(
                "101::GN-001::Ravi Kumar::12A North Colony, Gandhi Nagar::\\d\\d:\\d\\d [AP]M::150::\\d\\d:\\d\\d [AP]M"));
        LatLng position = ReflectionHelpers.getField(marker, "position");
        assertEquals(12.97, position.latitude, 0);
        assertEquals(77.59, position.longitude, 0);
        Object camera = ReflectionHelpers.getField(map, "camera");
        assertSame(position, ReflectionHelpers.getField(camera, "target"));
        assertEquals(12f, (float) ReflectionHelpers.getField(camera, "zoom"), 0);

        activity.findViewById(R.id.listVehicleButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("Bill Collectors");
        assertEquals(2, ((ListView) dialog.getView().findViewById(R.id.listView)).getCount());
    }
}
