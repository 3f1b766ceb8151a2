package com.printer.bluetooth;

import android.view.View;
import android.widget.AdapterView;

final class NewDeviceClickListener implements AdapterView.OnItemClickListener {
	
	private DevicePicker picker;

	NewDeviceClickListener(DevicePicker picker) {
		this.picker = picker;
	}

	/**
	 * pairingNewDevice is set before setPreferredPrinter. DiscoveryReceiver clears it once the
	 * bond state reaches BluetoothDevice.BOND_BONDED. A click on the "No devices found" row lands in the catch and is
	 * logged.
	 */
	public final void onItemClick(AdapterView parent, View view, int position, long id) {
		DebugLog.logTrace("New Device OnItemClick");
		this.picker.bluetoothAdapter.cancelDiscovery();
		try {
			String address = (String) this.picker.newDeviceAddresses.get(position);
			DebugLog.logTrace("New Device Address : " + address);
			BluetoothPrinter.INSTANCE.pairingNewDevice = true;
			BluetoothPrinter.INSTANCE.setPreferredPrinter(address);
		} catch (IndexOutOfBoundsException e) {
			DebugLog.logException("ERROR in New Device", e);
			DebugLog.logException(e);
		}
		BluetoothPrinter.setScanning(false);
		this.picker.dialog.cancel();
	}
}
