/*
 * Shows a list of five report titles and opens the matching report screen when one is tapped.
 * populateReports fills the adapter created in onCreate, and the click listener compares the
 * tapped row's text with the same title fields, so both sides always agree. Receipt, receipt
 * summary and customer history open directly. Bill collector summary and live status first load
 * the stored bill collector and open only when its BC-summary setting is on. Back starts the home
 * screen.
 */
package com.dravevo.isolutions.cablenotes;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dravevo.isolutions.cablenotes.database.BillCollectorDao;
import com.dravevo.isolutions.cablenotes.util.DeviceHelper;
import com.dravevo.isolutions.cablenotes.ws.model.BillCollectorV8;

/**
 * This class is for the menu of Reports
 *
 */
public class ReportActivity extends BaseActivity
{
	private ArrayAdapter<String> reportAdapter;

	private final String liveStatusTitle = "BILL COLLECTORS: LIVE STATUS";

	private final String billCollectorSummaryTitle = "BILL COLLECTORS SUMMARY REPORT";
	private final String receiptSummaryTitle = "RECEIPT SUMMARY REPORT";
	private final String receiptReportTitle = "RECEIPT REPORT";
	private final String customerHistoryTitle = "CUSTOMER HISTORY REPORT";

	/**
	 * Chooses by the row's trimmed text, compared case-insensitively, not by position, so the
	 * order in populateReports can change without touching this.
	 */
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			TextView textView = (TextView)view;
			
			String option = textView.getText().toString().trim();
			
			// Left null only on the fall-through branch, which returns before startActivity is
			// reached.
			Intent displayIntent = null;
			
			if(option.equalsIgnoreCase(receiptReportTitle)) {
				displayIntent = new Intent(view.getContext(), ReceiptReportActivity.class);

			}
			else if(option.equalsIgnoreCase(receiptSummaryTitle)) {
				displayIntent = new Intent(view.getContext(), ReceiptSummaryActivity.class);
			}
			else if(option.equalsIgnoreCase(customerHistoryTitle)) {
				displayIntent = new Intent(view.getContext(), CustomerHistoryActivity.class);
			}
			else if(option.equalsIgnoreCase(billCollectorSummaryTitle)) {

				// Any exception while loading the record is caught and shown as "Failed to load: "
				// plus its message instead of escaping the listener.
				try {
					BillCollectorDao billCollectorDao = new BillCollectorDao(ReportActivity.this);
					BillCollectorV8 billCollector = billCollectorDao.getBillCollector();

					if (billCollector.isEnableBCSummary()) {
						Intent intentnew = new Intent(view.getContext(), BillCollectorSummaryReportActivity.class);
						startActivity(intentnew);
					} else {
						DeviceHelper.showMessage(ReportActivity.this, "Permission denied. Please enable permission in Settings");
					}
				} catch (Exception e) {
					e.printStackTrace();
					DeviceHelper.showMessage(ReportActivity.this, "Failed to load: " + e.getMessage());
				}
				// Returns because this branch has already started its screen or shown a message
				// and must not reach the shared startActivity with a null intent.
				return;

			}
			else if(option.equalsIgnoreCase(liveStatusTitle)) {
				try {
					BillCollectorDao billCollectorDao = new BillCollectorDao(ReportActivity.this);

					BillCollectorV8 billCollector = billCollectorDao.getBillCollector();

					// The live status map uses the same isEnableBCSummary setting as the summary
					// report, so one switch gates both options.
					if (billCollector.isEnableBCSummary()) {
						Intent intentNew = new Intent(view.getContext(), MapsActivity.class);
						startActivity(intentNew);
					} else {
						DeviceHelper.showMessage(ReportActivity.this, "Permission denied. Please enable permission in Settings");
					}
				} catch (Exception e) {
					e.printStackTrace();

					DeviceHelper.showMessage(ReportActivity.this, "Failed to load: " + e.getMessage());
				}
				return;

			}else {
				// Text that matches no title opens nothing.
				return;
			}
			
			startActivity(displayIntent);
		}
	};
	
	private void populateReports() {
		// Clearing first keeps the titles from being added twice if this runs again.
		reportAdapter.clear();

		reportAdapter.add(liveStatusTitle);
		reportAdapter.add(billCollectorSummaryTitle);
		reportAdapter.add(receiptSummaryTitle);
		reportAdapter.add(receiptReportTitle);
		reportAdapter.add(customerHistoryTitle);
	}


	/**
	 * Starts the home screen instead of calling super, so this activity is not finished by the
	 * back press.
	 */
	public void onBackPressed() {
		Intent intent = new Intent(getApplicationContext(), HomeActivity.class);
        startActivity(intent);
	}



	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Reuses the settings layout, whose settings_options list holds the report titles.
		setContentView(R.layout.settings_layout);

		reportAdapter = new ArrayAdapter<String>(this, R.layout.settings_options_menu);		
		
		ListView settingsListView = (ListView)findViewById(R.id.settings_options);
		settingsListView.setAdapter(reportAdapter);
		settingsListView.setOnItemClickListener(itemClickListener);
		
		populateReports();
	}
}
