/*
 * Checks whether location works and shows the result as two checkboxes and a status line. A check
 * first waits in GpsCheckTask for the shared LocationTracker to report a location. refreshStatus
 * then colours the provider check and the tracker check green or red. Coordinates appear only when
 * both checks pass. When neither GPS nor network location is on, a dialog that cannot be cancelled
 * sends the user to the system location settings, and onResume runs the check again on return.
 */
package com.dravevo.isolutions.cablenotes;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.dravevo.isolutions.cablenotes.services.LocationTracker;

public class GPSServiceCheckerActivity extends BaseActivity {

	private CheckBox gpsCheckBox;
	private CheckBox initCheckBox;
	private TextView statusTextView;
	private Button testButton;
	private AlertDialog gpsAlertDialog;

	/**
	 * Returns true when either the GPS or the network provider is enabled, and false when there is
	 * no LocationManager.
	 */
	public static boolean isGpsEnabled() {
		LocationManager locationManager = (LocationManager) ISolutionsApplication
				.getAppContext().getSystemService(Context.LOCATION_SERVICE);

		if (locationManager != null) {

			Log.e("INN_GPS",
					"GPS_PROVIDER Enabled: "
							+ locationManager
									.isProviderEnabled(LocationManager.GPS_PROVIDER));

			if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
					|| locationManager
							.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
				return true;
			}
		}

		return false;
	}

	/**
	 * The tracker counts as running only once it has a last location, so a tracker that has
	 * started but has no fix yet reads as not running.
	 */
	public static boolean isLocationServiceRunning() {
		LocationTracker locTracker = LocationTracker
				.getInstance(ISolutionsApplication.getAppContext());
		if (locTracker.getLastLocation() != null) {
			return true;
		}

		return false;
	}

	private void refreshStatus() {
		boolean started = true;

		LocationTracker locTracker = LocationTracker
				.getInstance(GPSServiceCheckerActivity.this);
		// Tracking is started on every refresh, so a later check can find a location even if this
		// one did not.
		locTracker.startTracking();

		if (!isGpsEnabled()) {
			showGpsDialog();

			gpsCheckBox.setChecked(false);
			gpsCheckBox.setTextColor(ColorStateList.valueOf(Color.RED));
			started = false;
		} else {
			dismissGpsDialog();

			gpsCheckBox.setChecked(true);
			gpsCheckBox.setTextColor(ColorStateList.valueOf(Color.GREEN));
			started = true;
		}

		if (!isLocationServiceRunning()) {
			initCheckBox.setChecked(false);
			initCheckBox.setTextColor(ColorStateList.valueOf(Color.RED));
			started = false;
		} else {
			initCheckBox.setChecked(true);
			initCheckBox.setTextColor(ColorStateList.valueOf(Color.GREEN));
		}

		// started is true only when both checks passed, so getLastLocation was non-null a moment
		// earlier.
		if (started) {
			Location location = locTracker.getLastLocation();
			statusTextView.setText("GPS service started: ("
					+ location.getLatitude() + ", " + location.getLongitude()
					+ ", " + location.getAltitude() + ", "
					+ location.getAccuracy() + ")");
			statusTextView.setTextColor(ColorStateList.valueOf(Color.GREEN));
		} else {
			statusTextView.setText("GPS service not started");
			statusTextView.setTextColor(ColorStateList.valueOf(Color.RED));
		}

		// Re-enables the button that onPreExecute disabled.
		testButton.setEnabled(true);

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gpsservice_checker);

		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

		// set dialog message
		alertDialogBuilder
				.setTitle("Uses Location")
				.setMessage(
						"\nPlease make sure GPS/Location is turned on & MODE is set to Device Only/High Accuracy.\n\nClick OK to open Settings to enable GPS.\n\n")
				.setCancelable(false)
				.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						startActivity(new Intent(
								android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS));
					}
				});

		// Built once and reused, so showGpsDialog and dismissGpsDialog show and hide this same
		// instance.
		gpsAlertDialog = alertDialogBuilder.create();

		gpsCheckBox = (CheckBox) findViewById(R.id.gpsOnAndModeCheckbox);
		initCheckBox = (CheckBox) findViewById(R.id.gpsInitializationCheckBox);
		statusTextView = (TextView) findViewById(R.id.statusTextView);

		testButton = (Button) findViewById(R.id.testButton);
		testButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				GpsCheckTask task = new GpsCheckTask();
				task.execute();
			}
		});

		if (isGpsEnabled()) {
			GpsCheckTask task = new GpsCheckTask();
			task.execute();
		} else {
			showGpsDialog();
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		if (isGpsEnabled()) {
			GpsCheckTask task = new GpsCheckTask();
			task.execute();
		} else {
			showGpsDialog();
		}
	}

	public void showGpsDialog() {
		gpsAlertDialog.show();
	}

	public void dismissGpsDialog() {
		gpsAlertDialog.dismiss();
	}

	/**
	 * Waits in the background for the tracker to get a fix, then refreshes the status on the UI
	 * thread.
	 */
	private class GpsCheckTask extends AsyncTask<Void, Void, Boolean> {

		private ProgressDialog progressDialog;

		@Override
		protected Boolean doInBackground(Void... params) {
			try {
				// Waits 500 ms, then checks up to three times and sleeps 2000 ms after each miss,
				// for a worst case of 500 + 3 × 2000 = 6500 ms. A location found earlier ends the
				// wait early.
				Thread.sleep(500);

				LocationTracker locTracker = LocationTracker
						.getInstance(getApplicationContext());

				for (int ii = 0; ii <= 2; ii++) {
					if (locTracker.getLastLocation() != null)
						break;

					Thread.sleep(2000);
				}
			} catch (Exception e) {
				// NOOP
			}
			// The result is always true, and onCheckFinished does not read it. Any exception,
			// including an interruption, just ends the wait.
			return true;
		}

		protected void onCheckFinished(Boolean result) {

			if (progressDialog != null)
				progressDialog.dismiss();

			refreshStatus();

			testButton.setEnabled(true);

		}

		@Override
		protected void onPostExecute(Boolean result) {
			onCheckFinished(result);
		}

		@Override
		protected void onPreExecute() {
			// Runs on the UI thread before doInBackground. Disabling the test button stops a
			// second check from starting while this one is still waiting.
			progressDialog = new ProgressDialog(GPSServiceCheckerActivity.this);
			progressDialog.setTitle("Testing GPS");
			progressDialog.setMessage("In progress, please wait...");
			progressDialog.setCancelable(false);
			progressDialog.setIndeterminate(true);
			progressDialog.show();

			testButton.setEnabled(false);

			super.onPreExecute();
		}
	}
}
