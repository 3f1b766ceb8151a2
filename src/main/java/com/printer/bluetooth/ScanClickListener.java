package com.printer.bluetooth;

import android.view.View;

final class ScanClickListener implements View.OnClickListener {

	private DevicePicker picker;

	ScanClickListener(DevicePicker paramDevicePicker) {
		this.picker = paramDevicePicker;
	}

	/**
	 * Any running discovery is cancelled and then restarted. The scan button is hidden (8 is GONE)
	 * and the spinner shown (0 is VISIBLE).
	 */
	public final void onClick(View view) {
		this.picker.activity.setProgressBarIndeterminateVisibility(true);
		this.picker.otherDevicesLabel.setVisibility(0);
		if (this.picker.bluetoothAdapter.isDiscovering()) {
			this.picker.bluetoothAdapter.cancelDiscovery();
		}
		this.picker.bluetoothAdapter.startDiscovery();
		view.setVisibility(8);
		this.picker.progressBar.setVisibility(0);
	}
}
