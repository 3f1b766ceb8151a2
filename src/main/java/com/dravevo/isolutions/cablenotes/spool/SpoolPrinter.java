/*
 * Queues print jobs, each either raw command bytes from a CommandSource or text, and writes them
 * in order over a Bluetooth RFCOMM socket. The ConnectionProfile supplies the socket UUID and the
 * pause after connecting. connect must succeed before printAll, since printAll sends nothing
 * without a worker yet still empties the queue. connect also starts a SpoolWorker thread that
 * reads replies up to three bytes at a time into onDataReceived, and a read or write failure calls
 * release, which closes the socket and nulls the worker.
 */
package com.dravevo.isolutions.cablenotes.spool;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.util.Log;

import com.dravevo.isolutions.cablenotes.printer4.CommandSource;
import com.dravevo.isolutions.cablenotes.connection.ConnectionProfile;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SpoolPrinter {

    private String TAG = SpoolPrinter.class.getName();

    private SpoolWorker worker;
    /**
     * Package-visible queue kept in insertion order; printAll replaces it with a new list instead
     * of clearing it.
     */
    List<PrintJob> jobs = new ArrayList<>();

    /**
     * Three-slot reply store filled by onDataReceived; responseIndex is the last slot written and
     * is -1 after a reset.
     */
    private byte[] responseBuffer;
    private int responseIndex = -1;
    /**
     * Set by disconnect and never cleared; tells the worker a read failure is expected and must
     * not call release.
     */
    private boolean stopping = false;
    /**
     * connect passes expectedMarker and the worker passes workerType; while they differ, only
     * connect resets the reply store.
     */
    private static int expectedMarker;
    private static int workerType = 1;
    private CommandSource commands;
    private ConnectionProfile config;

    /**
     * Asks the default adapter to turn on when present but disabled, without waiting for the
     * result.
     */
    public SpoolPrinter(ConnectionProfile config, CommandSource commands) {
        this.commands = commands;
        this.config = config;
        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (mBluetoothAdapter != null) {
            if (!mBluetoothAdapter.isEnabled()) {
                mBluetoothAdapter.enable();
            }
        }
    }

    /**
     * Stores the array itself, not a copy, so changes made to it before printAll show in the
     * output; EscPosCommands returns a fresh array per call.
     */
    private void addBytesJob(byte[] data) {
        PrintJob job = new PrintJob();
        job.raw = true;
        job.data = data;
        jobs.add(job);
    }

    public void addNewLine() {

        addBytesJob(commands.getFirstCommand());

    }

    /**
     * One raw job per line, so addNewLines(3) queues three jobs; zero or less queues none.
     */
    public void addNewLines(int count) {
        for (int i = 0; i < count; i++)
            addNewLine();
    }

    /**
     * Text stays a string and is encoded only in printAll, with the platform default charset.
     */
    public void addText(String text) {

        PrintJob job = new PrintJob();
        job.raw = false;
        job.text = text;
        jobs.add(job);
    }


    public void addNormalSize() {
        addBytesJob(commands.getSecondCommand());
    }

    public void addDoubleSize() {
        addBytesJob(commands.getThirdCommand());
    }


    public void addTabStop() {
        addBytesJob(commands.getFifthCommand());
    }


    /**
     * Only queues the bytes; nothing reaches the printer until printAll, and jobs go out in queue
     * order, so call it before the jobs it should precede.
     */
    public void sendInitCommand() {

        // ESC @ initializes the printer
        addBytesJob(new byte[]{0x1B, 0x40, 0x00});

    }

    /**
     * Writes every job in order, then pauses time milliseconds. Text is sliced by chars: 250 chars
     * go out as 0-99, 100-199, then the remainder 200-249; 200 chars give two slices and no
     * remainder write; empty text writes nothing.
     */
    public void printAll(long time) throws IOException {
        Log.d(TAG, "printAll()==>before print");
        // Read once into a local so a disconnect from the worker thread cannot null the reference
        // mid-loop; later writes then fail with socket closed instead.
        SpoolWorker activeWorker = worker;
        if (activeWorker != null) {
            for (PrintJob job : jobs) {
                if (job.raw) {
                    // A failed write has already called release and propagates out, skipping the
                    // reset below, so the queue keeps its jobs.
                    activeWorker.writeBytes(job.data);
                } else {
                    // text is sent in slices of 100 characters
                    byte[] printBytes;
                    int slices = job.text.length() / 100;
                    for (int i = 0; i < slices; i++) {
                        String slice = job.text.substring(i * 100, (i + 1) * 100);
                        printBytes = slice.getBytes();
                        activeWorker.writeBytes(printBytes);
                    }
                    if (job.text.length() % 100 != 0) {
                        String remaining = job.text.substring(slices * 100);
                        printBytes = remaining.getBytes();
                        activeWorker.writeBytes(printBytes);
                    }

                }
            }
            try {
                Thread.sleep(time);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        // Also reached when not connected, so queued jobs are dropped unsent.
        jobs = new ArrayList<>();

        Log.d(TAG, "printAll()==>after print");
    }


    /**
     * Does nothing when a worker already exists. Makes two connect attempts 3 s apart; the failure
     * on the second, when connectTryCount reaches 3, is rethrown to the caller.
     */
    public void connect(BluetoothDevice device) throws IOException, InterruptedException
    {

        if (worker != null)
            return;

        BluetoothSocket socket = device.createRfcommSocketToServiceRecord(config.getUuid());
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
        // Resets the reply store to a fresh three-byte array before the worker starts writing into
        // it.
        this.onDataReceived(new byte[3], 3, expectedMarker);
        worker = new SpoolWorker(socket);
        worker.start();

        Log.d(TAG, "connect(BluetoothDevice device)==>connected");
        waitForConnectCompleted();
    }


    /**
     * Synchronized because connect and the worker thread both call it; the append branch copies
     * bytes because the worker reuses its read array. Example: after a reset, five bytes land at
     * indexes 0, 1, 2, 0, 1.
     */
    public synchronized void onDataReceived(byte[] data, int size, int status) {


        // the expected marker replaces the response buffer, anything else is appended to it
        if (status == expectedMarker) {

            responseBuffer = data;
            responseIndex = -1;
        } else {
            // Once three bytes are stored, the next byte starts over at index 0.
            for (int i = 0; i < size; i++) {
                if (responseIndex >= 2) {
                    responseIndex = -1;
                }
                responseIndex++;
                responseBuffer[responseIndex] = data[i];
            }
        }
    }


    public void waitForConnectCompleted() throws InterruptedException {
        // With SppPrinterConfig this sleeps 800 ms.
        Thread.sleep(config.getPacketSize());
        Log.d(TAG, "waitForConnectCompleted");
    }


    public void printAllDefault() throws IOException {
        printAll(2000);
    }

    /**
     * Only disconnects; the object can connect again, but stopping stays true, so later worker
     * read failures exit without calling release.
     */
    public void release() {
        this.disconnect();

    }

    /**
     * stopping is set before closing, so the worker's read that fails on the closed stream exits
     * without calling release again.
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
    private class SpoolWorker extends Thread {
        private InputStream input;
        private OutputStream output;
        private BluetoothSocket socket;

        public SpoolWorker(BluetoothSocket socket) {

            Log.d(TAG, "WorkerThread(BluetoothSocket socket, String type)==>Creating worker thread");

            this.socket = socket;
            InputStream tmpIn = null;
            OutputStream tmpOut = null;

            // Get the BluetoothSocket input and output streams
            try {
                tmpIn = this.socket.getInputStream();
                tmpOut = this.socket.getOutputStream();
            } catch (IOException e) {
                // On failure both stream fields stay null, so the first read or write fails and
                // ends in release.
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
         * Takes output into a local and throws IOException once closeStreams has nulled it; every
         * failure calls release before rethrowing to printAll.
         */
        public void writeBytes(byte[] msg) throws IOException {
            try {
                OutputStream out = output;
                if (out == null) {
                    throw new IOException("socket closed");
                }
                out.write(msg);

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
                    SpoolPrinter.this.onDataReceived(buffer, bytes, workerType);

                } catch (IOException e) {
                    e.printStackTrace();
                    Log.d(TAG, "WorkerThread.run()==>stopped");
                    // stopping means disconnect closed the socket on purpose, so release is
                    // skipped.
                    if (stopping)
                        break;
                    SpoolPrinter.this.release();
                    break;
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.d(TAG, "WorkerThread.run()==>stopped because of exception" + e.getMessage());
                    if (stopping)
                        break;
                    SpoolPrinter.this.release();
                    break;
                }


            }

        }

    }

    /**
     * raw selects data; otherwise text is written, and the other field stays null.
     */
    class PrintJob {
        public boolean raw;
        public byte[] data;
        public String text;
    }
}
