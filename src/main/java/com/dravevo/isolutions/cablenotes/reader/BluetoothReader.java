/*
 * Handles the read side of a Bluetooth connection. ReaderThread reads up to three bytes at a time
 * from its socket and passes them to its owner's appendData, which cycles them through a
 * three-byte buffer. closeConnection sets stopped and closes the thread's streams, so the read
 * that then fails ends the thread quietly. A read failure without stopped set makes the thread
 * call stop itself.
 */
package com.dravevo.isolutions.cablenotes.reader;

import android.bluetooth.BluetoothSocket;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;

public class BluetoothReader {

	private static int READ_FLAG = 1;
	private static int SENTINEL = 0;
	private ReaderThread worker;
	private byte[] buffer;
	private int writeIndex;
	private boolean stopped;
	private String tag;

	private class ReaderThread extends Thread {

		/**
		 * The outer instance whose tag, stopped flag and appendData this thread uses.
		 */
		BluetoothReader owner ;
		private BluetoothSocket socket;
		private InputStream input;
		private OutputStream output;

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
				Log.e(owner.tag, "close() of connect socket failed", e);
			}
		}

		/**
		 * read can return fewer than three bytes; only that many reach appendData.
		 */
		@Override
		public void run() {
			byte[] buf = new byte[3];
			int read = -1;

			try
			{
				while (true)
				{
					read = input.read(buf);

					Log.d(owner.tag,"WorkerThread.run()==>no of bytes="+ read + " buffer" + buf.toString() + new Date().toString());
					Log.d(owner.tag,"WorkerThread.run()==>first_byte="+ Integer.toString(buf[0], 16));
					Log.d(owner.tag,"WorkerThread.run()==>sec_byte="+ Integer.toString(buf[1], 16));
					Log.d(owner.tag,"WorkerThread.run()==>third_byte="+ Integer.toString(buf[2], 16));

					owner.appendData(buf,read,READ_FLAG);
				}
			}
			catch(IOException ex)
			{
				ex.printStackTrace();
				Log.d(owner.tag,"WorkerThread.run()==>stopped");
				if(owner.stopped)
					return;
			}
			catch(Exception e)
			{
				e.printStackTrace();
				Log.d(owner.tag,"WorkerThread.run()==>stopped because of exception"+e.getMessage());
				if(owner.stopped)
					return;
			}

			//If we reach here, reading failed without a requested stop, so we disconnect.
			owner.stop();
		}
	}

	/**
	 * Does the same as closeConnection; ReaderThread calls this after a read fails while stopped
	 * is false.
	 */
	public void stop()
	{

		closeConnection();

	}
	/**
	 * SENTINEL installs value as the buffer and resets writeIndex. Any other action copies len
	 * bytes into the existing buffer, wrapping after slot 2; for example, four bytes from -1 fill
	 * slots 0,1,2,0.
	 */
	public synchronized void appendData(byte[] value,int len,int action)
	{
		if(action==SENTINEL)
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
	 * Sets stopped before closing the streams, so the reader ends without calling stop again; with
	 * no worker, only the flag changes.
	 */
	public void closeConnection()
	{
		stopped = true;

		if(worker!=null)
		{
			worker.closeStreams();
			worker=null;
		}
	}
}
