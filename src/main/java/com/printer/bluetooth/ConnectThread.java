/*
 * Opens an insecure RFCOMM socket to the chosen device on BluetoothPrinter.PRINTER_UUID and
 * connects it on its own thread. Any failure calls connectionFailed and restarts
 * BluetoothPrinter.INSTANCE. On success it clears the printer's connectThread while holding the
 * INSTANCE lock, then passes the socket and device to connected.
 */
package com.printer.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import java.io.IOException;

final class ConnectThread extends Thread {
	private final BluetoothSocket socket;
	private final BluetoothDevice device;

	private BluetoothPrinter printer;

	public ConnectThread(BluetoothPrinter printer, BluetoothDevice device) {
		this.printer = printer;
		this.device = device;
		BluetoothSocket socket = null;
		// If creating the socket throws, the field stays null and run reports a failure instead of
		// trying to connect.
		try {
			socket = device
					.createInsecureRfcommSocketToServiceRecord(BluetoothPrinter.PRINTER_UUID);
		} catch (IOException e) {
			DebugLog.logException("create() failed", e);
		}
		this.socket = socket;
	}

	public final void cancel() {
		DebugLog.logTrace();
		try {
			this.socket.close();
		} catch (IOException e) {
			DebugLog.logException("close() of connect socket failed", e);
		}
	}

	public final void run() {
		setName("ConnectThread");
		// Discovery is cancelled first because a running scan slows down connecting.
		this.printer.bluetoothAdapter.cancelDiscovery();
		if (this.socket == null) {
			this.printer.connectionFailed();
			BluetoothPrinter.INSTANCE.start();
			return;
		}
		try {
			this.socket.connect();
		} catch (IOException e) {
			DebugLog.logTrace("*** Connect IOE - 1 ***");
			this.printer.connectionFailed();
			try {
				this.socket.close();
			} catch (IOException e1) {
				DebugLog.logTrace("*** Connect IOE - 2 ***");
			}
			BluetoothPrinter.INSTANCE.start();
			return;
		}
		synchronized (BluetoothPrinter.INSTANCE) {
			this.printer.connectThread = null;
		}
		this.printer.connected(this.socket, this.device);
	}
}
