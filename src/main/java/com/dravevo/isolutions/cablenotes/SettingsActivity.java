/*
 * Shows a two-item settings menu. Tapping "SETTINGS" opens SettingsLoginActivity and "DEVICE
 * SETTINGS" opens DeviceActivity; the row's trimmed text is matched case-insensitively against the
 * same literals that populateOptions adds. Back starts the home screen instead of finishing this
 * one.
 */
package com.dravevo.isolutions.cablenotes;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

public class SettingsActivity extends BaseActivity
{
	private ProgressDialog progressDialog;
	private ArrayAdapter<String> optionsAdapter;

	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The cast relies on each row of settings_options_menu being a TextView.
			TextView textView = (TextView)view;

			String option = textView.getText().toString().trim();

			Intent displayIntent = null;

			if(option.equalsIgnoreCase("SETTINGS")) {
				displayIntent = new Intent(view.getContext(), SettingsLoginActivity.class);

			}
			else if(option.equalsIgnoreCase("DEVICE SETTINGS")) {
				displayIntent = new Intent(view.getContext(), DeviceActivity.class);
			}
			else {
				// Any other row text opens nothing.
				return;
			}

			startActivity(displayIntent);
		}
	};

	private void populateOptions() {
		// Clearing before adding keeps exactly two rows if this is called again.
		optionsAdapter.clear();

		optionsAdapter.add("SETTINGS");
		optionsAdapter.add("DEVICE SETTINGS");

	}

	public void onBackPressed() {
		Intent intent = new Intent(getApplicationContext(), HomeActivity.class);
        startActivity(intent);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.settings_layout);

		progressDialog = new ProgressDialog(this);

		
		optionsAdapter = new ArrayAdapter<String>(this, R.layout.settings_options_menu);		
		
		ListView settingsListView = (ListView)findViewById(R.id.settings_options);
		settingsListView.setAdapter(optionsAdapter);
		settingsListView.setOnItemClickListener(itemClickListener);


		populateOptions();

	}
}
