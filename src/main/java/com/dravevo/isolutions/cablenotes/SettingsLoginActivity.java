/*
 * Requires a web user login before the configuration screen opens. The button handler rejects an
 * empty user name or password, disables itself and starts LoginTask with the device id and the
 * credentials. The task calls BillCollectorService.webUserLogin off the main thread while a
 * progress dialog that cannot be cancelled blocks the screen. A null result clears the password
 * field and shows an error; any other result opens ConfigurationActivity. The button is enabled
 * again after either outcome.
 */
package com.dravevo.isolutions.cablenotes;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.dravevo.isolutions.cablenotes.util.DeviceHelper;
import com.dravevo.isolutions.cablenotes.webservice.BillCollectorService;
import com.dravevo.isolutions.cablenotes.ws.model.WebUser;

/**
 *
 * User need to log in for the SettingsActivity
 *
 */
public class SettingsLoginActivity extends BaseActivity
{
	private Button loginButton;
	
	private EditText userNameField, passwordField;
	
	private ProgressDialog progressDialog;
	

	
	/**
	 * The array order matters: loginInBackground reads index 0 as the device token, 1 as the user
	 * name and 2 as the password.
	 */
	private void startLogin(String deviceToken, String userName, String password) {
		new LoginTask().execute(new String[] {
				deviceToken,
				userName,
				password
			});
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.settings_login_layout);


		progressDialog = new ProgressDialog(this);
		

		loginButton = (Button)findViewById(R.id.loginButton);

		userNameField = (EditText)findViewById(R.id.userNameEditText);
		passwordField = (EditText)findViewById(R.id.passwordEditText);
		
		loginButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {


				String userName = userNameField.getText().toString();
				
				// Only an exactly empty string is rejected; input made only of spaces passes.
				if(userName.equals("")) {
					DeviceHelper.showMessage(SettingsLoginActivity.this, "User Name required");
					return;
				}

				
				String password = passwordField.getText().toString();
				
				if(password.equals("")) {
					DeviceHelper.showMessage(SettingsLoginActivity.this, "Password required");
					return;
				}
				
				// Stays disabled until onLoginResult enables it again, so a double tap cannot
				// start a second LoginTask.
				loginButton.setEnabled(false);
				
				String deviceToken = DeviceHelper.getDeviceId();

				
				startLogin(deviceToken, userName, password);
			}
		});
		

	}
	
	private class LoginTask extends AsyncTask<String, Object, WebUser> {
		/**
		 * Written on the background thread when the call throws, then read by onLoginResult on the
		 * main thread after onPostExecute.
		 */
		private String errorMessage;
		
		@Override
		protected WebUser doInBackground(String ... params) {
			return loginInBackground(params);
		}
		
		protected WebUser loginInBackground(String ... params) {
			String deviceToken = params[0];
			String userName = params[1];
			String password = params[2];
			
			BillCollectorService service = new BillCollectorService(SettingsLoginActivity.this);
			
			try {


				WebUser webUser = new WebUser();

				webUser.setUserName(userName);

				webUser.setPassword(password);

				// A null return from the service and a thrown exception both end as a null result;
				// only the exception path sets errorMessage.
				return service.webUserLogin(deviceToken, webUser);
			}
			catch(Exception ex) {
				this.errorMessage = ex.getMessage();
				return null;
			}

		}
		
		@Override
		protected void onPostExecute(WebUser verifiedUser) {
			onLoginResult(verifiedUser);
		}
		
		@Override
		protected void onPreExecute () {
			progressDialog.setMessage("Please wait...");
			progressDialog.setCancelable(false);
			progressDialog.setIndeterminate(true);
			progressDialog.show();
			super.onPreExecute();
		}
		
		protected void onLoginResult(WebUser verifiedUser) {
			if(progressDialog != null) {
				progressDialog.dismiss();
			}

			if(verifiedUser == null) {

				passwordField.setText("");

				// With no message recorded, the failure is reported as a wrong password.
				if(errorMessage == null) {
					errorMessage = "Invalid password";
				}

				DeviceHelper.showMessage(SettingsLoginActivity.this, errorMessage);
			}

			else {
				Intent intent = new Intent(getApplicationContext(), ConfigurationActivity.class);
				startActivity(intent);
			}
			// Enabled again on both success and failure so the user can retry.
			loginButton.setEnabled(true);
		}
	}
}
