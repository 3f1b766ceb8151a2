/*
 * Role picker that DeviceActivity starts for a result. It lists the roles, here only
 * "Cash-Device", and a tap returns the tapped text as EXTRA_DEVICE_TYPE along with the
 * EXTRA_DEVICE_ADDRESS the activity was launched with.
 */
package com.dravevo.isolutions.cablenotes;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

public class DeviceTypesActivity extends BaseActivity {

	private ArrayAdapter<String> deviceTypesAdapter;
	private OnItemClickListener itemClickListener = new OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

			String type = ((TextView) view).getText().toString();
			String address = getIntent().getExtras().getString(
					DeviceActivity.EXTRA_DEVICE_ADDRESS);

			// The launching intent is reused as the result intent, and the address extra is
			// written back unchanged.
			getIntent().putExtra(DeviceActivity.EXTRA_DEVICE_TYPE, type);
			getIntent()
					.putExtra(DeviceActivity.EXTRA_DEVICE_ADDRESS, address);
			setResult(Activity.RESULT_OK, getIntent());
			finish();
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);

		setContentView(R.layout.device_types);

		// Defaults the result to cancelled, so leaving without a tap leaves DeviceActivity's
		// request 1 with nothing to store.
		setResult(Activity.RESULT_CANCELED);

		deviceTypesAdapter = new ArrayAdapter<String>(this,
				R.layout.device_name);

		ListView deviceTypesListView = (ListView) findViewById(R.id.deviceTypesListView);
		deviceTypesListView.setAdapter(deviceTypesAdapter);
		deviceTypesListView.setOnItemClickListener(itemClickListener);
		deviceTypesAdapter.add("Cash-Device");
	}
}
