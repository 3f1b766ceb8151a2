package com.printer.bluetooth;

import android.content.DialogInterface;

final class DevicePickerCancelListener implements DialogInterface.OnCancelListener {

	private DevicePicker picker;

	DevicePickerCancelListener(DevicePicker picker) {
		this.picker = picker;
	}

	/**
	 * Closing the picker, by a pick or by back, stops discovery and drops its receiver.
	 */
	public final void onCancel(DialogInterface dialog) {
		this.picker.release();
	}
}
