/*
 * Screen that syncs data through SyncManager and switches offline collection on or off. It shows
 * how many customer mobile-number updates and receipts are pending, the last sync time and the
 * last known server time; refreshStatus reads all of them on creation and after every sync. Two
 * buttons open confirm dialogs that start SyncTask with syncAll false (smart sync) or true (full
 * sync). The task runs under a progress dialog that cannot be cancelled and reports success or the
 * caught exception's message. The offline checkbox saves the company setting only when the stored
 * bill collector allows offline mode.
 */
package com.dravevo.isolutions.cablenotes;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.dravevo.isolutions.cablenotes.database.BillCollectorDao;
import com.dravevo.isolutions.cablenotes.database.CompanyDao;
import com.dravevo.isolutions.cablenotes.database.CustomerDao;
import com.dravevo.isolutions.cablenotes.database.ReceiptDao;
import com.dravevo.isolutions.cablenotes.database.SyncTimeDao;
import com.dravevo.isolutions.cablenotes.util.DeviceHelper;
import com.dravevo.isolutions.cablenotes.util.FormatUtils;
import com.dravevo.isolutions.cablenotes.webservice.ReceiptException;
import com.dravevo.isolutions.cablenotes.webservice.SyncManager;
import com.dravevo.isolutions.cablenotes.ws.model.BillCollectorV8;
import com.dravevo.isolutions.cablenotes.ws.model.Company;

import java.util.Date;

public class SyncMasterDataActivity extends BaseActivity
{
	private ProgressDialog progressDialog;
	
	private TextView customerDataPendingView, receiptDataPendingView;
	private TextView lastSyncTimeView, lastServerTimeView;
	private CheckBox offlineModeCheckBox;
	private Button syncButton;
	private Button syncFullDataButton;
	
	/**
	 * Not cancellable, so back or an outside touch cannot close it; only its two buttons can.
	 */
	private void showSmartSyncDialog() {
		final AlertDialog.Builder builder = new AlertDialog.Builder(this);

		builder.setTitle("Smart Sync");
		builder.setCancelable(false);

		builder.setMessage("Smart Sync - with advanced smart sync, you will save time & data for sync operation.(Sync's only" +
				" changed data)");

		builder.setPositiveButton("Sync Now", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

				dialog.dismiss();

				// false reaches syncManager.sync as syncAll, choosing the smart sync that sends
				// only changed data.
				new SyncTask().execute(false);



			}
		});

		builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});

		builder.create().show();
	}
	
	private void showFullSyncDialog() {
		final AlertDialog.Builder builder = new AlertDialog.Builder(this);

		builder.setTitle("Sync Full Data");
		builder.setCancelable(false);

		builder.setMessage("Sync complete data without using Smart Sync options. This may take several minutes to complete.");

		builder.setPositiveButton("Sync Now", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

				dialog.dismiss();

				// true asks SyncManager for a full sync of all data.
				new SyncTask().execute(true);



			}
		});

		builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});

		builder.create().show();
	}
	
	/**
	 * Runs on the main thread, from onCreate and from onSyncResult. Any exception is only logged,
	 * and fields not reached keep their previous text.
	 */
	private void refreshStatus() {

		CustomerDao customerDao = new CustomerDao(this);
		ReceiptDao receiptDao = new ReceiptDao(this);
		SyncTimeDao syncTimeDao = new SyncTimeDao(this);
		CompanyDao companyDao = new CompanyDao(this);
		
		try {
			Date lastSyncTime = syncTimeDao.getLastSyncTime();
			
			// Shown when no sync time is stored yet.
			String formattedLastSyncTime = "-";
			
			if(lastSyncTime != null) {
				// Pattern gives day, short month name and four-digit year, then 12-hour time with
				// seconds and an AM/PM marker.
				formattedLastSyncTime = FormatUtils.formatDate(lastSyncTime, "dd-MMM-yyyy hh:mm:ss a");
			}
			
			Company company = companyDao.getCurrentCompany();

			// The counts are list sizes, so "0" is shown when nothing is waiting.
			customerDataPendingView.setText("" + customerDao.getPendingMobileNoUpdates().size());
			receiptDataPendingView.setText("" + receiptDao.getUnsyncedReceipts().size());
			lastSyncTimeView.setText(formattedLastSyncTime);
			// getServerDate goes to new Date(long), so it is read as milliseconds since the epoch.
			// A null company throws here after the three fields above are set, and the checkbox
			// then keeps its state.
			lastServerTimeView.setText(FormatUtils.formatDate(new Date(company.getServerDate()), "dd-MMM-yyyy hh:mm:ss a"));
			offlineModeCheckBox.setChecked(companyDao.isOfflineCollectionEnabled());
		}
		catch(Exception ex) {
			ex.printStackTrace();
		}
	}
	
	/**
	 * Called after the click has already flipped the checkbox, so isChecked is the state the user
	 * asked for.
	 */
	private void toggleOfflineMode() {

		BillCollectorDao billCollectorDao=new BillCollectorDao(this);
		BillCollectorV8 billCollector=billCollectorDao.getBillCollector();

		// Only turning offline on is checked against the admin setting; unchecking always saves.
		if(offlineModeCheckBox.isChecked() && !billCollector.isEnableOffline()){

			// Unticks the box so it matches the stored setting, which is left unchanged by the
			// early return.
			offlineModeCheckBox.setChecked(false);


			DeviceHelper.showMessage(SyncMasterDataActivity.this,
					("Offline mode is not enabled by Admin\n\n" +
					"To Enable Offline Mode go to Settings->Settings & enable Offline Mode.\n"));

			return;
		}


		CompanyDao companyDao = new CompanyDao(this);
		
		// Saved through CompanyDao, the same source refreshStatus reads the checkbox state from.
		companyDao.setOfflineCollection(offlineModeCheckBox.isChecked());
		
		Toast.makeText(this, "Offline collection " + (offlineModeCheckBox.isChecked() ? "enabled" : "disabled"), Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * Starts the home screen instead of finishing this activity.
	 */
	public void onBackPressed() {
		Log.d("onBackPressed()", "onBackPressed()");
		Intent intent = new Intent(getApplicationContext(), HomeActivity.class);
        startActivity(intent);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.sync_master_data);
		
		progressDialog = new ProgressDialog(this);
		
		customerDataPendingView = (TextView)findViewById(R.id.customerDataPendingTextView);
		receiptDataPendingView = (TextView)findViewById(R.id.receiptDataPendingTextView);
		lastSyncTimeView = (TextView)findViewById(R.id.lastSyncTimeTextView);
		lastServerTimeView = (TextView)findViewById(R.id.lastKnownServerTimeTextView);
		offlineModeCheckBox = (CheckBox)findViewById(R.id.offlineModeCheckBox);
		
		offlineModeCheckBox.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				toggleOfflineMode();
			}
		});
		
		syncButton = (Button)findViewById(R.id.syncButton);
		syncButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showSmartSyncDialog();
			}
		});
		
		syncFullDataButton = (Button)findViewById(R.id.syncFullDataButton);
		syncFullDataButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showFullSyncDialog();
			}
		});

		
		// Must run after the view fields above are bound, since refreshStatus writes into them.
		refreshStatus();
	}
	
	private class SyncTask extends AsyncTask<Boolean, Object, Boolean> {
		/**
		 * Set on the background thread on failure and read by onSyncResult after onPostExecute.
		 */
		private String errorMessage;
		
		@Override
		protected Boolean doInBackground(Boolean ... params) {
			return syncInBackground(params);
		}
		
		protected Boolean syncInBackground(Boolean ... params) {
			boolean syncAll = params[0].booleanValue();
			// Always true from this screen.
			boolean isLocationReq=true;

			try {
				SyncManager syncManager = new SyncManager(SyncMasterDataActivity.this);


				syncManager.sync(isLocationReq,syncAll);
			}
			catch(ReceiptException ex) {
				ex.printStackTrace();
				
				this.errorMessage = ex.getMessage();
				
				return false;
			}
			catch(Exception ex) {
				ex.printStackTrace();
				
				this.errorMessage = ex.getMessage();
				
				return false;
			}
			
			return true;
		}
		
		@Override
		protected void onPostExecute(Boolean success) {
			onSyncResult(success);
		}
		
		@Override
		protected void onPreExecute () {
			progressDialog.setTitle("Sync Data");
			progressDialog.setMessage("Please wait.");
			progressDialog.setCancelable(false);
			progressDialog.setIndeterminate(true);
			progressDialog.show();
		}
		
		protected void onSyncResult(Boolean syncResult) {
			if(progressDialog != null) {
				progressDialog.dismiss();
			}
			
			// On failure the dialog shows the saved exception message instead of the success text.
			DeviceHelper.showMessage(SyncMasterDataActivity.this, (syncResult == false) ? this.errorMessage : "Data synced successfully");

			// Refreshed after either outcome so the pending counts and times show what actually
			// synced.
			refreshStatus();
		}
	}
}
