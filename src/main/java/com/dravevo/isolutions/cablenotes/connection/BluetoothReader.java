/*
 * Reads bytes from a Bluetooth input stream on a background thread, three bytes per read, and
 * passes each chunk to storeBytes, which keeps the most recent bytes in a three-slot ring. The
 * thread loops until the stream ends or a read fails. stop() sets the shared stopped flag and then
 * closes the input, output and socket, which ends a blocked read. The flag tells the thread
 * whether the shutdown was asked for, so it only calls close() itself when the stream ended on its
 * own.
 */
package com.dravevo.isolutions.cablenotes.connection;

import android.bluetooth.BluetoothSocket;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;

public class BluetoothReader {

    private ReaderThread readerThread;
    /**
     * Set by stop() before the streams are closed, so the reader thread can tell an asked-for
     * shutdown from a lost connection.
     */
    private boolean stopped;
    private String TAG;
    private byte[] buffer;
    private int writePos;
    /**
     * storeBytes with defaultMarker appends bytes to the ring; with resetMarker it swaps in a new
     * backing array and rewinds.
     */
    private static int defaultMarker = 1;
    private static int resetMarker = 0;

    public void close() {
        stop();
    }

    /**
     * Synchronized so a reset from another thread cannot interleave with the reader thread's
     * appends. A reset makes buffer refer to the caller's array itself and sets writePos to -1, so
     * the next byte lands at index 0. An append needs a prior reset, since buffer is otherwise
     * null, and needs an array of at least three slots.
     */
    public synchronized void storeBytes(byte[] sourceBuffer, int len, int mark) {

        if (mark == resetMarker) {

            buffer = sourceBuffer;
            writePos = -1;
        } else {
            for (int i = 0; i < len; i++) {
                // Wraps after index 2: with writePos at 2, the next byte resets it to -1 and is
                // written at 0, so buffer always holds the latest three bytes.
                if (writePos >= 2)
                    writePos = -1;
                buffer[++writePos] = sourceBuffer[i];
            }
        }
    }

    /**
     * The flag is set first, so that when closing the streams makes run() fail or see end of
     * stream, the thread exits without calling close() again.
     */
    public void stop() {
        stopped = true;
        if (readerThread != null) {
            readerThread.closeStreams();
            readerThread = null;
        }
    }

    private class ReaderThread extends Thread {
        BluetoothReader owner;
        private InputStream input;
        private OutputStream output;
        private BluetoothSocket socket;

        /**
         * Closes input, then output, then socket, nulling each one; one try covers all three, so a
         * failure is logged and the remaining closes are skipped.
         */
        public void closeStreams() {
            try {
                if (input != null) {
                    input.close();
                    input = null;
                }
                if (output != null) {
                    output.close();
                    output = null;
                }
                if (socket != null) {
                    socket.close();
                    socket = null;
                }
            } catch (IOException e) {
                Log.e(owner.TAG, "close() of connect socket failed", e);

            }

        }

        @Override
        public void run() {

            byte[] byteBuffer = new byte[3];
            int noOfBytes = 0;

            while (true) {

                try {

                    // Blocks until data arrives; -1 means the remote end closed the stream.
                    noOfBytes = input.read(byteBuffer);
                    if (noOfBytes < 0) {
                        // Only a shutdown that was not asked for triggers close(); after stop()
                        // the flag is already set.
                        if (!owner.stopped) {
                            owner.close();
                        }
                        break;
                    }

                    // All three slots are logged even when fewer bytes were read, so the later
                    // slots can hold bytes from an earlier read.
                    Log.d(owner.TAG, "WorkerThread.run()==>no of bytes="
                            + noOfBytes + " buffer" + byteBuffer.toString()
                            + new Date().toString());
                    Log.d(owner.TAG,
                            "WorkerThread.run()==>first_byte="
                                    + Integer.toString(byteBuffer[0], 16));
                    Log.d(owner.TAG,
                            "WorkerThread.run()==>sec_byte="
                                    + Integer.toString(byteBuffer[1], 16));
                    Log.d(owner.TAG,
                            "WorkerThread.run()==>third_byte="
                                    + Integer.toString(byteBuffer[2], 16));

                    owner.storeBytes(byteBuffer, noOfBytes, defaultMarker);
                } catch (IOException e) {
                    e.printStackTrace();
                    Log.d(owner.TAG, "WorkerThread.run()==>stopped");
                    // An IOException after stop() is the expected result of closing the stream, so
                    // the loop just exits.
                    if (owner.stopped) {
                        break;
                    }
                    owner.close();
                    break;
                } catch (Exception e) {
                    e.printStackTrace();

                    Log.d(owner.TAG,
                            "WorkerThread.run()==>stopped because of exception"
                                    + e.getMessage());
                    if (owner.stopped) {

                        break;
                    }

                    owner.close();

                    break;
                }

            }
        }


    }
}
