/*
 * Shows a dialog listing bonded printers and, after a scan, newly found ones. Its views, adapters
 * and address lists live in one enum instance that the click listeners and DiscoveryReceiver read
 * and change directly. Each list's rows and its address list are filled together, so a clicked
 * position looks up the address at the same index. show registers discoveryReceiver, and release
 * cancels discovery and unregisters it, so release should follow each show.
 */
package com.printer.bluetooth;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;
import android.os.ParcelUuid;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

enum DevicePicker {
	INSTANCE;
	private Context context;
	BluetoothAdapter bluetoothAdapter;
	private TextView pairedLabel;
	/**
	 * otherDevicesLabel, progressBar, newDevicesAdapter, dialog and activity are package-private
	 * because the listeners and DiscoveryReceiver use them after show returns.
	 */
	TextView otherDevicesLabel;
	private ListView pairedList, newDeviceList;
	private Button scanButton;
	ProgressBar progressBar;
	private ArrayAdapter pairedAdapter;
	ArrayAdapter newDevicesAdapter;
	AlertDialog dialog;
	Activity activity;
	/**
	 * These addresses run parallel to the rows of pairedAdapter and newDevicesAdapter. Placeholder
	 * rows have no entry, so their positions fall outside these lists.
	 */
	List pairedAddresses, newDeviceAddresses;
	private AdapterView.OnItemClickListener pairedItemListener = new PairedDeviceClickListener(
			this), newDeviceItemListener = new NewDeviceClickListener(this);

	private final BroadcastReceiver discoveryReceiver = new DiscoveryReceiver(
			this);

	/**
	 * Returns true only if some entry equals BluetoothPrinter.PRINTER_UUID. A null array, which
	 * getDeviceUuids can return, counts as no match.
	 */
	private static boolean hasPrinterUuid(ParcelUuid[] uuids) {
		if (uuids == null) {
			return false;
		}
		for (ParcelUuid u : uuids) {
			if (u.getUuid().equals(BluetoothPrinter.PRINTER_UUID)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Returns the UUIDs the device reports, or null when none are known or the reflective call
	 * fails.
	 */
	private static ParcelUuid[] getDeviceUuids(BluetoothDevice device) {
		DebugLog.logTrace("address : " + device.getAddress());
		ParcelUuid[] uuids;
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
			// getUuids() is not public before API 15, so call it reflectively
			try {
				Method m = BluetoothDevice.class.getDeclaredMethod("getUuids");
				m.setAccessible(true);
				uuids = (ParcelUuid[]) m.invoke(device);
				if (((uuids == null)))
					return null;
				return uuids;
			} catch (IllegalAccessException e) {
				DebugLog.logException("getUUID", e);
			} catch (IllegalArgumentException e1) {
				DebugLog.logException("getUUID", e1);
			} catch (NoSuchMethodException e2) {
				DebugLog.logException("getUUID", e2);
			} catch (InvocationTargetException e3) {
				DebugLog.logException("getUUID", e3);
				return null;
			}
		} else {
			uuids = device.getUuids();
			// A null result is returned as it is, and the device name is logged to show which
			// device had none.
			if (uuids == null) {
				DebugLog.logTrace("UUIDs are null : " + device.getName());
				return uuids;
			} else {

				for (int i = 0; i < uuids.length; i++) {
					DebugLog.logTrace(i
							+ " : "
							+ device.getUuids()[i].getUuid().toString()
									+ "\n");
				}
				return uuids;
			}
		}
		// The IllegalAccess, IllegalArgument and NoSuchMethod catches fall through to here, so
		// they also give null.
		return null;
	}

	public final void show(Activity activity) {
		DebugLog.logTrace();
		// New address lists and adapters on each show keep the indexes aligned with the new
		// dialog's rows.
		newDeviceAddresses = new ArrayList();
		pairedAddresses = new ArrayList();
		this.context = activity;
		this.activity = activity;
		AlertDialog.Builder builder;
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
			builder = new AlertDialog.Builder(activity);
		else {
			builder = new AlertDialog.Builder(activity);
		}
		builder.setTitle("List of devices");
		LinearLayout linear = new LinearLayout(this.context);
		linear.setOrientation(LinearLayout.VERTICAL);
		android.widget.LinearLayout.LayoutParams linearParams = new android.widget.LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		linear.setLayoutParams(linearParams);
		this.scanButton = new Button(this.context);
		this.scanButton.setLayoutParams(linearParams);
		this.scanButton.setText("scan devices");
		this.scanButton.setOnClickListener(new ScanClickListener(this));

		this.pairedAdapter = new ArrayAdapter(this.context,
				android.R.layout.simple_list_item_1);
		this.newDevicesAdapter = new ArrayAdapter(this.context,
				android.R.layout.simple_list_item_1);

		this.pairedList = new ListView(this.context);
		this.pairedList.setLayoutParams(linearParams);
		this.pairedList.setAdapter(this.pairedAdapter);
		this.pairedList.setOnItemClickListener(this.pairedItemListener);
		this.pairedList.setPadding(10, 3, 10, 0);

		this.newDeviceList = new ListView(this.context);
		this.newDeviceList.setLayoutParams(linearParams);
		this.newDeviceList.setAdapter(this.newDevicesAdapter);
		this.newDeviceList.setOnItemClickListener(this.newDeviceItemListener);
		this.newDeviceList.setPadding(10, 3, 10, 0);
		int color = this.context.getResources().getColor(
				android.R.color.background_dark);

		this.pairedLabel = new TextView(this.context);
		this.pairedLabel.setTextColor(color);
		this.pairedLabel.setText("Paired Devices");
		this.pairedLabel.setPadding(10, 10, 10, 0);

		this.otherDevicesLabel = new TextView(this.context);
		this.otherDevicesLabel.setTextColor(color);
		this.otherDevicesLabel.setText("Other Available Devices");
		// The label stays hidden until a scan starts.
		this.otherDevicesLabel.setVisibility(View.GONE);
		this.otherDevicesLabel.setPadding(10, 10, 10, 0);

		this.progressBar = new ProgressBar(this.context);
		this.progressBar.setIndeterminate(true);
		// The spinner keeps its space while hidden.
		this.progressBar.setVisibility(View.INVISIBLE);
		this.progressBar.setLayoutParams(linearParams);
		// The explicit indexes fix the vertical order: paired label and list, other label and
		// list, spinner, then the scan button.
		linear.addView(this.pairedLabel, 0);
		linear.addView(this.pairedList, 1);
		linear.addView(this.otherDevicesLabel, 2);
		linear.addView(this.newDeviceList, 3);
		linear.addView(this.progressBar, 4);
		linear.addView(this.scanButton, 5);
		builder.setView(linear);
		// Two filters register the same receiver: one for found devices and bond changes, one for
		// the end of discovery.
		IntentFilter filter = new IntentFilter(
				"android.bluetooth.device.action.FOUND");
		filter.addAction("android.bluetooth.device.action.BOND_STATE_CHANGED");
		this.activity.registerReceiver(this.discoveryReceiver, filter);
		filter = new IntentFilter(
				"android.bluetooth.adapter.action.DISCOVERY_FINISHED");
		this.activity.registerReceiver(this.discoveryReceiver, filter);

		this.bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		Set pairedDevices = this.bluetoothAdapter.getBondedDevices();
		BluetoothDevice[] pairedDevice = (BluetoothDevice[]) pairedDevices
				.toArray(new BluetoothDevice[pairedDevices.size()]);
		// A bonded device is listed only if it advertises the printer UUID or its name passes
		// acceptDeviceName. An empty bond set shows a placeholder row with no address.
		if (pairedDevice.length > 0) {
			// Example: with two bonded devices where only one passes the UUID or name test, the
			// list shows one row and pairedAddresses holds one address at index 0.
			for (BluetoothDevice device : pairedDevice) {
				if ((hasPrinterUuid(getDeviceUuids(device)))
						|| (BluetoothPrinter.INSTANCE.acceptDeviceName(device
								.getName()))) {
					this.pairedAdapter
							.add(DebugLog.isDebugMode() ? device.getName()
									+ "\n" + device.getAddress() : device
									.getName());
					this.pairedAddresses.add(device.getAddress());
				}
			}
		} else {
			this.pairedAdapter.add("No paired devices found");
		}
		// Cancelling the dialog, including the cancel done by the click listeners, runs
		// DevicePickerCancelListener.
		builder.setOnCancelListener(new DevicePickerCancelListener(this));

		this.dialog = builder.create();

		// show returns as soon as the dialog appears; the choice of device happens later in the
		// listeners.
		this.dialog.show();
	}

	public final void setContext(Context context) {
		this.context = context;
	}

	/**
	 * Can run before show, since each step checks for null, and an IllegalArgumentException for a
	 * receiver that is not registered is ignored. It unregisters through context, which show sets
	 * to the activity it registered with, unless setContext has changed it since.
	 */
	public final void release() {
		DebugLog.logTrace();
		BluetoothPrinter.setScanning(false);
		if (this.bluetoothAdapter != null) {
			this.bluetoothAdapter.cancelDiscovery();
		}
		if (this.context != null)
			try {
				this.context.unregisterReceiver(this.discoveryReceiver);
			} catch (IllegalArgumentException ignored) {
			}
	}
}
