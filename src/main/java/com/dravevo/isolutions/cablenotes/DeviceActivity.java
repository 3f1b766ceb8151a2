/*
 * Lets the user pick a Bluetooth printer by listing bonded devices and devices found by discovery,
 * filtered by name unless the scan-any checkbox is ticked. The chosen address is stored under a
 * role key in the DeviceProperties store. Tapping a bonded row offers two things: a role choice
 * through DeviceTypesActivity, whose answer returns to onActivityResult request 1, or a test
 * connection. Tapping a discovered row saves it as Cash-Device and connects to it. Connections run
 * in AsyncTasks through BluetoothConnector and share the progressDialog field. Every list row is a
 * "name\naddress" string, sometimes with a third tag line.
 */
package com.dravevo.isolutions.cablenotes;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dravevo.isolutions.cablenotes.printer4.BluetoothConnector;
import com.dravevo.isolutions.cablenotes.util.DeviceHelper;
import com.dravevo.isolutions.cablenotes.util.DeviceProperties;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Set;

public class DeviceActivity extends BaseActivity {

	/**
	 * Intent extra keys shared with DeviceTypesActivity, which reads the address and writes back
	 * the type under these names.
	 */
	public static String EXTRA_DEVICE_ADDRESS = "device_address";
	public static String EXTRA_DEVICE_TYPE = "device_type";
	private BluetoothAdapter bluetoothAdapter;
	private ArrayAdapter<String> pairedDevicesAdapter;
	private ArrayAdapter<String> newDevicesAdapter;
	private DeviceProperties settingsStore;
	private CheckBox scanAnyDeviceCheckBox;
	private Button scanButton;
	private ProgressDialog progressDialog;

	/**
	 * Feeds the discovered-devices list while a scan runs and restores the scan controls when
	 * discovery ends.
	 */
	private final BroadcastReceiver discoveryReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();

			if (BluetoothDevice.ACTION_FOUND.equals(action)) {
				BluetoothDevice device = intent
						.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);

				// Bonded devices are only logged because refreshDeviceLists already shows them in
				// the paired list.
				if (device.getBondState() == BluetoothDevice.BOND_BONDED) {
					Log.d("PAIRED DEVICE", device.getName() + " "
							+ device.getAddress());
				} else {
					Log.d("UNPAIRED DEVICE", device.getName() + " "
							+ device.getAddress());

					// The same name filter applies here as in the paired list, so the checkbox
					// state at the moment each device is found decides whether it is added.
					if (!isAllowedDevice(device.getName()))
						return;

					// The row format "name\naddress" is what the click listeners split to recover
					// the address.
					newDevicesAdapter.add(device.getName() + "\n"
							+ device.getAddress());
				}
			} else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED
					.equals(action)) {
				setProgressBarIndeterminateVisibility(false);
				setTitle(R.string.select_device);
				scanButton.setVisibility(View.VISIBLE);
				// The placeholder row has no newline, so splitting it gives one part and the click
				// listeners ignore taps on it.
				if (newDevicesAdapter.getCount() == 0) {
					String noDevices = getResources().getText(
							R.string.none_found).toString();
					newDevicesAdapter.add(noDevices);
				}
			}
		}
	};

	/**
	 * Handles taps on bonded devices by offering set-as-default or test.
	 */
	private OnItemClickListener pairedItemClickListener = new OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

			final String address;

			// An ongoing scan slows Bluetooth connections, so discovery is stopped before anything
			// else happens.
			bluetoothAdapter.cancelDiscovery();

			String info = ((TextView) view).getText().toString();
			// A tagged row "name\naddress\nCash Device" splits into three parts and index 1 is
			// still the address, while a placeholder row gives one part and returns early.
			String[] parts = info.split("\n");
			if (parts.length < 2)
				return;
			address = parts[1];
			// The type passed here is not what gets stored on the Set As Default path, because
			// that path takes the role chosen in DeviceTypesActivity.
			showOptionsDialog(address, "Cash-Device");

		}
	};

	/**
	 * Handles taps on discovered devices by offering to pair and make the device the default.
	 */
	private OnItemClickListener newItemClickListener = new OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

			final String address;

			bluetoothAdapter.cancelDiscovery();

			String info = ((TextView) view).getText().toString();
			String[] parts = info.split("\n");
			if (parts.length < 2)
				return;
			address = parts[1];
			// Here the type does take effect: showPairDialog hands it straight to
			// saveDefaultDevice.
			showPairDialog(address, "Cash-Device");

		}
	};

	/**
	 * A device passes when the checkbox is ticked, when its name is null, or when its lower-cased
	 * name contains one of the listed substrings. For example, "BTP-R180" becomes "btp-r180",
	 * which contains "btp".
	 */
	private boolean isAllowedDevice(String name) {
		return scanAnyDeviceCheckBox.isChecked()
				|| name == null
				|| (name.toLowerCase().indexOf("silbt") != -1 || name
						.toLowerCase().indexOf("btp") != -1
						|| name.toLowerCase().indexOf("anthermal") != -1
						|| name.toLowerCase().indexOf("cie-dyno") != -1 || name
						.toLowerCase().indexOf("tp") != -1);
	}

	/**
	 * Keeps each address in one role at most, by blanking Billing-Device or Cash-Device when it
	 * holds this address and then storing the address under type. For example, if X is the billing
	 * address and type is Cash-Device, Billing-Device becomes "" and Cash-Device becomes X. The
	 * lists refresh only when save succeeds; an IOException is shown as a message instead.
	 */
	private void saveDefaultDevice(String address, String type) {
		Log.d("onActivityResult==>", "address: " + address + " type: " + type);

		String billingAddress = settingsStore.getProperty("Billing-Device");
		if (billingAddress != null && billingAddress.equals(address)) {
			settingsStore.setProperty("Billing-Device", "");
		}
		String cashAddress = settingsStore.getProperty("Cash-Device");
		if (cashAddress != null && cashAddress.equals(address)) {
			settingsStore.setProperty("Cash-Device", "");
		}
		settingsStore.setProperty(type, address);

		try {
			settingsStore.save();
			refreshDeviceLists();
		} catch (IOException e) {
			DeviceHelper.showMessage(this, "ERROR Saving: " + e.getMessage());
		}
	}

	private void startScan() {
		// Clearing drops earlier results, including any "none found" placeholder.
		newDevicesAdapter.clear();

		setProgressBarIndeterminateVisibility(true);
		setTitle(R.string.scanning);

		findViewById(R.id.title_new_devices).setVisibility(View.VISIBLE);

		// Cancelling first makes a scan already in progress restart from the beginning. The
		// receiver makes the scan button visible again on ACTION_DISCOVERY_FINISHED.
		if (bluetoothAdapter.isDiscovering()) {
			bluetoothAdapter.cancelDiscovery();
		}
		bluetoothAdapter.startDiscovery();
	}

	/**
	 * Rebuilds the paired list from the adapter's bonded set, tagging rows whose address matches a
	 * stored role.
	 */
	private void refreshDeviceLists() {

		pairedDevicesAdapter.clear();

		String billingAddress = settingsStore.getProperty("Billing-Device");
		String cashAddress = settingsStore.getProperty("Cash-Device");

		Set<BluetoothDevice> pairedDevices = bluetoothAdapter
				.getBondedDevices();

		// With no bonded devices, a single placeholder row is shown. If bonded devices exist but
		// the name filter rejects all of them, the list stays empty.
		if (pairedDevices.size() > 0) {
			findViewById(R.id.title_paired_devices).setVisibility(View.VISIBLE);

			for (BluetoothDevice device : pairedDevices) {

				String tag = "";

				// Billing-Device is checked first, so an address that matched both roles would be
				// tagged Billing Device.
				if (billingAddress != null
						&& device.getAddress().equals(billingAddress)) {
					tag = "Billing Device";
				} else if (cashAddress != null
						&& device.getAddress().equals(cashAddress)) {
					tag = "Cash Device";
				}

				// Only rows that carry a role get a third line, which the click listeners skip
				// because they read index 1.
				if (isAllowedDevice(device.getName())) {
					if (tag.equals(""))
						pairedDevicesAdapter.add(device.getName() + "\n"
								+ device.getAddress());
					else
						pairedDevicesAdapter.add(device.getName() + "\n"
								+ device.getAddress() + "\n" + tag);
				}
			}
		} else {
			String noDevices = getResources().getText(R.string.none_paired)
					.toString();
			pairedDevicesAdapter.add(noDevices);
		}
	}

	/**
	 * Offers two actions for a bonded device: assign it a role through DeviceTypesActivity, or try
	 * a test connection.
	 */
	public void showOptionsDialog(final String address, final String type) {

		AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);

		// Setting Dialog Title
		alertDialog.setTitle("Options");

		// Setting Dialog Message
		alertDialog.setMessage("NOTE:\n1) Default: Set as default printer\n"
				+ "2) Test: Test bluetooth printer");

		// On pressing "Set As Default" button: DeviceTypesActivity picks the role, onActivityResult(1) stores it
		alertDialog.setPositiveButton("Set As Default",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						startActivityForResult(new Intent(DeviceActivity.this, DeviceTypesActivity.class)
								.putExtra(EXTRA_DEVICE_ADDRESS, address), 1);
					}
				});

		// On pressing "Test" button
		alertDialog.setNegativeButton("Test",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// The dialog is kept in the shared field so TestTask.onTestFinished can
						// dismiss it.
						progressDialog = ProgressDialog.show(
								DeviceActivity.this, "Test Printer",
								"NOTE: A LED light will be turned on indicating successful"
										+ "\n\nConnecting! please wait...");

						// Get the BluetoothDevice object from the address
						BluetoothDevice device = bluetoothAdapter
								.getRemoteDevice(address);
						// The connection attempt runs in TestTask so the UI thread is not blocked
						// while it connects.
						new TestTask().execute(device);

					}
				});

		// Showing Alert Message
		alertDialog.create().show();

	}

	/**
	 * Offers pairing for a discovered device and makes it the default for the given type.
	 */
	public void showPairDialog(final String address, final String type) {

		AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);

		// Setting Dialog Title
		alertDialog.setTitle("Options");

		// Setting Dialog Message
		alertDialog
				.setMessage("Pair bluetooth printer and set as default printer.");

		// On pressing "Pair and Set as Default" button
		alertDialog.setPositiveButton("Pair and Set as Default",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// The address is stored under type before the connection is tried, so it
						// stays stored even if pairing fails.
						saveDefaultDevice(address, type);

						progressDialog = ProgressDialog
								.show(
										DeviceActivity.this,
										"Configuration",
										"NOTE: A LED light will be turned on indicating successful"
												+ "\n\nConnecting! please wait...");

						// Get the BluetoothDevice object from the address
						BluetoothDevice device = bluetoothAdapter
								.getRemoteDevice(address);
						// On success, PairTask saves the address again as Cash-Device.
						new PairTask().execute(device);

					}
				});

		// Showing Alert Message
		alertDialog.create().show();

	}

	/**
	 * Request code 1 is the role choice from DeviceTypesActivity, code 2 is the Bluetooth enable
	 * request from onCreate, and code 3 only refreshes the lists.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 1:
			if (resultCode == Activity.RESULT_OK) {

				// Both extras come back on the intent that DeviceTypesActivity returns with
				// RESULT_OK.
				String address = data.getExtras().getString(
						DeviceActivity.EXTRA_DEVICE_ADDRESS);
				String type = data.getExtras().getString(
						DeviceActivity.EXTRA_DEVICE_TYPE);

				ContextWrapper cw = new ContextWrapper(getBaseContext());
				String path = cw.getFilesDir().getAbsolutePath();

				FileOutputStream fos;
				try {
					// opening the stream truncates the devices file
					fos = new FileOutputStream(new File(path
							+ "/devices.properties"));
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
				Log.d("onActivityResult==>", address);
				Log.d("onActivityResult==>", type);

				// The same one-role-per-address rule as saveDefaultDevice applies here.
				if (settingsStore.getProperty("Billing-Device") != null
						&& settingsStore.getProperty("Billing-Device").equals(
								address)) {
					settingsStore.setProperty("Billing-Device", "");
				}
				if (settingsStore.getProperty("Cash-Device") != null
						&& settingsStore.getProperty("Cash-Device").equals(
								address)) {
					settingsStore.setProperty("Cash-Device", "");
				}
				settingsStore.setProperty(type, address);

				// An IOException from save is caught with no action, and the lists refresh
				// regardless.
				try {
					settingsStore.save();
				} catch (IOException e) {
				}

				refreshDeviceLists();
			}
			break;
		case 2:
			System.out.println("");
			break;
		case 3:
			refreshDeviceLists();
			break;
		}
	}

	// go back to settings on back press
	@Override
	public void onBackPressed() {
		// Because super is not called, pressing back does not finish this activity by itself; it
		// starts SettingsActivity.
		Intent intent = new Intent(getApplicationContext(),
				SettingsActivity.class);
		startActivity(intent);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView.
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		setContentView(R.layout.devices_layout);

		final Intent intent = getIntent();
		final String message = intent.getStringExtra("MESSAGE");

		if (message != null)
			Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT)
					.show();

		bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

		ContextWrapper cw = new ContextWrapper(getBaseContext());
		String path = cw.getFilesDir().getAbsolutePath();

		try {
			// If loading fails, the exception is printed and settingsStore stays null.
			settingsStore = new DeviceProperties(path);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		// Returning here skips all view wiring and receiver registration, which is why onDestroy
		// checks the adapter before unregistering.
		if (bluetoothAdapter == null) {
			Toast.makeText(this, "Bluetooth is not available",
					Toast.LENGTH_LONG).show();
			return;
		}

		if (!bluetoothAdapter.isEnabled()) {
			Intent enableBtIntent = new Intent(
					BluetoothAdapter.ACTION_REQUEST_ENABLE);
			startActivityForResult(enableBtIntent, 2);
		}

		// This must be assigned before refreshDeviceLists runs, because isAllowedDevice reads it.
		scanAnyDeviceCheckBox = (CheckBox) findViewById(R.id.scanAnyDeviceCheckBox);

		scanButton = (Button) findViewById(R.id.button_scan);
		scanButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				refreshDeviceLists();
				// The scan button hides itself until the discovery-finished broadcast shows it
				// again.
				startScan();
				v.setVisibility(View.GONE); // hide scan button
			}
		});

		if (bluetoothAdapter.getScanMode() != BluetoothAdapter.SCAN_MODE_CONNECTABLE_DISCOVERABLE) {
			Intent discoverableIntent = new Intent(
					BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE);
			// Asks for 300 seconds of discoverability when the adapter is not already connectable
			// and discoverable.
			discoverableIntent.putExtra(BluetoothAdapter.EXTRA_DISCOVERABLE_DURATION, 300);
			startActivity(discoverableIntent);
		}

		IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
		// One receiver is registered for both actions; onDestroy unregisters it once.
		this.registerReceiver(discoveryReceiver, filter);

		filter = new IntentFilter(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
		this.registerReceiver(discoveryReceiver, filter);

		pairedDevicesAdapter = new ArrayAdapter<String>(this,
				R.layout.device_name);

		ListView pairedListView = (ListView) findViewById(R.id.paired_devices);
		pairedListView.setAdapter(pairedDevicesAdapter);
		pairedListView.setOnItemClickListener(pairedItemClickListener);

		// This runs before newDevicesAdapter exists, which works because refreshDeviceLists
		// touches only the paired adapter.
		refreshDeviceLists();

		newDevicesAdapter = new ArrayAdapter<String>(this,
				R.layout.device_name);

		ListView newDevicesListView = (ListView) findViewById(R.id.new_devices);
		newDevicesListView.setAdapter(newDevicesAdapter);
		newDevicesListView.setOnItemClickListener(newItemClickListener);
	
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (bluetoothAdapter != null) {
			// Stops any scan this screen started, so discovery does not keep running after it
			// closes.
			bluetoothAdapter.cancelDiscovery();
			// the receiver is only registered when Bluetooth is available
			this.unregisterReceiver(discoveryReceiver);
		}
	}

	/**
	 * Connects through connect off the UI thread. A null result means success; any other value is
	 * the failure reason shown to the user.
	 */
	private class PairTask extends AsyncTask<BluetoothDevice, Void, String> {
		/**
		 * The device is kept so onPairFinished can save its address on the UI thread.
		 */
		private BluetoothDevice device;

		@Override
		protected String doInBackground(BluetoothDevice... params) {

			device = params[0];

			BluetoothConnector bluetoothConnector = new BluetoothConnector();
			// Runs off the UI thread; a null return means the connection succeeded.
			return bluetoothConnector.connect(device);
		}

		@Override
		protected void onPostExecute(String reason) {
			onPairFinished(reason);
		}

		protected void onPairFinished(String reason) {
			// Dismisses the dialog opened by showPairDialog through the shared field.
			progressDialog.dismiss();

			Toast toast = null;

			if (reason == null) {

				// The address is always saved as Cash-Device here, whatever type showPairDialog
				// received; saveDefaultDevice also refreshes the lists.
				saveDefaultDevice(device.getAddress(), "Cash-Device");

				toast = Toast
						.makeText(getApplicationContext(),
								"Device paired successfully and set as default printer",
								Toast.LENGTH_LONG);

			} else {
				toast = Toast.makeText(getApplicationContext(),
						"Device pairing failed: " + reason, Toast.LENGTH_LONG);
			}
			toast.show();
		}
	}

	/**
	 * Makes the same connection attempt as PairTask but stores nothing, and only reports the
	 * outcome.
	 */
	private class TestTask extends AsyncTask<BluetoothDevice, Void, String> {

		@Override
		protected String doInBackground(BluetoothDevice... params) {

			BluetoothDevice device = params[0];

			BluetoothConnector bluetoothConnector = new BluetoothConnector();
			return bluetoothConnector.connect(device);
		}

		@Override
		protected void onPostExecute(String reason) {
			onTestFinished(reason);
		}

		protected void onTestFinished(String reason) {
			progressDialog.dismiss();

			Toast toast = null;

			if (reason == null) {

				toast = Toast.makeText(getApplicationContext(),
						"Device tested successfully", Toast.LENGTH_LONG);

			} else {
				toast = Toast.makeText(getApplicationContext(),
						"Device testing failed: " + reason, Toast.LENGTH_LONG);
			}
			toast.show();

			// Refreshes the lists after every test, whether it passed or failed.
			refreshDeviceLists();
		}
	}
}
