/*
 * Updates DevicePicker as Bluetooth broadcasts arrive. Found devices fill the new-device list, and
 * the end of discovery adds a placeholder row when nothing was found. A bond change to the bonded
 * state clears BluetoothPrinter.INSTANCE.pairingNewDevice.
 */
package com.printer.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

final class DiscoveryReceiver extends BroadcastReceiver {
	
	private DevicePicker picker;

	DiscoveryReceiver(DevicePicker picker) {
		this.picker = picker;
	}

	public final void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if ("android.bluetooth.device.action.FOUND".equals(action)) {
			BluetoothDevice device = (BluetoothDevice) intent
					.getParcelableExtra("android.bluetooth.device.extra.DEVICE");
			// Bonded devices are skipped here because the paired list covers
			// them. The row and the address are added together to keep indexes aligned. A device
			// reported twice appears twice.
			if ((device.getBondState() != BluetoothDevice.BOND_BONDED) && ((BluetoothPrinter.INSTANCE.acceptDeviceName(device.getName())))) {
				this.picker.newDevicesAdapter
						.add(DebugLog.isDebugMode() ? device.getName() + "\n" + device.getAddress()
								: device.getName());
				this.picker.newDeviceAddresses.add(device.getAddress());
			}
		} else if ("android.bluetooth.adapter.action.DISCOVERY_FINISHED".equals(action)) {
			// The placeholder row gets no address, so clicking it gives a position past
			// newDeviceAddresses. When devices were found, the spinner is left visible.
			if (this.picker.newDevicesAdapter.getCount() == 0) {
				this.picker.newDevicesAdapter.add("No devices found");
				this.picker.progressBar.setVisibility(View.GONE);
			}
		} else if ("android.bluetooth.device.action.UUID".equals(action)) {
			DebugLog.logTrace("ACTION_UUID");
		} else if ("android.bluetooth.device.action.BOND_STATE_CHANGED".equals(action)) {
			BluetoothDevice device = (BluetoothDevice) intent
					.getParcelableExtra("android.bluetooth.device.extra.DEVICE");
			// Any device that reaches the bonded state clears the flag, not only the one chosen in
			// NewDeviceClickListener.
			if (device.getBondState() == BluetoothDevice.BOND_BONDED)
				BluetoothPrinter.INSTANCE.pairingNewDevice = false;
		}
	}
}
