/*
 * Collects printer command bytes and text into one fixed byte array and sends it to a Bluetooth
 * printer over an RFCOMM socket in a single write. Callers get the shared object from
 * getTransientInstance, call connect once, append with printCommand, printText,
 * printTextWithCommand, printSpaces or printTextTruncated, then flush with printAll or
 * printAllDefault, which empties the array. connect starts a BluetoothWorker thread that reads
 * replies up to three bytes at a time and passes them to onDataReceived, so that method runs on
 * two threads. release closes the socket and empties the static slot, so the next
 * getTransientInstance builds a new object.
 */
package com.dravevo.isolutions.cablenotes.printer;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;
import java.util.UUID;

public class BluetoothPrinter2 {

    private String TAG = BluetoothPrinter2.class.getName();


    /**
     * Passed to createRfcommSocketToServiceRecord, so connect targets the service record with this
     * UUID.
     */
    private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    /**
     * Null until connect succeeds and again after disconnect; connect and printAll treat null as
     * not connected.
     */
    private BluetoothWorker worker;
    private static BluetoothPrinter2 transientInstance;
    private static BluetoothPrinter2 persistentInstance;
    /**
     * Capacity of buffer; the append methods check no bound, so a write past index 8190 throws
     * ArrayIndexOutOfBoundsException from the array store itself.
     */
    private static int MAX_BUFFER_SIZE = 8191;
    private boolean keepPersistent;
    private byte[] buffer = new byte[MAX_BUFFER_SIZE];
    /**
     * Index of the last byte written, not a count: -1 means empty, so every append pre-increments
     * and printAll sends bufferLength + 1 bytes.
     */
    private int bufferLength = -1;
    /**
     * Three-slot reply store filled by onDataReceived; responseIndex is the last slot written and
     * is -1 right after a reset.
     */
    private byte[] responseBuffer;
    private int responseIndex = -1;
    /**
     * Set by disconnect and never cleared on this object; it tells the worker that a read failure
     * is expected and must not call release again.
     */
    private boolean stopping = false;
    /**
     * connect passes expectedTag and the worker passes workerType to onDataReceived; while the two
     * differ, only connect resets the reply store and worker data is appended.
     */
    private static int expectedTag;
    private static int workerType = 1;

    /**
     * Private, so instances come from getTransientInstance; asks the default adapter to turn on
     * when present but disabled, without waiting for the result.
     */
    private BluetoothPrinter2(boolean keepPersistent) {
        this.keepPersistent = keepPersistent;

        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (mBluetoothAdapter != null) {
            if (!mBluetoothAdapter.isEnabled()) {
                mBluetoothAdapter.enable();
            }
        }
    }

    public static void clearPersistentInstance() {
        if (persistentInstance != null) {
            persistentInstance = null;
        }
    }

    /**
     * Returns the same object on every call until release or clearTransientInstance empties the
     * slot.
     */
    public static BluetoothPrinter2 getTransientInstance() {

        if (transientInstance == null) {
            transientInstance = new BluetoothPrinter2(false);
        }
        return transientInstance;
    }

    private void appendCommand(PrintCommand command) {
        // Pre-increment keeps bufferLength on the byte just written; the cast keeps only the low
        // eight bits of the code.
        bufferLength++;
        buffer[bufferLength] = (byte) (command.getCode());

    }

    public static void clearTransientInstance() {
        if (transientInstance != null) {
            transientInstance = null;
        }
    }

    /**
     * Sends bytes 0 through bufferLength as one array, waits time milliseconds, then starts a
     * fresh buffer. When not connected nothing is sent but the buffer is still emptied; an empty
     * buffer sends a zero-length array.
     */
    public void printAll(long time) throws Exception {
        Log.d(TAG, "printAll()==>before print");
        if (bufferLength >= MAX_BUFFER_SIZE) {
            Exception overflow = new Exception("Exceeding Maximum size of data can be printed is " + (MAX_BUFFER_SIZE) + " actual size of data is " + (bufferLength));
            // The buffered data is discarded before throwing, so the caller must rebuild the whole
            // print.
            bufferLength = -1;
            throw overflow;
        }
        // bufferLength holds the index of the last written byte
        byte[] printBuffer = new byte[bufferLength + 1];
        for (int i = 0; i < printBuffer.length; i++) {
            printBuffer[i] = buffer[i];
        }
        if (worker != null) {
            worker.writeBytes(printBuffer);
            try {
                // Gives the printer time to take the data before the next batch; an interrupt only
                // cuts the pause short.
                Thread.sleep(time);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        bufferLength = -1;
        buffer = new byte[MAX_BUFFER_SIZE];

        Log.d(TAG, "printAll()==>after print");
    }


    /**
     * Does nothing when a worker already exists. Makes two connect attempts 3 s apart:
     * connectTryCount is 2 on the first try and 3 on the second, and a failure at 3 rethrows the
     * IOException to the caller.
     */
    public void connect(BluetoothDevice device) throws IOException, InterruptedException
    {

        if (worker != null)
            return;

        BluetoothSocket socket = device.createRfcommSocketToServiceRecord(SPP_UUID);
        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (mBluetoothAdapter != null) {
            if (!mBluetoothAdapter.isEnabled()) {
                mBluetoothAdapter.enable();
            }
            // Discovery is stopped first because a running discovery slows RFCOMM connections.
            boolean result = mBluetoothAdapter.cancelDiscovery();
            Log.d("CANCEL DISCOVERY", "TEST [" + result + "]");
        }
        boolean success = false;
        int connectTryCount = 1;
        while (!success) {
            connectTryCount++;

            try {
                socket.connect();
                success = true;
            } catch (IOException e) {

                e.printStackTrace();
                Log.d("PrinteService", "connectTryCount==>" + connectTryCount);
                if (connectTryCount == 3) {
                    throw e;
                }
                try {
                    Thread.sleep(3000);
                } catch (Exception ie) {
                }
                success = false;
            }
        }
        // Resets the reply store to a fresh three-byte array before the worker can write into it.
        this.onDataReceived(new byte[3], 3, expectedTag);
        worker = new BluetoothWorker(socket);
        worker.start();

        Log.d(TAG, "connect(BluetoothDevice device)==>connected");
        waitForConnectCompleted();
    }

    public void printCommand(PrintCommand command) {

        // ESC K prefix before the command byte
        buffer[++bufferLength] = 0x1B;
        buffer[++bufferLength] = 0x4B;
        // appendCommand writes the third byte, so each call grows the buffer by three.
        appendCommand(command);

    }

    /**
     * Each space is its own appendText call, so count spaces add count command bytes plus count
     * space bytes; a count of zero or less adds nothing.
     */
    public void printSpaces(PrintCommand command, int count) throws Exception {
        for (int i = 0; i < count; i++)
            printTextTruncated(command, " ",false);

    }


    public void printText(PrintCommand command, String text) throws Exception {
        printTextWithCommand(command, text, null);
    }

    /**
     * Splits text into 32-char pieces, each with its own leading command byte and optional
     * trailing lastCharPrintCommand byte. Example: 70 chars give pieces of 32, 32 and 6; exactly
     * 64 chars leave an empty remainder, which appendText prints as one space.
     */
    public void printTextWithCommand(PrintCommand command, String text, PrintCommand lastCharPrintCommand) throws Exception {
        while (text.length() > 32) {
            String printText = text.substring(0, 32);
            appendText(command, printText, lastCharPrintCommand, false);
            text = text.substring(32);
        }
        appendText(command, text, lastCharPrintCommand,false);
    }

    /**
     * Null or empty text becomes one space. With truncate, text over 32 chars is cut to its first
     * 31; without it, such text throws before anything is appended, leaving the buffer unchanged.
     * The limit counts chars, while getBytes uses the platform default charset and may yield more
     * bytes.
     */
    public void appendText(PrintCommand command, String text, PrintCommand lastCharPrintCommand,boolean truncate) throws Exception {
        if (text == null)
            text = " ";
        if (text.length() == 0)
            text = " ";

        if(truncate && text.length() > 32){
            text = text.substring(0,31);
        }

        if (text.length() > 32) {
            throw new Exception("Exceeding max length of 32 chars for data; print cancelled");
        }

        appendCommand(command);
        byte[] textBuff = text.getBytes();
        for (int i = 0; i < textBuff.length; i++) {
            buffer[++bufferLength] = textBuff[i];

        }
        if (lastCharPrintCommand != null)
            appendCommand(lastCharPrintCommand);
    }

    public void printTextTruncated(PrintCommand command, String text, boolean truncate) throws Exception {
        appendText(command, text, null, truncate);
    }


    // ---------- Callback from worker ----------
    public synchronized void onDataReceived(byte[] data, int size, int status) {


        // the expected tag replaces the response buffer, anything else is appended to it
        if (status == expectedTag) {

            responseBuffer = data;
            responseIndex = -1;
        } else {
            // Once three bytes are stored, the next byte starts over at index 0.
            for (int i = 0; i < size; i++) {
                // Example: after a reset, five incoming bytes land at indexes 0, 1, 2, 0, 1; a
                // size of -1 from end of stream stores nothing.
                if (responseIndex >= 2) {
                    responseIndex = -1;
                }
                responseIndex++;
                responseBuffer[responseIndex] = data[i];
            }
        }
    }


    public void waitForConnectCompleted() throws InterruptedException {
        // Fixed pause after the worker starts, before the caller may print.
        Thread.sleep(800);
        Log.d(TAG, "waitForConnectCompleted");
    }


    public void printAllDefault() throws Exception {
        printAll(2000);
    }

    /**
     * Disconnects, then empties the static slot that matches keepPersistent. The worker calls it
     * on a read or write failure, so it can run on the worker thread.
     */
    public void release() {
        this.disconnect();
        if (keepPersistent) {
            clearPersistentInstance();
        } else {
            clearTransientInstance();
        }
    }


    /**
     * stopping is set before closing because closing the streams makes the worker's blocked read
     * fail, and the flag makes it exit without calling release a second time.
     */
    public void disconnect() {
        stopping = true;
        if (worker != null) {
            worker.closeStreams();
            worker = null;
        }
    }

    /**
     * Owns the socket and its streams; run blocks on reads until the streams close or a read
     * fails.
     */
    private class BluetoothWorker extends Thread {
        private InputStream input;
        private OutputStream output;
        private BluetoothSocket socket;

        public BluetoothWorker(BluetoothSocket socket) {

            Log.d(TAG, "WorkerThread(BluetoothSocket socket, String type)==>Creating worker thread");

            this.socket = socket;
            InputStream tmpIn = null;
            OutputStream tmpOut = null;

            // Get the BluetoothSocket input and output streams
            try {
                tmpIn = this.socket.getInputStream();
                tmpOut = this.socket.getOutputStream();
            } catch (IOException e) {
                // On failure both stream fields stay null, so later reads and writes fail and end
                // in release.
                Log.e(TAG, "WorkerThread==> temp sockets not created", e);
            }

            this.input = tmpIn;
            this.output = tmpOut;

        }

        /**
         * Closes input, output, then socket; an IOException skips the remaining closes in this
         * call.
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
                Log.e(TAG, "close() of connect socket failed", e);
            }
        }

        /**
         * A write failure releases the printer, closing the socket and emptying the static slot,
         * before the exception goes back to printAll.
         */
        public void writeBytes(byte[] msg) throws IOException {
            try {
                output.write(msg);

            } catch (Exception e) {
                Log.e(TAG, "Exception during write", e);
                release();
                throw e;
            }
        }

        public void run() {
            // Reads up to three bytes at a time, matching the three-slot reply store; the same
            // array is reused for every read.
            byte[] buffer = new byte[3];
            int bytes = 0; // bytes returned from read()
            while (true) {

                try {
                    bytes = input.read(buffer);

                    Log.d(TAG, "WorkerThread.run()==>no of bytes=" + bytes + " buffer" + buffer.toString() + new Date().toString());
                    Log.d(TAG, "WorkerThread.run()==>first_byte=" + Integer.toString(buffer[0], 16));
                    Log.d(TAG, "WorkerThread.run()==>sec_byte=" + Integer.toString(buffer[1], 16));
                    Log.d(TAG, "WorkerThread.run()==>third_byte=" + Integer.toString(buffer[2], 16));
                    BluetoothPrinter2.this.onDataReceived(buffer, bytes, workerType);

                } catch (IOException e) {
                    e.printStackTrace();
                    Log.d(TAG, "WorkerThread.run()==>stopped");
                    // stopping means disconnect closed the socket on purpose, so release is
                    // skipped.
                    if (stopping)
                        break;
                    BluetoothPrinter2.this.release();
                    break;
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.d(TAG, "WorkerThread.run()==>stopped because of exception" + e.getMessage());
                    if (stopping)
                        break;
                    BluetoothPrinter2.this.release();
                    break;
                }


            }

        }
    }
}
