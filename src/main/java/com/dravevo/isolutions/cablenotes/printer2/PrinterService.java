/*
 * A single shared PrinterService writes text and command bytes straight to a Bluetooth printer
 * over an RFCOMM socket, with no queue. getInstance creates it lazily. connect opens the socket
 * and starts a reader thread, and after that printLine, newLine and the style methods write at
 * once. Writes made before connect or after closeConnection are dropped, because writeBytes writes
 * only when a worker exists. shutdown closes the connection and clears the instance, so the next
 * getInstance builds a fresh one.
 */
package com.dravevo.isolutions.cablenotes.printer2;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.text.Layout;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;
import java.util.UUID;

public class PrinterService {

    private String tag = PrinterService.class.getName();
    private static int readFlag = 1;
    private static int sentinel = 0;
    private byte[] inputBuffer;
    private static PrinterService instance;

    private static int BUFFER_SIZE = 8191;
    private int pendingIndex = -1;
    private int writeIndex = -1;
    private ConnectionThread worker;
    private byte[] buffer;
    /**
     * closeConnection sets this so the reader thread's failing read ends quietly. An instance
     * created after shutdown starts with it false.
     */
    private boolean stopped = false;
    private boolean secure;
    private static final UUID serviceUuid = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    /**
     * Switches the default adapter on if it is present and off; no connection is opened here.
     */
    private PrinterService(boolean secure) {
        this.inputBuffer = new byte[BUFFER_SIZE];
        this.secure = secure;
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();

        if(adapter!=null && !adapter.isEnabled())
        {
            adapter.enable();
        }
    }

    /**
     * Creates the instance on the first call, with secure set to false, and returns that same one
     * until resetInstance clears it.
     */
    public static PrinterService getInstance() {
        if (instance == null) {
            instance = new PrinterService(false);
        }
        return instance;
    }

	private void sendCommand(PrinterCommand command) {
        writeBytes(command.getData());
	}
	
	/**
	 * Only drops the shared reference without closing any connection, which is why shutdown calls
	 * closeConnection first.
	 */
	public static void resetInstance() {
		if (instance != null) {
			instance = null;
		}
	}

    /**
     * Encodes with the platform default charset and writes at once through writeBytes.
     */
    private void sendText(String text) {
        writeBytes(text.getBytes());
    }

	public void feedLines(int numLines) {
		for (int i = 0; i < numLines; i++) {
			newLine();
		}
	}
	
	/**
	 * Sleeps the calling thread; an interrupt ends the wait early and is only printed.
	 */
	public void pause(long timeout) {
		Log.d(tag,"printAll()==>before print");
		try {
			Thread.sleep(timeout);
		} catch (InterruptedException e1) {
			e1.printStackTrace();
		}

		Log.d(tag,"printAll()==>after print");
	}

    /**
     * Does nothing if a worker already exists. Otherwise it makes at most two connect attempts 3
     * seconds apart and rethrows the second failure. It then resets buffer, starts the reader
     * thread and sleeps 800 ms.
     */
    public void connect(BluetoothDevice device) throws IOException, InterruptedException
    {
        if(worker==null)
        {
            BluetoothSocket socket= device.createRfcommSocketToServiceRecord(serviceUuid);
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            if(adapter!=null)
            {
                if(!adapter.isEnabled())
                    adapter.enable();
                boolean cancelled = adapter.cancelDiscovery();
                Log.d("CANCEL DISCOVERY","TEST ["+ cancelled +"]");
            }
            boolean connected = false;
            // Raised before each try, so the first attempt sees 2 and the second sees 3; a failure
            // at 3 rethrows.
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
                        Thread.sleep(3000);
                    } catch (Exception ex) {

                    }
                    connected = false;
                }
            }

            // The zeroed three-byte buffer must exist before the reader thread calls appendData.
            appendData(new byte[3], 3, sentinel);
            worker = new ConnectionThread(socket);
            worker.start();

            Log.d(tag,"connect(BluetoothDevice device)==>connected") ;
            waitForConnect();
        }
    }

    /**
     * Null or empty input becomes a single space, so a blank line still sends text followed by a
     * line feed.
     */
    public void printLine(final String data) {
        printAligned(data == null || data.length() == 0 ? " " : data, Layout.Alignment.ALIGN_NORMAL);
    }

	/**
	 * Writes the text and then a line feed.
	 */
	public void printAligned(final String data, final Layout.Alignment alignment) {
        sendText(data);
        newLine();
	}

    /**
     * Write errors are printed and swallowed here, so callers of printLine and the style methods
     * never see a failed send.
     */
    public void writeBytes(byte[] what) {
        if(worker!=null)
        {
            try{
                worker.writeData(what);
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
            }
        }
    }

    /**
     * sentinel installs value as the buffer and resets writeIndex. Any other action copies len
     * bytes, wrapping after slot 2; for example, four bytes starting from -1 fill slots 0,1,2,0.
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

	public void newLine() {
		sendCommand(PrinterCommand.LINE_FEED);
	}

    /**
     * With PrinterCommand's empty arrays, this and the other style and alignment methods below
     * write nothing.
     */
    public void setRegularStyle() {
		sendCommand(PrinterCommand.FONT_STYLE_REGULAR);
    }

    public void setDoubleHeight() {
		sendCommand(PrinterCommand.FONT_SIZE_DOUBLE_HEIGHT);
    }

	public void centerAlign() {
		sendCommand(PrinterCommand.FONT_CENTER_ALLIGN);
	}

    public void leftAlign() {
		sendCommand(PrinterCommand.FONT_LEFT_ALLIGN);
    }

    public void setNormalSize() {
        sendCommand(PrinterCommand.FONT_SIZE_NORMAL);
    }

    public void setBoldStyle() {
        sendCommand(PrinterCommand.FONT_STYLE_BOLD);
    }

    public void waitForConnect() throws InterruptedException {
        Thread.sleep(800);
        Log.d(tag,"waitForConnectCompleted");
    }

    /**
     * Waits 2 seconds on the calling thread.
     */
    public void pauseBriefly() {
		pause(2000);
    }

    /**
     * Closes the socket first and then clears the shared instance.
     */
    public void shutdown() {
		closeConnection();
		resetInstance();
    }

    /**
     * Sets stopped before closing the streams, so the reader's resulting exception doesn't trigger
     * shutdown again.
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
     * Holds the socket and its streams. writeData runs on the caller's thread, and run reads
     * replies on this thread.
     */
    private class ConnectionThread extends Thread {
        private BluetoothSocket socket;
        private InputStream input;
        private OutputStream output;

        public ConnectionThread(BluetoothSocket socket)
        {
            Log.d(tag,"WorkerThread(BluetoothSocket socket, String type)==>Creating worker thread") ;
            this.socket=socket;
            InputStream tmpIn = null;
            OutputStream tmpOut = null;

            try {
                tmpIn=socket.getInputStream();
                tmpOut=socket.getOutputStream();
            } catch (IOException e) {
                Log.e(tag, "WorkerThread==> temp sockets not created", e);
            }

            input=tmpIn;
            output=tmpOut;        	
        }

        public void closeStreams()
        {
            try {
                if(input!=null)
                {
                    input.close();
                    input = null;
                }

                if(output!=null)
                {
                    output.close();
                    output = null;
                }

                if(socket!=null)
                {
                    socket.close();
                    socket = null;
                }
            } catch (IOException e) {
                Log.e(tag, "close() of connect socket failed", e);
            }
        }

        /**
         * Logs a failed write and rethrows it to writeBytes, which swallows it.
         */
        public void writeData(byte[] buf) throws IOException {
            try {
                output.write(buf);
            } catch (Exception ex) {
                Log.e(tag, "Exception during write", ex);
                throw ex;
            }
    	}

        /**
         * Feeds each read of up to three bytes to appendData. An unexpected failure while stopped
         * is false calls shutdown, which also resets the shared instance.
         */
        @Override
        public void run() {
            byte[] buf = new byte[3];
            int read = -1;

            try {
                while (true) {
                    read = input.read(buf);

                    Log.d(tag,"WorkerThread.run()==>no of bytes="+ read + " buffer" + buf.toString() + new Date().toString());
                    Log.d(tag,"WorkerThread.run()==>first_byte="+ Integer.toString(buf[0], 16));
                    Log.d(tag,"WorkerThread.run()==>sec_byte="+ Integer.toString(buf[1], 16));
                    Log.d(tag,"WorkerThread.run()==>third_byte="+ Integer.toString(buf[2], 16));

                    appendData(buf,read,readFlag);
                }
            }
            catch(IOException ex)
            {
                ex.printStackTrace();
                Log.d(tag,"WorkerThread.run()==>stopped");
                if(stopped)
                    return;
            }
            catch (Exception e) {
                e.printStackTrace();
                Log.d(tag,"WorkerThread.run()==>stopped because of exception"+e.getMessage());
                if(stopped)
                    return;
            }
            //If we reach here, reading failed without a requested stop, so we disconnect.
            shutdown();
        }
    }
}
