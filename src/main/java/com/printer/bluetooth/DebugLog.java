package com.printer.bluetooth;

import android.util.Log;

/**
 * Log output of the Bluetooth printer classes, under one tag.
 */
final class DebugLog {
	private static final String TAG = "BluetoothPrinter";

	/**
	 * True when the tag is set loggable at DEBUG, e.g. with adb shell setprop.
	 */
	static boolean isDebugMode() {
		return Log.isLoggable(TAG, Log.DEBUG);
	}

	/**
	 * Logs the name of the calling method.
	 */
	static void logTrace() {
		logTrace(new Throwable().getStackTrace()[1].getMethodName());
	}

	static void logTrace(String message) {
		Log.d(TAG, message);
	}

	static void logException(Exception e) {
		Log.e(TAG, "", e);
	}

	static void logException(String message, Exception e) {
		Log.e(TAG, message, e);
	}

	/**
	 * Upper-case hex, each byte followed by a space: { 0x1B, 0x00 } gives "1B 00 ".
	 */
	static String bytesToHex(byte[] bytes) {
		StringBuilder hex = new StringBuilder();
		for (byte b : bytes)
			hex.append(String.format("%02X ", b));
		return hex.toString();
	}
}
