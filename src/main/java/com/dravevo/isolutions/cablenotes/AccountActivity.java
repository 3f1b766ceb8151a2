/*
 * Lists every stored company account and lets the user switch the active account or sign out of
 * one. Tapping a row opens an options dialog. Switch writes the tenant id to the "_tenant_name"
 * preference and opens HomeActivity. Sign Out asks for confirmation and then runs
 * RemoveAccountTask off the UI thread. That task uploads pending sync data, refuses removal while
 * data is still pending, clears the account's data, points the preference at the first remaining
 * company and reloads the list. An empty list sends the user to LoginActivity.
 */
package com.dravevo.isolutions.cablenotes;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dravevo.isolutions.cablenotes.database.CompanyDao;
import com.dravevo.isolutions.cablenotes.util.DeviceHelper;
import com.dravevo.isolutions.cablenotes.webservice.SyncManager;
import com.dravevo.isolutions.cablenotes.ws.model.Company;

import java.util.List;

public class AccountActivity extends BaseActivity implements AdapterView.OnItemClickListener {
	
	private ListView listView;
	/**
	 * Each entry is "tenantId\nname"; onItemClick relies on this format and takes the text before
	 * the first newline as the tenant id.
	 */
	private ArrayAdapter<String> adapter;
	/**
	 * One dialog is created in onCreate and reused by every RemoveAccountTask run.
	 */
	private ProgressDialog progressDialog;

	/**
	 * errorMessage is written on the background thread and read in onPostExecute on the UI thread,
	 * which runs only after doInBackground has returned.
	 */
	private class RemoveAccountTask extends AsyncTask<String, Void, Boolean> {
		private String errorMessage;

		@Override
		protected Boolean doInBackground(String... params) {
			return removeAccount(params);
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
			onRemoveResult(result);
		}

		protected Boolean removeAccount(String... params) {
			try {
				final String tenantId = params[0];
				
				SyncManager syncManager = new SyncManager(AccountActivity.this, tenantId);
		    	// The upload is tried once. The second hasPendingData check decides whether it was
		    	// enough, so a partial upload still blocks removal.
		    	if(syncManager.hasPendingData()) {
		    		syncManager.upload();
		    	}
		    	
		    	if(syncManager.hasPendingData()) {
		    		errorMessage = "Can't delete account without syncing data to server";
		    		return false;
		    	}
		    	// Account data is cleared only after no pending data remains.
		    	syncManager.clearAccountData();
		    	
		    	// Companies are read again after clearing, so the preference points at whichever
		    	// company the DAO lists first. When the list is empty the preference is left as it
		    	// was, and the following loadAccounts call sends the user to LoginActivity.
		    	List<Company> companies = new CompanyDao(AccountActivity.this).getAllCompanies();
				final SharedPreferences settings = getSharedPreferences("CableNotes.pref", MODE_PRIVATE);
		    	if(companies.size() > 0) {
		    		final String lastTenant = companies.get(0).getTenantId();
			    	final SharedPreferences.Editor editor = settings.edit();
			    	editor.putString("_tenant_name", lastTenant);
					editor.commit();
		    	}
		    	return true;
			} catch(Exception e) {
				// Any exception, including one from the upload, becomes a false result, and its
				// message is shown as a toast.
				errorMessage = e.getMessage();
			}
			return false;
		}

		protected void onRemoveResult(final Boolean result) {
			if(progressDialog != null) {
				progressDialog.dismiss();
			}
			
			if(result == false) {
				// A failure whose exception carried no message is reported with a generic text.
				if(errorMessage == null) {
					errorMessage = "Unknown Error";
				}
				Toast.makeText(AccountActivity.this, errorMessage, Toast.LENGTH_SHORT).show();
				return;
			}
			Toast.makeText(getApplicationContext(), "Account removed successfully", Toast.LENGTH_LONG).show();
			// Reloading rebuilds the list; when no companies remain it leaves for the login
			// screen.
			loadAccounts();
		}
		
	}

	private void loadAccounts() {
		try {
			List<Company> companies = (new CompanyDao(this)).getAllCompanies();
			
	        // Clearing first keeps entries from being duplicated when loadAccounts runs again
	        // after a removal.
	        adapter.clear();
	        if(companies.size() == 0) {
	        	Intent loginIntent = new Intent(AccountActivity.this, LoginActivity.class);
				// CLEAR_TOP plus finish() takes this empty account screen off the back stack.
				loginIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				AccountActivity.this.startActivity(loginIntent);
				AccountActivity.this.finish();
	        } else {
		        for(Company company : companies)  {
		        	adapter.add(company.getTenantId() + "\n" + company.getName());
		        }
	        }
		} catch(Exception e) {
			e.printStackTrace();
			DeviceHelper.showMessage(this, e.getMessage());
		}
	}
	
	public void showAccountOptions(final String accountNo) {
		// The company is looked up again only to show its name. accountNo must match a stored
		// company, because getName() is called on the result directly.
		Company company = (new CompanyDao(this)).getCompany(accountNo);

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setCancelable(false);
		builder.setTitle("Account Options");
		builder.setMessage(
				"Account No: " + accountNo + "\n" + 
				"Company: " + company.getName() + "\n\n"
		);

		builder.setPositiveButton("Switch", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int i) {
				dialogInterface.dismiss();
				final SharedPreferences settings = getSharedPreferences("CableNotes.pref", MODE_PRIVATE);
		    	final SharedPreferences.Editor editor = settings.edit();
		    	// Switching only rewrites the preference. HomeActivity is started with CLEAR_TOP
		    	// and this screen finishes.
		    	editor.putString("_tenant_name", accountNo);
				editor.commit();

				Log.d("TEST", "ACC: " + accountNo);
				
				Intent homeIntent = new Intent(AccountActivity.this, HomeActivity.class);
				homeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(homeIntent);
				AccountActivity.this.finish();
			}
		});

		builder.setNegativeButton("Sign Out", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int i) {
				dialogInterface.dismiss();
				confirmSignOut(accountNo);
			}
		});

		builder.setNeutralButton("Cancel", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int i) {
				dialogInterface.dismiss();
			}
		});

		AlertDialog dialog = builder.create();
		dialog.show();
	}

	public void confirmSignOut(final String accountNo) {
		Company company = (new CompanyDao(this)).getCompany(accountNo);

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
	    builder.setCancelable(false); //not cancelable via back press
	    builder.setTitle("SIGN OUT");
	    builder.setMessage("Sign out of account " + accountNo + "-" + company.getName() + "\n\nAre you sure ?");
	    builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {

	        @Override
			public void onClick(DialogInterface dialog, int which) {
	            //positive button logic
	        	new RemoveAccountTask().execute(accountNo);
	        }
	    });
	    builder.setNegativeButton("No", new DialogInterface.OnClickListener() {

	        @Override
	        public void onClick(DialogInterface dialogInterface, int i) {
	        }
	    });

	    AlertDialog deleteDialog = builder.create();
	    deleteDialog.show();
	}

	@Override
	public void onBackPressed() {
		// Back goes to HomeActivity instead of the previous screen and clears the activities above
		// it.
		Intent intent = new Intent(this, HomeActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.accounts_layout);
        progressDialog = new ProgressDialog(this);
        listView = (ListView)findViewById(R.id.list);
        // R.layout.device_name is the row layout, and onItemClick casts each row to TextView, so
        // the layout must be a single TextView.
        adapter = new ArrayAdapter<>(this, R.layout.device_name);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        loadAccounts();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.account_option_menu, menu);
        return true;
    }

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		try {
			String strView = ((TextView) view).getText().toString();
			// The tenant id is the first line of the row text; for example "T1\nShop" gives "T1".
			String tenantId = strView.split("\n")[0];
			showAccountOptions(tenantId);
		} catch(Exception e) {
			e.printStackTrace();
			DeviceHelper.showMessage(this, e.getMessage());
		}
	}


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        case R.id.addAccountId:
        	// Adding an account opens LoginActivity and closes this screen.
        	Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
            startActivity(intent);
            AccountActivity.this.finish();
            return true;
        default:
            return false;
        }
    }
}
