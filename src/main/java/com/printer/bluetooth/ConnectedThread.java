/*
 * Polls the socket's input stream on this thread, while write sends bytes on the caller's thread.
 * Bytes other than lone acknowledgements collect in printer.responseBytes at responseLength. When
 * the count reaches 4 or 8, their hex text is matched to a printer status and reported through
 * setStatusText and notifyStatus. The loop ends on cancel, or on an IOException, which is reported
 * as connectionLost.
 */
package com.printer.bluetooth;

import android.bluetooth.BluetoothSocket;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;

final class ConnectedThread extends Thread {
	private final BluetoothSocket socket;
	private final InputStream inputStream;
	private final OutputStream outputStream;
	private boolean isCancelled = false;

	private BluetoothPrinter printer;

	public ConnectedThread(BluetoothPrinter printer, BluetoothSocket socket) {
		this.printer = printer;
		this.socket = socket;
		OutputStream tmpOut = null;
		InputStream tmpIn = null;
		try {
			tmpIn = socket.getInputStream();
			tmpOut = socket.getOutputStream();
		} catch (IOException e) {
			DebugLog.logException("temp sockets not created", e);
		}
		// Either stream stays null if getting it failed.
		this.inputStream = tmpIn;
		this.outputStream = tmpOut;
	}

	public final void cancel() {
		// The flag stops the loop at its next check. Closing the socket makes a pending stream
		// call throw, and run handles that as a lost connection.
		this.isCancelled = true;
		try {
			if (socket != null)
				socket.close();
		} catch (Exception ignored) {
		}
	}

	public final void run() {
		int readData = 0;
		byte[] buffer = new byte[32];
		int available = 0;
		while (!isCancelled) {
			try {
				available = inputStream.available();
				// With no input pending and an ack queued, one queued entry is dropped on each
				// pass. The peek check first keeps take from blocking on an empty queue.
				if ((available == 0) && (printer.ackQueue.peek() != null))
					printer.ackQueue.take();
				if (available == 0)
					continue;
				readData = inputStream.read(buffer);
				if (readData > 0) {
					// a single 0xAA byte acknowledges a queued write
					if ((readData == 1) && (buffer[0] == -86)) {
						printer.ackQueue.poll();
						continue;
					} else {
						// If a chunk would run past responseBytes, the catch clears the array and
						// resets responseLength to 0. The chunk then counts as zero bytes, so
						// collecting starts again from empty.
						try {
							System.arraycopy(buffer, 0, printer.responseBytes,
									printer.responseLength, readData);
						} catch (ArrayIndexOutOfBoundsException e) {
							readData = 0;
							printer.responseLength = 0;
							Arrays.fill(printer.responseBytes, (byte) 0);
						}
						printer.responseLength += readData;
						DebugLog.logTrace("Read Length : " + readData);
						DebugLog.logTrace("readBytes : " + printer.responseLength);
						DebugLog.logTrace("buffer from Printer : "
								+ DebugLog.bytesToHex(buffer));
						DebugLog.logTrace("Reading from Printer :"
								+ DebugLog.bytesToHex(printer.responseBytes));
					}
				}
				if ((printer.responseLength == 4) || (printer.responseLength == 8)) {
					String readBuffer = DebugLog.bytesToHex(printer.responseBytes);
					DebugLog.logTrace("Reading buf Printer :" + readBuffer);
					printer.responseLength = 0;
					// The switch on readBuffer.hashCode with an equals check in each case maps the
					// three known replies to 0, 1 or 2. Any other text, including a hash match
					// with different text, gives -1.
					switch (readBuffer.hashCode()) {
					case -1503363183:
						if (readBuffer.equals("1B 00 55 00 ")) {
							readData = 0;
							break;
						}
						readData = -1;
						break;
					case -1473810511:
						if (readBuffer.equals("1B 00 66 00 ")) {
							readData = 1;
							break;
						}
						readData = -1;
						break;
					case -1472886990:
						if (readBuffer.equals("1B 00 67 00 ")) {
							readData = 2;
							break;
						}
						readData = -1;
						break;
					default:
						readData = -1;
					}
					switch (readData) {
					case 0:
						printer.setStatusText("Bluetooth Printer is Switched Off");
						printer.notifyStatus(9,
								"Bluetooth Printer is Switched Off");
						printer.connectionLost();
						break;
					case 1:
						printer.setStatusText("PAPER OUT");
						printer.notifyStatus(7,
								"PAPER OUT");
						break;
					case 2:
						printer.setStatusText("PAPER IN");
						printer.notifyStatus(8,
								"PAPER IN");
						break;
					default:
						// Battery example: for text starting "1B 42 5A", the third token 5A
						// decodes as 0x5A = 90, so the status reads "Battery level: 90%" and
						// notifyStatus gets "90".
						if (readBuffer.startsWith("1B 42 ")) {
							String readValue = readBuffer.split(" ")[2];
							int battery = Integer.decode("0x" + readValue);
							printer.setStatusText("Battery level: "
											+ String.valueOf(battery) + "%");
							printer.notifyStatus(6,
									String.valueOf(battery));
						}
						break;
					}
				}
			} catch (IOException e) {
				DebugLog.logException("disconnected", e);
				printer.connectionLost();
				break;
			} catch (InterruptedException e1) {
				e1.printStackTrace();
			}

		}
	}

	public final void write(byte[] buffer) {
		try {
			this.outputStream.write(buffer);
		} catch (IOException ioe) {
			printer.connectionLost();
		}
	}
}
