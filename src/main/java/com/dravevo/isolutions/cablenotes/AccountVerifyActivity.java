/*
 * Re-verifies a stored account with the server. The user picks a company from a spinner, the
 * username is prefilled from that company's saved bill collector code, and the password is typed
 * by hand. Verify checks the three fields, disables the button and runs VerifyAccountTask, which
 * calls AuthService.login with the device id and then saves the returned company and bill
 * collector locally. On success Bluetooth is switched on if it is off, and AppPasswordActivity is
 * opened. On failure the password field is cleared and a message is shown. The options menu opens
 * the about screen or a dialog listing the device's IMEI numbers.
 */
package com.dravevo.isolutions.cablenotes;

import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.dravevo.isolutions.cablenotes.database.BillCollectorDao;
import com.dravevo.isolutions.cablenotes.database.CompanyDao;
import com.dravevo.isolutions.cablenotes.util.DeviceHelper;
import com.dravevo.isolutions.cablenotes.webservice.AuthService;
import com.dravevo.isolutions.cablenotes.ws.model.BillCollectorV8;
import com.dravevo.isolutions.cablenotes.ws.model.Company;
import com.dravevo.isolutions.cablenotes.ws.model.ConfigData;

import java.util.ArrayList;
import java.util.List;

public class AccountVerifyActivity extends AppCompatActivity {

	private ProgressDialog progressDialog;
	private Button verifyButton;
	private EditText usernameField;
	private EditText passwordField;
	private Spinner accountSpinner;
	/**
	 * Set only by the spinner listener. It stays null until an entry matches a company, and the
	 * Verify click treats null as "no account chosen".
	 */
	private Company selectedCompany;

	/**
	 * Params are tenant id, username and password, in that order; verifyAccount reads them by
	 * index.
	 */
	private class VerifyAccountTask extends AsyncTask<String, Void, ConfigData> {
		private String errorMessage;

		@Override
		protected ConfigData doInBackground(String... params) {
			return verifyAccount(params);
		}

		@Override
		protected void onPreExecute() {
			progressDialog.setMessage("Please wait...");
            progressDialog.setCancelable(false);
            progressDialog.setIndeterminate(true);
            progressDialog.show();
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(ConfigData result) {
			onVerifyResult(result);
		}

		protected ConfigData verifyAccount(String... params) {
			final String tenant = params[0];
			final String username = params[1];
			final String password = params[2];
			
			AuthService authService = new AuthService(AccountVerifyActivity.this);
			
			try {
				final ConfigData configData = authService
						.login(DeviceHelper.getDeviceId(), tenant, username, password);
				
				// Both records are overwritten from the server response. The bill collector is
				// stored under the tenant id the server returned, not necessarily the one passed
				// in.
				new CompanyDao(AccountVerifyActivity.this).saveCompany(configData.getCompany());
				new BillCollectorDao(AccountVerifyActivity.this, configData.getCompany().getTenantId()).saveBillCollector(configData.getBillCollector());
				return configData;
			} catch (Exception e) {
				// Any failure, whether from login or from either DAO, yields null and keeps the
				// exception message for onVerifyResult.
				e.printStackTrace();
				errorMessage = e.getMessage();
			}
			return null;
		}

		protected void onVerifyResult(final ConfigData configData) {
			if(progressDialog != null) {
				progressDialog.dismiss();
			}
			
			if(configData == null) {
				passwordField.setText("");
				// A failure with no message, such as an exception whose getMessage() is null, is
				// reported as an invalid password.
				if(errorMessage == null) {
					errorMessage = "Invalid password";
				}
				DeviceHelper.showMessage(AccountVerifyActivity.this, errorMessage);
				
			} else {
				if(!BluetoothAdapter.getDefaultAdapter().isEnabled()) {
            		BluetoothAdapter.getDefaultAdapter().enable();
            	}
				Intent appPasswordIntent = new Intent(getApplicationContext(), AppPasswordActivity.class);
				// The "Is_RESET_APP_PASSWORD" extra is set to true for AppPasswordActivity. This
				// activity is not finished, so it stays below on the back stack.
				appPasswordIntent.putExtra("Is_RESET_APP_PASSWORD", true);
	    	    startActivity(appPasswordIntent);
			}
			// Re-enabled on both outcomes; the click handler disabled it to stop a second task
			// starting while one runs.
			verifyButton.setEnabled(true);
		}
	}

	@Override
	public void onBackPressed() {
		finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_verify_layout);
		
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	    
	    progressDialog = new ProgressDialog(this);
	    
	    verifyButton = (Button)this.findViewById(R.id.verifyButton);
		accountSpinner = (Spinner)this.findViewById(R.id.accountSpinner);
		usernameField = (EditText)this.findViewById(R.id.usernameEditText);
	    passwordField = (EditText) findViewById(R.id.passwordEditText);

		final List<Company> companies = (new CompanyDao(this)).getAllCompanies();
		final List<String> companyNames = new ArrayList<String>();
		for(Company company : companies) {
			// Labels are "tenantId - name". The selection listener rebuilds the same string to
			// find the company, so both places must change together.
			companyNames.add(company.getTenantId() + " - " + company.getName());
		}

		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getApplicationContext(), R.layout.simple_spinner_item, companyNames);
		dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		accountSpinner.setAdapter(dataAdapter);

		accountSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
				// fill the username from the selected account's bill collector
				for(Company company : companies) {
					// Matching by label means two companies with the same id and name resolve to
					// the first one in the list.
					if(accountSpinner.getSelectedItem().toString().equals(company.getTenantId() + " - " + company.getName())) {
						selectedCompany = company;
						// The username field is prefilled with the saved bill collector's code for
						// the chosen tenant.
						BillCollectorV8 billCollector = (new BillCollectorDao(AccountVerifyActivity.this, selectedCompany.getTenantId())).getBillCollector();
						usernameField.setText(billCollector.getCode());
						break;
					}
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
		// Asks for the first entry so that, when companies exist, the listener can set
		// selectedCompany and fill the username.
		accountSpinner.setSelection(0);

	    verifyButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String tenant = selectedCompany == null ? "" : selectedCompany.getTenantId();
				String username = usernameField.getText().toString();
				String password = passwordField.getText().toString();
					
				// Checks run in order, so only the first empty field is reported; only the
				// password check also marks its field with an error.
				if(tenant.equals("")) {
					Toast.makeText(AccountVerifyActivity.this, "Please Select account", Toast.LENGTH_SHORT).show();
					return;
				}

				if(username.equals("")) {
					Toast.makeText(AccountVerifyActivity.this, "Username required", Toast.LENGTH_SHORT).show();
					return;
				}

				if(password.equals("")) {
					Toast.makeText(AccountVerifyActivity.this, "Password required", Toast.LENGTH_SHORT).show();
					passwordField.setError("required");
					return;
				}
				
				verifyButton.setEnabled(false);
				new VerifyAccountTask().execute(tenant, username, password);
			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.login_option_menu, menu);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.aboutCompany:
			Intent intent = new Intent(getApplicationContext(), AboutUsActivity.class);
	    	startActivity(intent);
			return true;
			
		case R.id.deviceId:
			List<String> deviceIds = DeviceHelper.getDeviceIds();
			StringBuilder str = new StringBuilder();

			// Labels are numbered from 1. For example, two ids produce the lines "IMEI-1: a" and
			// "IMEI-2: b".
			for(int i = 1 ; i <= deviceIds.size(); i++) {
				String deviceId = deviceIds.get(i - 1);
				str.append("IMEI-").append(i).append(": ");
				str.append(deviceId).append("\n");
			}
			DeviceHelper.showDialog(this, "IMEI Number", str.toString(), "Ok");
			return true;
			
		default:
			return false;
		}
	}
}
