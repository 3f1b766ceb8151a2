/*
 * Entry screen that shows the app version, makes sure a fixed list of permissions is granted, then
 * chooses the next screen. When every permission is granted, SessionTask loads the stored app
 * password in the background and opens AppPasswordActivity if none comes back or AppLoginActivity
 * if one does. Otherwise it requests the missing permissions. The check runs once in onCreate and
 * again on each tap of Get Started. It extends AppCompatActivity directly, so no inactivity
 * countdown runs on this screen.
 */
package com.dravevo.isolutions.cablenotes;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dravevo.isolutions.cablenotes.database.AppPasswordDao;
import com.dravevo.isolutions.cablenotes.model.DeviceInfo;
import com.dravevo.isolutions.cablenotes.util.DeviceHelper;

import java.util.ArrayList;
import java.util.List;

public class SplashScreenActivity extends AppCompatActivity
{
	/**
	 * hasAllPermissions checks every entry here; a single one not granted keeps the user on this
	 * screen.
	 */
	private String[] requiredPermissions = new String[] {
		Manifest.permission.BLUETOOTH_ADMIN,
		Manifest.permission.BLUETOOTH,
		Manifest.permission.WRITE_EXTERNAL_STORAGE,
		Manifest.permission.READ_PHONE_STATE,
		Manifest.permission.INTERNET,
		Manifest.permission.ACCESS_NETWORK_STATE,
		Manifest.permission.ACCESS_WIFI_STATE,
		Manifest.permission.RECEIVE_BOOT_COMPLETED,
		Manifest.permission.WAKE_LOCK,
		Manifest.permission.ACCESS_FINE_LOCATION,
		Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.VIBRATE
	};
	
	/**
	 * Collects only the entries not yet granted, so the system dialog asks for those alone; when
	 * none are missing, no request is made.
	 */
	private void requestMissingPermissions() {
		List<String> permissions = new ArrayList<String>();
		
		for(int i = 0; i < requiredPermissions.length; i++) {
			String permission = requiredPermissions[i];
			int checkPermission = ContextCompat.checkSelfPermission(this, permission);
			
			if(checkPermission != PackageManager.PERMISSION_GRANTED) {
				permissions.add(permission);
			}
		}
		
		if(permissions.size() > 0) {
			String[] requestPermissions = new String[permissions.size()];
			
			for(int i = 0; i < permissions.size(); i++) {
				requestPermissions[i] = permissions.get(i);
			}
			
			// Request code 1; this class does not override onRequestPermissionsResult, so after
			// granting, the user moves on by tapping Get Started.
			ActivityCompat.requestPermissions(this, requestPermissions, 1);
		}
	}
	
	private boolean hasAllPermissions() {
		for(int i = 0; i < requiredPermissions.length; i++) {
			String permission = requiredPermissions[i];
			
			int checkPermission = ContextCompat.checkSelfPermission(this, permission);
			
			if(checkPermission != PackageManager.PERMISSION_GRANTED) {
				return false;
			}
		}
		
		return true;
	}
	
	public void onBackPressed() {
		finish();
	}
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.splash_screen_activity);


		try {
			// If the package info cannot be read, only the version label stays unset; the rest of
			// onCreate still runs.
			PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
			String version = pInfo.versionName;

			TextView appVersionTextView = (TextView)findViewById(R.id.appVersionTextView);
			appVersionTextView.setText("Version " + version);
		}
		catch(Exception ex) {
			ex.printStackTrace();
		}
		
		Button getStartedButton = (Button)findViewById(R.id.getStartedButton);

		getStartedButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(hasAllPermissions()) {
					new SessionTask().execute();
				}
				else {
					DeviceHelper.showMessage(SplashScreenActivity.this, "Some permissions are missing");
					requestMissingPermissions();
				}
			}
		});
		
		// Moves on at once when permissions were already granted, without waiting for a tap.
		if(hasAllPermissions()) {
			new SessionTask().execute();
		}
		else {
			requestMissingPermissions();
		}

	}

	private class SessionTask extends AsyncTask<Void, Void, DeviceInfo> {
		private String errorMessage;
		
		protected DeviceInfo doInBackground(Void ... params) {
			return loadSession(params);
		}
		
		protected DeviceInfo loadSession(Void ... params) {

			
			try {
				AppPasswordDao appPasswordDao = new AppPasswordDao(SplashScreenActivity.this);

				return appPasswordDao.getAppPassword();
			}
			catch(Exception ex) {
				// The message is recorded, but the failure reaches openNextScreen as null, the
				// same as having no stored password.
				this.errorMessage = ex.getMessage();
				
				return null;
			}

		}
		
		protected void onPostExecute(DeviceInfo appPassword) {
			openNextScreen(appPassword);
		}
		
		protected void openNextScreen(DeviceInfo appPassword) {
			Intent intent = null;

			// Null means no app password came back, so the user is sent to set one; otherwise to
			// the login screen.
			if(appPassword == null) {

				intent = new Intent(getApplicationContext(), AppPasswordActivity.class);

			}
			else {
				intent = new Intent(getApplicationContext(), AppLoginActivity.class);
			}

			// The splash screen is not finished here.
			startActivity(intent);
		}
	}
}
