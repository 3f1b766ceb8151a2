/*
 * Unlocks the app with a four-digit PIN typed on an on-screen keypad. Each digit key appends its
 * label to the PIN field. The fourth digit, or the confirm key, starts PinLoginTask, which checks
 * the PIN with AppPasswordDao and looks for stored companies. A correct PIN opens HomeActivity
 * when companies exist, switching Bluetooth on if needed, or LoginActivity when none do; a wrong
 * PIN clears the field. "Forgot PIN" runs CompanyCheckTask, which opens AccountVerifyActivity to
 * re-verify an account, or AppPasswordActivity when no companies are stored.
 */
package com.dravevo.isolutions.cablenotes;

import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.dravevo.isolutions.cablenotes.database.AppPasswordDao;
import com.dravevo.isolutions.cablenotes.database.BillCollectorDao;
import com.dravevo.isolutions.cablenotes.database.CompanyDao;
import com.dravevo.isolutions.cablenotes.ws.model.BillCollectorV8;
import com.dravevo.isolutions.cablenotes.ws.model.Company;

import java.util.List;

public class AppLoginActivity extends AppCompatActivity implements View.OnClickListener {
	
	private ProgressDialog progressDialog;
	private EditText pinField;
	/**
	 * Obtained in onCreate; each accepted digit press vibrates for 30 ms.
	 */
	private Vibrator vibrator = null;

	/**
	 * A failed company lookup counts as having no companies and so leads to AppPasswordActivity.
	 */
	private class CompanyCheckTask extends AsyncTask<Void, Void, Boolean> {
		private String errorMessage;

		@Override
		protected Boolean doInBackground(Void... arg) {
			return hasCompanies(arg);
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
		protected void onPostExecute(Boolean result) {
			onCheckResult(result);
		}

		protected Boolean hasCompanies(Void... arg) {
			try {
				List<Company> companies = (new CompanyDao(AppLoginActivity.this)).getAllCompanies();
				if(companies.size() > 0) {
					return true;
				}
			} catch(Exception e) {
				errorMessage = e.getMessage();
			}
			return false;
		}

		protected void onCheckResult(final Boolean hasCompanies) {
			if(progressDialog != null) {
				progressDialog.dismiss();
			}
			
			Intent intent; 
			if(hasCompanies == false) {
				intent = new Intent(getApplicationContext(), AppPasswordActivity.class);
			} else {
				intent = new Intent(getApplicationContext(), AccountVerifyActivity.class);
			}
	    	startActivity(intent);
		}
	}
	
	private class PinLoginTask extends AsyncTask<String, Void, Boolean> {
		private String errorMessage;
		/**
		 * Set by verifyPin on the background thread and read in onPinResult on the UI thread. A
		 * new task per attempt keeps the flag from carrying over between attempts.
		 */
		private boolean companiesFound = false;

		@Override
		protected Boolean doInBackground(String... params) {
			return verifyPin(params);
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
		protected void onPostExecute(Boolean result) {
			onPinResult(result);
		}

		protected Boolean verifyPin(String... params) {
			String pin = params[0];
			try {
				// The PIN is checked first. If that throws, the company scan is skipped and the
				// result is false, carrying the exception's message.
				Boolean ret = (new AppPasswordDao(AppLoginActivity.this)).checkPassword(pin);

				List<Company> companies = (new CompanyDao(AppLoginActivity.this)).getAllCompanies();

				if(companies.size() > 0) {

					// The loop only logs each company and its bill collector. A missing collector
					// is logged and does not fail the login.
					for(Company comp : companies) {
						Log.d("LOGIN", "COMPANY: " + comp.getTenantId() + ", " + comp.getName() + ", " + comp.getPlace());

						try {
							BillCollectorV8 collector = new BillCollectorDao(AppLoginActivity.this, comp.getTenantId()).getBillCollector();

							Log.d("LOGIN", "BILL_COLLECTOR: " + collector.getCode() + ", " + collector.getName() + ", " + collector.getNextReceiptNo());
						} catch(Exception e) {
							Log.d("LOGIN", "BILL_COLLECTOR: unavailable for " + comp.getTenantId());
						}


					}
					// Set even when the PIN is wrong, but read only on the success path.
					companiesFound = true;
				}

				return ret;
			} catch(Exception e) {
				errorMessage = e.getMessage();
			}
			return false;
		}

		protected void onPinResult(final Boolean result) {
			if(progressDialog != null) {
				progressDialog.dismiss();
			}
			
			if(result == false)  {
				pinField.setText("");
				// Both a plain wrong PIN and an exception with no message show "Invalid 4 digit
				// PIN".
				if(errorMessage == null) {
					errorMessage = "Invalid 4 digit PIN";
				}
				Toast.makeText(AppLoginActivity.this, errorMessage, Toast.LENGTH_SHORT).show();
				return;
			}
			Intent intent;

			// After a correct PIN, the destination depends only on whether companies are stored.
			if(companiesFound) {
				if(!BluetoothAdapter.getDefaultAdapter().isEnabled()) {
					BluetoothAdapter.getDefaultAdapter().enable();
				}
				intent = new Intent(getApplicationContext(), HomeActivity.class);
			} else {
				intent = new Intent(getApplicationContext(), LoginActivity.class);
			}
	    	startActivity(intent);
	    	
		}
	}
	
	@Override
	public void onBackPressed() {
		// Back moves the whole task to the background instead of finishing, so this activity stays
		// in place.
		moveTaskToBack(true);
	}
	
	@Override
	public void onClick(View v) {
		
		// Input is capped at four digits; further presses are ignored and do not vibrate.
		if(pinField.getText().length() >= 4) {
			return;
		}
		
		vibrator.vibrate(30);
		// The key's own label is the digit appended, so each t9_key_N view must be a TextView
		// showing its digit.
		pinField.append(((TextView)v).getText());
		
		// Only reaching exactly four digits submits automatically. For example, with "123"
		// entered, pressing 4 gives "1234" and submits it; a failure clears the field for retry.
		if(pinField.getText().length() == 4) {
			new PinLoginTask().execute(pinField.getText().toString());
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.app_login_layout);

		vibrator = (Vibrator) this.getSystemService(VIBRATOR_SERVICE);

		progressDialog = new ProgressDialog(this);
        pinField = (EditText) findViewById(R.id.passwordEditText);

		findViewById(R.id.t9_key_0).setOnClickListener(this);
		findViewById(R.id.t9_key_1).setOnClickListener(this);
		findViewById(R.id.t9_key_2).setOnClickListener(this);
		findViewById(R.id.t9_key_3).setOnClickListener(this);
		findViewById(R.id.t9_key_4).setOnClickListener(this);
		findViewById(R.id.t9_key_5).setOnClickListener(this);
		findViewById(R.id.t9_key_6).setOnClickListener(this);
		findViewById(R.id.t9_key_7).setOnClickListener(this);
		findViewById(R.id.t9_key_8).setOnClickListener(this);
		findViewById(R.id.t9_key_9).setOnClickListener(this);

		findViewById(R.id.t9_key_clear).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Editable text = pinField.getText();
				int length = text.length();
				if (length > 0) {
					// Deletes only the last character; an empty field is left as it is.
					text.delete(length - 1, length);
				}
			}
		});

		findViewById(R.id.t9_key_confirm).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Confirm submits whatever has been entered, even fewer than four digits, and
				// checkPassword decides.
				new PinLoginTask().execute(pinField.getText().toString());
			}
		});

        findViewById(R.id.forgotPinTextView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new CompanyCheckTask().execute();
            }
        });

		findViewById(R.id.helpTextView).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(), AboutUsActivity.class);
				startActivity(intent);
			}
		});

	}
}
