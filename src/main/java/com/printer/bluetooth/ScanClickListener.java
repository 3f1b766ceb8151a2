package com.printer.bluetooth;

import android.view.View;

final class ScanClickListener implements View.OnClickListener {

	private DevicePicker picker;

	ScanClickListener(DevicePicker picker) {
		this.picker = picker;
	}

	/**
	 * Any running discovery is cancelled and then restarted. The scan button is hidden
	 * and the spinner shown.
	 */
	public final void onClick(View view) {
		this.picker.activity.setProgressBarIndeterminateVisibility(true);
		this.picker.otherDevicesLabel.setVisibility(View.VISIBLE);
		if (this.picker.bluetoothAdapter.isDiscovering()) {
			this.picker.bluetoothAdapter.cancelDiscovery();
		}
		this.picker.bluetoothAdapter.startDiscovery();
		view.setVisibility(View.GONE);
		this.picker.progressBar.setVisibility(View.VISIBLE);
	}
}
