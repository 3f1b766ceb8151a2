/*
 * Queues text and command bytes for a Bluetooth printer, then sends them in order over an RFCOMM
 * socket. Formatting methods such as sendLineFeed and sendCenterAlign take their bytes from the
 * CommandSource and add them to items, next to text added by addText. Nothing is written until
 * printAll runs. connect has to succeed first: without a worker, printAll only empties the queue.
 * The worker thread does the socket writes and, in its run loop, reads replies into a three-byte
 * buffer through appendData.
 */
package com.dravevo.isolutions.cablenotes.device;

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

public class QueuedPrinter {

    /**
     * These are the action codes appendData checks: sentinel installs a new buffer, and any other
     * value copies read bytes into the existing one.
     */
    private static int readFlag = 1;
    private static int sentinel = 0;

    private String TAG = QueuedPrinter.class.getName();
    /**
     * Holds the latest reply bytes from the printer as a three-slot ring; connect replaces it with
     * a zeroed array before the worker starts.
     */
    private byte[] buffer;

	private WorkerThread worker;
    /**
     * Position of the last byte written into buffer; -1 means the next byte goes to slot 0.
     */
    private int writeIndex = -1;
    /**
     * closeConnection sets this before closing the streams, so the worker's failing read returns
     * quietly instead of calling disconnect again.
     */
    private boolean stopped = false;

    private ConnectionProfile config;

    /**
     * Pending items in the order they were queued; printAll replaces this with a new empty list
     * after a run that doesn't throw.
     */
    List<PrintItem> items = new ArrayList<PrintItem>();
	private CommandSource commands;

	/**
	 * Switches the default Bluetooth adapter on if the device has one and it is off; no connection
	 * is opened here.
	 */
	public QueuedPrinter(ConnectionProfile config, CommandSource commands) {
        this.commands = commands;
        this.config = config;
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();

        if(adapter!=null && !adapter.isEnabled())
        {
            adapter.enable();
        }
    }

	/**
	 * Stores the given array itself in the item, so changes to it before printAll change what gets
	 * sent.
	 */
	private void addRaw(byte[] what) {
        PrintItem item = new PrintItem();
        item.isCommand = true;
        item.data = what;
        items.add(item);
	}

	public void sendLineFeed() {
		addRaw(commands.getFirstCommand());
	}

    /**
     * Does nothing if a worker already exists. Otherwise it opens an RFCOMM socket for the
     * profile's UUID, cancels discovery, connects, resets buffer, starts the worker and waits. A
     * second failed connect attempt rethrows the IOException, and no worker is created.
     */
    public void connect(BluetoothDevice device) throws IOException, InterruptedException
    {
        if(worker==null)
        {
            BluetoothSocket socket= device.createRfcommSocketToServiceRecord(this.config.getUuid());
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            if(adapter!=null)
            {
                if(!adapter.isEnabled())
                    adapter.enable();
                // Discovery is cancelled before connecting because Android's Bluetooth
                // documentation notes that an ongoing discovery slows connections down.
                boolean cancelled = adapter.cancelDiscovery();
                Log.d("CANCEL DISCOVERY","TEST ["+ cancelled +"]");
            }
            boolean connected = false;
            // The count is raised before each attempt, so the first attempt sees 2 and the second
            // sees 3. A failure at 3 rethrows, which gives two attempts in all.
            int connectTryCount = 1;
            while (!connected)
            {
                connectTryCount++;
                try {
                    socket.connect();
                    connected = true;
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                    Log.d("PrinteService","connectTryCount==>"+ connectTryCount);
                    if(connectTryCount==3)
                        throw e;

                    try {
                        // Waits 3 seconds between the two attempts; an interruption during the
                        // wait is ignored.
                        Thread.sleep(3000);
                    } catch (Exception ex) {

                    }
                    connected = false;
                }
            }

            // The zeroed three-byte buffer has to be in place before the worker starts, because
            // the worker's appendData calls write into it.
            appendData(new byte[3], 3, sentinel);
            worker = new WorkerThread(socket);
            worker.start();

            Log.d(TAG,"connect(BluetoothDevice device)==>connected") ;
            // Sleeps for the profile's packet size in milliseconds (800 with DefaultServiceConfig)
            // before connect returns.
            waitForConnect();
        }
    }

    /**
     * Each text item counts as one line in printAll's pacing.
     */
    public void addText(final String text) {
        PrintItem item = new PrintItem();
        item.isCommand = false;
        item.text = text;
        items.add(item);
    }

    /**
     * With action equal to sentinel, this replaces buffer with value and resets writeIndex.
     * Otherwise it copies the first len bytes of value, wrapping after slot 2. For example,
     * starting from -1, five bytes land in slots 0,1,2,0,1 and leave writeIndex at 1. A len of
     * zero or less copies nothing. It is synchronized because both connect and the worker thread
     * call it.
     */
    public synchronized void appendData(byte[] value,int len,int action)
    {
        if(action==sentinel)
        {
            buffer=value;
            writeIndex=-1;
        }
        else
        {
            for(int i=0;i<len;i++)
            {
                if(writeIndex>=2)
                    writeIndex=-1;
                buffer[++writeIndex]=value[i];
            }
        }
    }

	/**
	 * Queues numLines line-feed commands; zero or a negative count queues none.
	 */
	public void feedLines(int numLines) {
		for (int i = 0; i < numLines; i++) {
            sendLineFeed();
		}
	}

    public void sendSettings(int bitmapDpi, boolean highDpi) {
        // ESC '@' followed by the four bytes of bitmapDpi (high byte first) and the y-mode byte
        int n1 = (bitmapDpi >> 24);
        int n2 = (bitmapDpi >> 16);
        int n3 = (bitmapDpi >> 8);
        int n4 = (bitmapDpi);
        byte y_mode = (byte)(highDpi == false ? 0 : 0x1B);

        // Each (byte) cast keeps only the low eight bits of the shifted value. For example, 203
        // gives the bytes 0, 0, 0, 0xCB.
        addRaw(new byte[] { 0x1B, 0x40, (byte) n1, (byte) n2, (byte) n3, (byte) n4, y_mode });
    }

	/**
	 * Writes every queued item through the worker in queue order, then sleeps for timeout
	 * milliseconds. Without a worker nothing is sent, but the queue is still cleared. An
	 * IOException from a write propagates and leaves items as they were.
	 */
	public void printAll(long timeout) throws IOException {

		if(worker!=null)
		{
            int lineCount = 0;
            for (int i = 0; i < items.size(); i++) {
                PrintItem item = items.get(i);

                if (item.isCommand) {
                    worker.writeData(item.data);
                } else {
                    lineCount++;
                    String str = item.text;
                    // Text is split by characters, not bytes. For example, 250 characters gives
                    // chunks = 2, which sends 0–99 and 100–199, and the check below then sends
                    // 200–249.
                    int chunks = str.length() / 100;

                    // Text is sent in chunks of 100 characters
                    for (int s = 0; s < chunks; s++) {
                        // getBytes uses the platform default charset, so one chunk can come to
                        // more than 100 bytes.
                        byte[] send = str.substring(s * 100, (s + 1) * 100).getBytes();
                        worker.writeData(send);
                    }

                    // The tail is sent only when the length is not a multiple of 100, so an empty
                    // string sends nothing.
                    if (str.length() % 100 != 0) {
                        byte[] send = str.substring(chunks * 100).getBytes();
                        worker.writeData(send);
                    }

                    // Pauses one second after every 13th text item; command items don't count
                    // toward lineCount.
                    if (lineCount % 13 == 0) {
                        try {
                            Log.d("PRINT_ALL", "Waiting... :: " + i + " :: lineCount: " + lineCount);
                            Thread.sleep(1000);
                        } catch (InterruptedException e1) {
                            e1.printStackTrace();
                        }
                    }
                }
            }

            try {
                // An interrupt cuts this wait short, and the queue is cleared anyway.
                Thread.sleep(timeout);
            } catch (InterruptedException e1) {
                e1.printStackTrace();
            }
		}

        items = new ArrayList<PrintItem>();
    }

    /**
     * The style and alignment methods below each queue one CommandSource array; with
     * PrinterCommands, only sendCenterAlign queues any bytes.
     */
    public void sendRegularStyle() {
		addRaw(commands.getSecondCommand());
    }

    public void sendDoubleHeight() {
		addRaw(commands.getThirdCommand());
    }

    public void sendBoldStyle() {
        addRaw(commands.getFourthCommand());
    }

	public void sendLeftAlign() {
		addRaw(commands.getFifthCommand());
	}

    public void sendCenterAlign() {
		addRaw(commands.getSixthCommand());
    }

    public void waitForConnect() throws InterruptedException {
        Thread.sleep(this.config.getPacketSize());
        Log.d(TAG,"waitForConnectCompleted");
    }

    /**
     * Flushes the queue like printAll, then waits 2 seconds.
     */
    public void pauseBriefly() throws IOException {
		printAll(2000);
    }

    public void disconnect() {
		closeConnection();
    }

    /**
     * If there is no worker, this only sets stopped.
     */
    public void closeConnection() {
        stopped = true;

        if(worker!=null)
        {
            worker.closeStreams();
            worker = null;
        }
    }

    /**
     * Command items carry data and text items carry text; printAll reads only the field that
     * matches isCommand.
     */
    class PrintItem {
        public boolean isCommand;
        public byte[] data;
        public String text;
    }

    /**
     * Owns the socket and its streams. writeData runs on the caller's thread, while run reads
     * replies on this thread.
     */
    private class WorkerThread extends Thread {
        private BluetoothSocket socket;
        private InputStream input;
        private OutputStream output;

        /**
         * If getting either stream fails, the error is only logged and that stream is left null.
         */
        public WorkerThread(BluetoothSocket socket) {
            Log.d(TAG, "WorkerThread(BluetoothSocket socket, String type)==>Creating worker thread");
            this.socket = socket;
            InputStream tmpIn = null;
            OutputStream tmpOut = null;

            try {
                tmpIn = socket.getInputStream();
                tmpOut = socket.getOutputStream();
            } catch (IOException e) {
                Log.e(TAG, "WorkerThread==> temp sockets not created", e);
            }

            input = tmpIn;
            output = tmpOut;
        }

        /**
         * Closes the input, then the output, then the socket, clearing each one. An IOException is
         * logged and skips the closes that remain.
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
         * Logs any write failure and rethrows it, so printAll's caller receives it.
         */
        public void writeData(byte[] buf) throws IOException {
            try {
                    output.write(buf);
                } catch (Exception ex) {
                    Log.e(TAG, "Exception during write", ex);
                    throw ex;
                }
        }

        /**
         * Blocks on reads of up to three bytes and hands each result to appendData.
         * closeConnection closes the streams, which makes the read throw. If stopped is set, the
         * thread just ends; otherwise it calls disconnect.
         */
        @Override
        public void run() {
            byte[] buf = new byte[3];
            int read = -1;

            try {
                while (true) {
                    // read can return fewer than three bytes, and appendData copies only that
                    // many, although the logs below show all three slots.
                    read = input.read(buf);

                    Log.d(TAG, "WorkerThread.run()==>no of bytes=" + read + " buffer" + buf.toString() + new Date().toString());
                    Log.d(TAG, "WorkerThread.run()==>first_byte=" + Integer.toString(buf[0], 16));
                    Log.d(TAG, "WorkerThread.run()==>sec_byte=" + Integer.toString(buf[1], 16));
                    Log.d(TAG, "WorkerThread.run()==>third_byte=" + Integer.toString(buf[2], 16));

                    appendData(buf, read, readFlag);
                }
            } catch (IOException ex) {
                ex.printStackTrace();
                Log.d(TAG, "WorkerThread.run()==>stopped");
                if (stopped)
                    return;
            } catch (Exception e) {
                e.printStackTrace();
                Log.d(TAG, "WorkerThread.run()==>stopped because of exception" + e.getMessage());
                if (stopped)
                    return;
            }
            //If we reach here, reading failed without a requested stop, so we disconnect.
            disconnect();
        }
    }
}
