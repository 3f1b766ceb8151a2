/*
 * Shows bill collectors' last known positions and latest receipts on a map, reloading them every
 * 60 seconds while the screen is in the foreground. Polling is a chain of two task types: WaitTask
 * sleeps and then starts LastCollectionTask. That task fetches today's summary, redraws the
 * markers and, when there is data and the screen is still active, starts the next WaitTask. The
 * active flag and the pollTask field are shared by the lifecycle methods and both tasks. pollTask
 * is cleared whenever a chain ends, and onMapReady and onResume start a new chain only while it is
 * null. The list button and setDefaultVehicleId work on the last loaded data kept in
 * lastCollection.
 */
package com.dravevo.isolutions.cablenotes;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.dravevo.isolutions.cablenotes.util.DeviceHelper;
import com.dravevo.isolutions.cablenotes.util.FormatUtils;
import com.dravevo.isolutions.cablenotes.webservice.ReceiptRemoteService;
import com.dravevo.isolutions.cablenotes.ws.model.LastCollectionSummary;
import com.dravevo.isolutions.cablenotes.ws.model.LastCollectionWrapper;

import java.util.ArrayList;
import java.util.Date;

public class MapsActivity extends AppCompatActivity implements OnMapReadyCallback{
    private final static String TAG = "MapsActivity";
    private GoogleMap map;
    private Button listVehicleButton;
    private ProgressDialog progressDialog;
    /**
     * False between onPause and onResume and after onDestroy; the tasks check it to decide whether
     * the chain continues.
     */
    private boolean active = true;
    /**
     * The WaitTask of the current polling chain; it stays set while the following load runs and is
     * cleared when the chain ends.
     */
    private WaitTask pollTask = null;
    /**
     * Latest load result, kept even when null, used by the vehicle list and by redraws from
     * setDefaultVehicleId.
     */
    private LastCollectionWrapper lastCollection;
    /**
     * Code of the collector to centre on; when null, the first drawn summary's code is taken and
     * kept.
     */
    private String defaultVehicleId = null;
    private AdView adView;

    /**
     * Draws markers in a GoogleMap object
     *
     * @param wrapper collected vehicle data
     */
    private void drawMarkers(LastCollectionWrapper wrapper) {
        // Does nothing until onMapReady has stored the map; data loaded earlier is not drawn until
        // a later call.
        if (map != null) {
            map.clear();
            if (wrapper != null && wrapper.getList() != null && wrapper.getList().size() > 0) {
                LatLng latLng = null;
                for (LastCollectionSummary summary : wrapper.getList()) {
                    // Summaries with a zero or negative longitude get no marker and cannot become
                    // the default.
                    if (summary.getLongitude() <= 0){
                        continue;
                    }
                    LatLng position = new LatLng(summary.getLatitude(), summary.getLongitude());
                    Log.d(TAG,"defaultVehicleId: "+defaultVehicleId+" :: code: "+summary.getCode());
                    boolean isDefault = false;
                    if(defaultVehicleId == null){
                        defaultVehicleId = summary.getCode();
                    }
                    // Only the default collector's marker sets the camera target and has its info
                    // window opened.
                    if(TextUtils.equals(defaultVehicleId, summary.getCode())){
                        latLng = position;
                        isDefault = true;
                    }
                    BitmapDescriptor icon = BitmapDescriptorFactory.fromResource(R.drawable.ic_person_pin_circle_black_36dp);
                    // The snippet packs seven fields separated by "::" in a fixed order that
                    // getInfoContents reads back by index: customer number, user defined id (empty
                    // when null), customer name, address, receipt time, amount and last seen time.
                    MarkerOptions markerOptions = new MarkerOptions().position(position)
                            .title(summary.getCode() + "-" + summary.getName())
                            .icon(icon)
                            .snippet((summary.getCustomerNo()+"::"+
                                    (summary.getUserDefinedId() == null ? "" : summary.getUserDefinedId())+"::"+
                                    summary.getCustomerName()+"::"+
                                    summary.getAddress()+"::"+
                                    FormatUtils.formatDate(new Date(summary.getReceiptDate()), "hh:mm a")+"::"+
                                    summary.getAmount()+"::"+
                                    FormatUtils.formatDate(new Date(summary.getLastSeen()), "hh:mm a")));

                    Marker marker = map.addMarker(markerOptions);

                    // The adapter is set on the map rather than on a marker, so one adapter serves
                    // every marker.
                    map.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {

                        @Override
                        public View getInfoContents(Marker marker) {

                            View v = getLayoutInflater().inflate(R.layout.gps_info, null);
                            String bcName = marker.getTitle();
                            // split keeps empty fields between separators, so an empty user
                            // defined id leaves the other indexes in place; for
                            // "105::::C::A::10:30 AM::200::10:45 AM" fields[1] is "" and fields[6]
                            // is "10:45 AM".
                            String[] fields = marker.getSnippet().split("::");
                            ((TextView) v.findViewById(R.id.bcNameTextView)).setText(bcName);
                            // A customer number of "0" skips setting the customer and receipt
                            // lines, leaving only the name and last seen time filled in.
                            if(fields[0] != null && !fields[0].equals("0")){
                                ((TextView) v.findViewById(R.id.customerNoTextView)).setText(fields[0]+ " / " + fields[1]);
                                ((TextView) v.findViewById(R.id.customerNameTextView)).setText(fields[2]);
                                ((TextView) v.findViewById(R.id.receiptTextView)).setText("Paid Rs" + fields[5] + " at "+fields[4]);
                            }
                            ((TextView) v.findViewById(R.id.lastSeenTextView)).setText("Last seen: " + fields[6]);
                            return v;
                        }

                        @Override
                        public View getInfoWindow(Marker marker) {
                            // Returning null keeps the default window frame and lets
                            // getInfoContents fill it.
                            return null;
                        }
                    });
                    if(isDefault){
                        marker.showInfoWindow();
                    }
                }
                if (latLng != null) {
                    // Zoom 12 centres on the default collector, only when it had a drawable
                    // position.
                    CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(latLng, 12);
                    map.moveCamera(cameraUpdate);
                }
            }
        }
    }

    private void showVehicleList(){
        // The dialog always gets a non-null list, empty when nothing has been loaded yet.
        LastCollectionWrapper lastCollectionWrapper = new LastCollectionWrapper();
        lastCollectionWrapper.setList(new ArrayList<>());
        if(this.lastCollection != null && this.lastCollection.getList() != null){
            lastCollectionWrapper.setList(this.lastCollection.getList());
        }
        FragmentManager fm = getSupportFragmentManager();
        VehicleListDialogFragment vehicleListDialogFragment = VehicleListDialogFragment.newInstance(lastCollectionWrapper);
        vehicleListDialogFragment.show(fm, "Bill Collectors");
    }

    @Override
    public void onMapReady(GoogleMap map) {
        this.map = map;
        // Starts from a fixed position at zoom 4 until the first drawn load moves the camera.
        CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(new LatLng(20.5937, 78.9629), 4);
        this.map.moveCamera(cameraUpdate);
        // onResume may already have started a chain before the map was ready; this check avoids
        // running a second one.
        if(pollTask == null){
            pollTask =new WaitTask(true);
            // A zero wait starts the first load at once, with the progress dialog shown.
            pollTask.execute(0L);
        }
    }

    /**
     * Loads today's collection summary for this device and decides whether polling continues.
     */
    private class LastCollectionTask extends AsyncTask<Boolean, LastCollectionWrapper, LastCollectionWrapper> {

        /**
         * Taken from the second execute argument; onWaitDone passes (false, true), so looping is
         * true for every load in the chain.
         */
        private boolean looping;
        private String errorMessage;
        private boolean showProgress;

        public LastCollectionTask(boolean showProgress){
            this.showProgress = showProgress;
        }

        @Override
        protected LastCollectionWrapper doInBackground(Boolean... params) {
            try {
                looping = params[1];
                ReceiptRemoteService service = new ReceiptRemoteService(MapsActivity.this);
                // The date is formatted as day, month and four-digit year with no separators.
                return service.getLastCollectionSummary(DeviceHelper.getDeviceId(), FormatUtils.formatDate(new Date(), "ddMMyyyy"));
            } catch (Exception e) {
                errorMessage = e.getMessage();
            }
            return null;
        }

        @Override
        protected void onPostExecute(final LastCollectionWrapper lastCollectionWrapper) {
            onLastCollectionRecordsLoaded(lastCollectionWrapper);
        }

        @Override
        protected void onPreExecute() {
            //in UI thread
            if (showProgress && progressDialog != null) {
                progressDialog.setMessage("Loading...");
                progressDialog.setCancelable(false);
                progressDialog.setIndeterminate(true);
                progressDialog.show();
            }
            super.onPreExecute();
        }

        private void onLastCollectionRecordsLoaded(LastCollectionWrapper lastCollectionWrapper) {
            if (showProgress && progressDialog != null) {
                progressDialog.dismiss();
            }
            // The stored data is replaced even by a null result, so the vehicle list shows nothing
            // after a failed load.
            MapsActivity.this.lastCollection = lastCollectionWrapper;
            if (lastCollectionWrapper == null) {
                if (errorMessage == null) errorMessage = "Unknown error";
                Toast.makeText(MapsActivity.this, errorMessage, Toast.LENGTH_SHORT).show();
                // A failed load ends the chain; the next onResume starts a new one.
                if(looping) {
                    Log.d(TAG, "Stopping loop " + errorMessage);
                    pollTask = null;
                }
            } else {

                drawMarkers(lastCollectionWrapper);


                // An empty result also ends the chain, so it is not reloaded until onResume.
                if (lastCollectionWrapper.getList() == null || lastCollectionWrapper.getList().isEmpty()) {
                    Toast.makeText(MapsActivity.this, "No records to display", Toast.LENGTH_LONG).show();
                    if(looping){
                        Log.d(TAG, "Stopping loop: No favourite vehicles to display");
                        pollTask = null;
                    }
                } else {
                    if(looping && active){
                        // Later loads wait 60 seconds and run without the progress dialog.
                        pollTask =new WaitTask(false);
                        pollTask.execute(60L);
                    }
                    // If the screen left the foreground during the load, the chain stops here.
                    if(looping && !active){
                        Log.d(TAG, "Stopping loop");
                        pollTask = null;
                    }
                }
            }
        }

    }

    /**
     * Sleeps for the given seconds, then starts a load if the screen is still active; showProgress
     * decides whether that load shows progress.
     */
    private class WaitTask extends AsyncTask<Long, LastCollectionWrapper, LastCollectionWrapper> {

        /**
         * Passed on to the LastCollectionTask that this wait starts.
         */
        private boolean showProgress;

        public WaitTask(boolean showProgress){
            this.showProgress = showProgress;
        }

        @Override
        protected LastCollectionWrapper doInBackground(Long... params) {
            // Wait the given number of seconds before the next load
            Long secondsToWait = params[0];
            try {
                if (secondsToWait > 0) {
                    Log.d(TAG, "Waiting for " + secondsToWait + " seconds..");
                    // Seconds become milliseconds, so 60 sleeps 60000 ms; cancel(true) from
                    // onDestroy interrupts the sleep, the exception is caught here, and a
                    // cancelled AsyncTask does not call onPostExecute, so no load follows.
                    Thread.sleep(secondsToWait * 1000);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(final LastCollectionWrapper lastCollectionWrapper) {
            //Do the UI updates here
            onWaitDone(lastCollectionWrapper);
        }

        protected void onWaitDone(LastCollectionWrapper wrapper){
            // active is checked after the wait, so a pause during the sleep ends the chain and
            // clears pollTask for onResume.
            if(active) {
                LastCollectionTask task = new LastCollectionTask(showProgress);
                task.execute(false, true);
            }else{
                pollTask = null;
            }
        }

    }

    /**
     * Redraws the stored data with the new default so the camera and open info window move to that
     * collector; with no stored data the map is only cleared, and before the map is ready nothing
     * happens.
     */
    public void setDefaultVehicleId(String defaultVehicleId) {
        this.defaultVehicleId = defaultVehicleId;
        drawMarkers(this.lastCollection);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maps);
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        // onMapReady is called back once the map is available; it stores the map and starts
        // polling.
        mapFragment.getMapAsync(this);

        listVehicleButton = (Button) findViewById(R.id.listVehicleButton);
        listVehicleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showVehicleList();
            }
        });

        progressDialog = new ProgressDialog(this);

        adView = (AdView) this.findViewById(R.id.adView);

        AdRequest adRequest = new AdRequest.Builder().build();
        // The banner ad is loaded once here and then paused and resumed with the screen.
        adView.loadAd(adRequest);
    }

    @Override
    protected void onDestroy() {
        Log.d(TAG,"onDestroy..");
        // Only the waiting task is held in pollTask, so a load already running finishes and then
        // stops the chain because active is false.
        active = false;
        if(pollTask != null){
            pollTask.cancel(true);
        }
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        Log.d(TAG,"onPause..");
        // Polling is not cancelled on pause; the chain stops at its next check of active.
        active = false;
        adView.pause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        Log.d(TAG,"onResume..");
        active = true;
        // Restarts polling with the progress dialog when the previous chain has ended.
        if(pollTask == null){
            pollTask =new WaitTask(true);
            pollTask.execute(0L);
        }
        adView.resume();
        super.onResume();
    }
}
