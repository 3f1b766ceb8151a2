/*
 * Handles a tap on the paired list: it stops discovery, makes the tapped row's address the
 * preferred printer, clears scanning and cancels the dialog.
 */
package com.printer.bluetooth;

import android.view.View;
import android.widget.AdapterView;

final class PairedDeviceClickListener implements AdapterView.OnItemClickListener {
	
	private DevicePicker picker;

	PairedDeviceClickListener(DevicePicker picker) {
		this.picker = picker;
	}

	public final void onItemClick(AdapterView parent, View view, int index, long id) {
		DebugLog.logTrace("Paired Device OnItemClick");
		this.picker.bluetoothAdapter.cancelDiscovery();
		try {
			// The placeholder row has no address, so its IndexOutOfBoundsException is swallowed
			// and the dialog still closes.
			String address = (String) this.picker.pairedAddresses.get(index);
			DebugLog.logTrace("Paired Device Address : " + address);
			BluetoothPrinter.INSTANCE.setPreferredPrinter(address);
		} catch (IndexOutOfBoundsException e) {
		}
		BluetoothPrinter.setScanning(false);
		this.picker.dialog.cancel();
	}
}
