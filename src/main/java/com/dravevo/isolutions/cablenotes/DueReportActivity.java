/*
 * Menu of due reports in which each row opens ICalculateActivity with a boolean dueListReport
 * extra: true for the due list and false for the not-paid list. Pressing back opens HomeActivity.
 */
package com.dravevo.isolutions.cablenotes;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

public class DueReportActivity extends BaseActivity {

	private ArrayAdapter<String> reportsAdapter;
	private OnItemClickListener itemClickListener = new OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

			Intent intent = null;

			// Row text is trimmed and compared ignoring case, so it must match the labels added in
			// populateReports. Any other text returns without starting anything.
			String item = ((TextView) view).getText().toString().trim();

			if (item.equalsIgnoreCase("DUE LIST REPORT")) {
				intent = new Intent(view.getContext(), ICalculateActivity.class);
				intent.putExtra("dueListReport", true);
			} else if (item.equalsIgnoreCase("NOT PAID LIST REPORT")) {
				intent = new Intent(view.getContext(), ICalculateActivity.class);
				intent.putExtra("dueListReport", false);
			} else if (item.equalsIgnoreCase("DEPTH SEARCH")) {
				intent = new Intent(view.getContext(), ICalculateActivity.class);
				intent.putExtra("dueListReport", false);
			} else {
				return;
			}

			startActivity(intent);
		}
	};

	private void populateReports()
	{
		// Clearing first keeps repeated calls from adding the rows twice.
		reportsAdapter.clear();

		reportsAdapter.add("DUE LIST REPORT");
		reportsAdapter.add("NOT PAID LIST REPORT");
	}

	// go back to home on back press
	@Override
	public void onBackPressed() {
		// Because super is not called, pressing back starts HomeActivity rather than finishing
		// this screen through the default handler.
		Intent intent = new Intent(getApplicationContext(),
				HomeActivity.class);
		startActivity(intent);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.dues_report_layout);

		reportsAdapter = new ArrayAdapter<String>(this,
				R.layout.settings_options_menu);

		ListView reportsListView = (ListView) findViewById(R.id.options);
		reportsListView.setAdapter(reportsAdapter);
		reportsListView.setOnItemClickListener(itemClickListener);

		populateReports();
	}
}
