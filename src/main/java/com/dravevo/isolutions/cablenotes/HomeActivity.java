/*
 * Builds the main menu screen and keeps the active company, sync schedule and status line up to
 * date. On creation it picks the active company from SharedPreferences, falling back to the first
 * stored company or to LoginActivity when none exist. It then schedules sync and fills a GridView
 * with eight tiles whose positions are Section ordinals. onItemClick maps a tapped position back
 * to a Section to choose the activity to start, so tile order and Section order must stay aligned.
 * onResume refreshes the GPS and offline status text from the stored bill collector, and prompts
 * for location or date settings when those checks fail. The options menu shows device IDs, help,
 * the store listing and about, and offers a lock action that clears app state and returns to
 * AppLoginActivity.
 */
package com.dravevo.isolutions.cablenotes;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.dravevo.isolutions.cablenotes.database.BillCollectorDao;
import com.dravevo.isolutions.cablenotes.database.CompanyDao;
import com.dravevo.isolutions.cablenotes.services.AppCleaner;
import com.dravevo.isolutions.cablenotes.services.LocationTracker;
import com.dravevo.isolutions.cablenotes.services.PollReceiver;
import com.dravevo.isolutions.cablenotes.util.DeviceHelper;
import com.dravevo.isolutions.cablenotes.ws.model.BillCollectorV8;
import com.dravevo.isolutions.cablenotes.ws.model.Company;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class HomeActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private static final String TAG = HomeActivity.class.getSimpleName();
    /**
     * Epoch milliseconds of the last back press that did not exit; 0 means no press yet, which
     * onBackPressed treats as a first press.
     */
    private long lastBackPressTime = 0;
    private GridView gridView;
    private TextView statusMsgView;
    private TextView bcNameView;
    private ProgressDialog progressDialog;
    private MenuAdapter adapter;
    private String pendingTenantName = null;

    /**
     * Static so it can run without an activity instance; uses the application context and returns
     * true when either the GPS or the network provider is enabled, and false when the
     * LocationManager service is unavailable.
     */
    public static boolean isLocationEnabled() {
        Context context = ISolutionsApplication.getAppContext();
        LocationManager locationManager =
                (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (locationManager != null) {
            // Logs only the GPS provider state, although the network provider also counts in the
            // check below.
            Log.e(TAG, "GPS_PROVIDER Enabled: " + locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER));

            if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                    || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {

                return true;
            }
        }
        return false;
    }

    /**
     * Opens this package's listing through a market: URI; when no installed app handles that
     * scheme, startActivity throws ActivityNotFoundException and a toast is shown instead.
     */
    private void openPlayStoreListing() {
        Uri uri = Uri.parse("market://details?id=" + getPackageName());
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "Unable to find market app", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Non-cancelable dialog whose only button opens the system location source settings; it is
     * shown from onResume, so coming back from Settings re-runs the check and shows it again if
     * location is still off.
     */
    private void showGpsSettingsDialog() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Uses Location");
        final String message = ""
                + "\nPlease make sure GPS/Location is turned on & MODE is set to Device Only/High Accuracy."
                + "\n\nClick OK to open Settings to enable GPS."
                + "\n\n";

        builder.setMessage(message)
                .setCancelable(false)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                        startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                    }
                });
        final AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Two-press exit: a first press, or one more than 2000 ms after the previous press, records
     * the time and shows a toast, while a press within 2000 ms exits. Example: presses at 10,000
     * and 11,500 ms differ by 1,500, so the second exits; presses at 10,000 and 12,500 differ by
     * 2,500, so the window just restarts.
     */
    @Override
    public void onBackPressed() {
        Log.d("onBackPressed()", "onBackPressed()");
        if (lastBackPressTime == 0) {
            lastBackPressTime = (new Date()).getTime();
            Toast.makeText(this, "Press again to exit", Toast.LENGTH_SHORT).show();
        } else if ((new Date()).getTime() - lastBackPressTime <= 2000) {
            // moveTaskToBack(true) sends the whole task to the background without finishing this
            // activity; super.onBackPressed is never called.
            moveTaskToBack(true);
            return;
        } else {
            lastBackPressTime = (new Date()).getTime();
            Toast.makeText(this, "Press again to exit", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_layout);

        BillCollectorDao billCollectorDao = new BillCollectorDao(this);
        BillCollectorV8 billCollector = billCollectorDao.getBillCollector();
        // Any exception while building the version label, including one from the bill collector's
        // fields, is printed and ignored, so the rest of onCreate still runs and the label keeps
        // its layout text.
        try {
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            String version = packageInfo.versionName;
            // A printer MAC field equal to "Yes", in any case, appends " (2.0)" to the version
            // name, so versionName X is shown as "Version X (2.0)".
            if (billCollector.getPrinterMacAddress().equalsIgnoreCase("Yes"))
            {
                version = version + " (2.0)";
            }
            ((TextView) findViewById(R.id.poweredByTextView)).setText("Version " + version + ", powered by Examplesoft");
        } catch (Exception e) {
            e.printStackTrace();
        }

        statusMsgView = (TextView) findViewById(R.id.statusMsgTextView);
        bcNameView = (TextView) findViewById(R.id.bcNameTextView);
        progressDialog = new ProgressDialog(this);

        CompanyDao companyDao = new CompanyDao(this);
        List<Company> companyList = companyDao.getAllCompanies();

        // The "_tenant_name" key in the private CableNotes.pref file holds the active company's
        // tenant id; it is repaired here when it is missing or no longer matches a stored company.
        SharedPreferences pref = getSharedPreferences("CableNotes.pref", MODE_PRIVATE);
        String tenantName = pref.getString("_tenant_name", null);
        if (tenantName == null || companyDao.getCompany(tenantName) == null) {
            // With companies stored, the first one becomes active; with none, LoginActivity is
            // started with CLEAR_TOP, and this activity finishes and returns before any view
            // setup.
            if (companyList.size() > 0) {
                SharedPreferences.Editor editor = pref.edit();
                editor.putString("_tenant_name", companyList.get(0).getTenantId());
                // commit writes synchronously, so the re-read below sees the new tenant id.
                editor.commit();
            } else {
                Intent intent = new Intent(this, LoginActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
                return;
            }
        }

        // Re-read after the possible repair so that company is looked up by a tenant id known to
        // exist.
        tenantName = pref.getString("_tenant_name", null);
        Company company = companyDao.getCompany(tenantName);


        // Tracking is stopped here and again in every onResume.
        LocationTracker.getInstance(this).stopTracking();
        PollReceiver.scheduleSync(this);

        gridView = (GridView) findViewById(R.id.list);
        gridView.setOnItemClickListener(this);
        // Each tile's position is set to its Section ordinal, and tiles are added in that same
        // order, so the grid position passed to onItemClick equals the ordinal; WhatsNew gets no
        // tile.
        ArrayList<MenuItem2> menuItems = new ArrayList<MenuItem2>();

        MenuItem2 menuItem = new MenuItem2();
        menuItem.setPosition(Section.Accounts.ordinal());
        menuItem.setIconResId(R.drawable.ic_account_alert_white_24dp);
        menuItem.setName("Accounts");
        menuItems.add(menuItem);

        menuItem = new MenuItem2();
        menuItem.setPosition(Section.iCollection.ordinal());
        menuItem.setIconResId(R.drawable.ic_cash_multiple_white_24dp);
        menuItem.setName("iCollection");
        menuItems.add(menuItem);

        menuItem = new MenuItem2();
        menuItem.setPosition(Section.DueList.ordinal());
        menuItem.setIconResId(R.drawable.ic_speedometer_white_24dp);
        menuItem.setName("Due List");
        menuItems.add(menuItem);

        menuItem = new MenuItem2();
        menuItem.setPosition(Section.Reports.ordinal());
        menuItem.setIconResId(R.drawable.ic_file_chart_white_24dp);
        menuItem.setName("Reports");
        menuItems.add(menuItem);

        menuItem = new MenuItem2();
        menuItem.setPosition(Section.Search.ordinal());
        menuItem.setIconResId(R.drawable.ic_account_search_white_24dp);
        menuItem.setName("Search");
        menuItems.add(menuItem);

        menuItem = new MenuItem2();
        menuItem.setPosition(Section.Reprint.ordinal());
        menuItem.setIconResId(R.drawable.ic_printer_white_24dp);
        menuItem.setName("Re-Print");
        menuItems.add(menuItem);

        menuItem = new MenuItem2();
        menuItem.setPosition(Section.SyncData.ordinal());
        menuItem.setIconResId(R.drawable.ic_sync_white_24dp);
        menuItem.setName("Sync Data");
        menuItems.add(menuItem);

        menuItem = new MenuItem2();
        menuItem.setPosition(Section.Settings.ordinal());
        menuItem.setIconResId(R.drawable.ic_settings_white_24dp);
        menuItem.setName("Settings");
        menuItems.add(menuItem);

        adapter = new MenuAdapter(this, menuItems);

        gridView.setAdapter(adapter);
        // Title takes the form tenantId-name of the active company.
        setTitle(company.getTenantId() + "-" + company.getName());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.option_menu, menu);

        return true;
    }

    /**
     * Non-cancelable message dialog whose Ok button does nothing beyond the default dismissal.
     */
    private void showAlert(Context context, String title, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setCancelable(false);
        builder.setMessage(message);
        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Compares the clicked grid position with Section ordinals to pick the target activity;
     * WhatsNew only shows a toast, and an unmatched position leaves intent null, so nothing
     * starts.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        Intent intent = null;
        if (position == Section.Accounts.ordinal()) {
            intent = new Intent(getApplicationContext(), AccountActivity.class);
        } else if (position == Section.DueList.ordinal()) {
            intent = new Intent(getApplicationContext(), DueReportActivity.class);
        } else if (position == Section.iCollection.ordinal()) {
            intent = new Intent(getApplicationContext(), ICashActivity.class);
        } else if (position == Section.Reports.ordinal()) {
            intent = new Intent(getApplicationContext(), ReportActivity.class);
        } else if (position == Section.Reprint.ordinal()) {
            intent = new Intent(getApplicationContext(), RePrintActivity.class);
        } else if (position == Section.Search.ordinal()) {
            intent = new Intent(getApplicationContext(), ISearchActivity.class);
        } else if (position == Section.SyncData.ordinal()) {
            intent = new Intent(getApplicationContext(), SyncMasterDataActivity.class);
        } else if (position == Section.Settings.ordinal()) {
            intent = new Intent(getApplicationContext(), SettingsActivity.class);
        } else if (position == Section.WhatsNew.ordinal()) {
            Toast.makeText(getApplicationContext(),
                    "Much more features coming soon", Toast.LENGTH_LONG).show();
            return;
        }
        if (intent == null)
            return;

        startActivity(intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.deviceId:
                List<String> devices = DeviceHelper.getDeviceIds();
                String deviceIdWithTitle;
                StringBuilder deviceIds = new StringBuilder();
                // Numbers the IDs from 1, so two IDs a and b give "Device ID-1: a" and "Device
                // ID-2: b" on separate lines; an empty list gives an empty message.
                for (int i = 1; i <= devices.size(); i++) {
                    String imei = devices.get(i - 1);
                    deviceIdWithTitle = "Device ID-" + i + ": " + imei;
                    deviceIds.append(deviceIdWithTitle).append("\n");
                }

                showAlert(this, "Device ID", deviceIds.toString());
                break;

            case R.id.help:
                startActivity(new Intent(getApplicationContext(),
                        GPSServiceCheckerActivity.class));
                break;

            case R.id.rate:
                openPlayStoreListing();
                break;

            case R.id.aboutCompany:
                Intent aboutUsIntent = new Intent(getApplicationContext(), AboutUsActivity.class);
                startActivity(aboutUsIntent);
                break;

            // Lock clears app state and the session timeout and stops tracking when the collector
            // has GPS enabled. It then brings AppLoginActivity to the top with CLEAR_TOP and
            // finishes this screen.
            case R.id.lock:
                AppCleaner.clearAppState();
                cancelTimeout();
                BillCollectorDao billCollectorDao = new BillCollectorDao(this);
                boolean enableGps = billCollectorDao.getBillCollector().isEnableGps();
                if (enableGps) {
                    LocationTracker.getInstance(this).stopTracking();
                }
                Intent appLoginIntent = new Intent(getApplicationContext(), AppLoginActivity.class);
                appLoginIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(appLoginIntent);
                finish();
                break;

            default:
                // Returning false for unhandled ids lets the framework handle them.
                return false;
        }
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        CompanyDao companyDao = new CompanyDao(this);

        BillCollectorDao billCollectorDao = new BillCollectorDao(this);
        BillCollectorV8 billCollector = billCollectorDao.getBillCollector();
        // Offline mode reads ON only when both the bill collector's flag and the company-level
        // setting are enabled.
        boolean enableOffline = billCollector.isEnableOffline() && companyDao.isOfflineCollectionEnabled();
        String offlineEnableStatusMsg = "OFF";
        if (enableOffline) {
            offlineEnableStatusMsg = "ON";
        }
        boolean enableGps = billCollector.isEnableGps();
        String gpsStatus = "OFF";
        if (enableGps) {
            gpsStatus = "ON";
        }
        statusMsgView.setText("GPS: " + gpsStatus + " Offline Mode: " + offlineEnableStatusMsg);
        bcNameView.setText("Welcome " + billCollector.getCode() + "-" + billCollector.getName());
        // The settings prompt appears only when this collector requires GPS and neither location
        // provider is on.
        if (enableGps && (!isLocationEnabled())) {
            showGpsSettingsDialog();
        }
        LocationTracker.getInstance(this).stopTracking();
        // When DeviceHelper.isIndiaTimeZone() is false, a dialog offers to open Date & Time
        // settings; NEW_TASK is set on that intent before it is passed to showDialogWithAction.
        if (!DeviceHelper.isIndiaTimeZone()) {
            Intent intent = new Intent(Settings.ACTION_DATE_SETTINGS);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            DeviceHelper.showDialogWithAction(this, "Invalid Time Zone",
                    "CableNotes app requires time zone as 'Asia/Calcutta' OR 'India Standard Time' OR 'IST +5:30'" +
                            "\n\nOpen Date & Time Settings settings",
                    "Change Time Zone", intent
            );
        }
    }

    /**
     * Ordinals are the grid positions used in onCreate and onItemClick, so reordering constants
     * moves tiles and their targets together; WhatsNew is matched in onItemClick but never added
     * as a tile.
     */
    public enum Section {Accounts, iCollection, DueList, Reports, Search, Reprint, SyncData, Settings, WhatsNew}
}
