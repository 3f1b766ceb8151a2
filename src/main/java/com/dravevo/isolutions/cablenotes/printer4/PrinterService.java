/*
 * Buffers print jobs for a Bluetooth serial printer and sends each in one write, relying on fixed
 * pauses rather than replies. Each line is framed as a PrintCode byte, at most 31 characters of
 * text and a PAPER_FEED byte, and printLines splits longer text into 30-character pieces. connect
 * opens an RFCOMM socket, starts a WorkerThread that records incoming bytes through
 * onBytesReceived, and sleeps 800 ms; printAll writes the buffer, sleeps, then clears it.
 * getInstance and getSecondaryInstance each keep their own object and connection, and a reader
 * that fails on its own releases its service.
 */
package com.dravevo.isolutions.cablenotes.printer4;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;
import java.util.UUID;

/**
 * This class contains code for connecting to printer and printing data
 * @see WorkerThread
 * */
public class PrinterService
{
    private static final UUID SPP_UUID= UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    private String logTag=PrinterService.class.getName();
    /**
     * True for getInstance's object; release uses it to clear the matching static slot.
     */
    private boolean primary;
    private static int BUFFER_SIZE=8191;
    /**
     * Job buffer of 8191 bytes; bufferLength is the index of the last written byte, -1 when empty.
     */
    private byte[] buffer=new byte[BUFFER_SIZE];
    private int bufferLength=-1;
    /**
     * readerMarker and resetMarker act as a tag in onBytesReceived. The reader passes readerMarker,
     * which differs from resetMarker, so its bytes are appended instead of replacing the buffer.
     */
    private static int readerMarker=1;
    /**
     * Never assigned, so it is 0; connect passes it to install a zeroed reply buffer.
     */
    private static int resetMarker;
    /**
     * Null when not connected; printAll then skips the write but still clears the buffer.
     */
    private WorkerThread w;
    private static PrinterService instance;
    private static PrinterService secondaryInstance;
    private int responseIndex=-1;
    private byte[] responseBuffer;
    private boolean stopped=false;

    /*
    * Constructor of the class
    * @param primary true for the primary instance, false for the secondary instance
    *
    * */
    private PrinterService(boolean primary)
    {
        this.primary=primary;
        BluetoothAdapter bluetoothAdapter=BluetoothAdapter.getDefaultAdapter();
        if(bluetoothAdapter!=null)
        {
            if(!bluetoothAdapter.isEnabled())
            {
                bluetoothAdapter.enable();
            }
        }
    }

    /**
     * Returns the same object until release or clearInstance drops it.
     */
    public static PrinterService getInstance()
    {
        if(instance==null)
        {
            instance=new PrinterService(true);
        }
        return instance;
    }
    /**
     * Appends one byte, the code cast to byte; GRAPHICS (0X80) becomes -128.
     */
    private void writeCode(PrintCode code)
    {
        buffer[++bufferLength]=(byte)code.getCode();
    }
    public static void clearInstance()
    {
        if(instance!=null)
        {
            instance=null;
        }
    }
    public static PrinterService getSecondaryInstance()
    {
        if(secondaryInstance==null)
        {
            secondaryInstance=new PrinterService(false);
        }
        return secondaryInstance;
    }

    public static void clearSecondaryInstance()
    {
        if(secondaryInstance!=null)
        {
            secondaryInstance=null;
        }
    }

    /**
     * Sends the buffered bytes, sleeps delayAfterPrint ms, then empties the buffer.
     */
    public void printAll(long delayAfterPrint) throws Exception
    {
        Log.d(logTag,"printAll()==>before print");
        if(bufferLength>BUFFER_SIZE)
        {
            throw new Exception("Exceeding Maximum size of data can be printed is "+BUFFER_SIZE+" actual size of data is "+bufferLength);
        }

        // bufferLength holds the index of the last written byte
        byte[] bytes = new byte[bufferLength + 1];
        // With nothing buffered the copy is empty and write sends zero bytes.
        for(int ii=0;ii<bytes.length;ii++)
        {
            bytes[ii]=buffer[ii];
        }

        if(w!=null)
        {
            w.write(bytes);
            try {
                Thread.sleep(delayAfterPrint);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        // Reached only if the write did not throw; after an IOException the job stays buffered.
        bufferLength=-1;
        buffer=new byte[BUFFER_SIZE];
        Log.d(logTag,"printAll()==>after print");
    }

    /**
     * Does nothing while a worker exists; otherwise makes at most two connect attempts, since
     * connectTryCount starts at 1 and the attempt numbered 3 rethrows its IOException.
     */
    public void connect(BluetoothDevice device) throws IOException, InterruptedException
    {
        if(w==null)
        {
            BluetoothSocket socket=device.createRfcommSocketToServiceRecord(SPP_UUID);
            BluetoothAdapter adapter= BluetoothAdapter.getDefaultAdapter();
            if(adapter!=null)
            {
                if(!adapter.isEnabled())
                {
                    adapter.enable();
                }
                boolean bCancel=(adapter!=null)&&adapter.cancelDiscovery();
                Log.d("CANCEL DISCOVERY","TEST [" + bCancel + "]");
            }
            boolean connected=false;
            int connectTryCount=1;
            while(!connected)
            {
                connectTryCount++;
                try{
                    socket.connect();
                    connected=true;
                }catch(IOException ex)
                {
                    ex.printStackTrace();
                    Log.d("PrinteService","connectTryCount==>"+connectTryCount);
                    if(connectTryCount==3)
                    {
                        throw ex;
                    }else
                    {
                        try{
                            Thread.sleep(3000);
                        }catch(Exception exp)
                        {

                        }
                    }
                }
            }
            this.stopped=false;
            // Gives the reader a fresh zeroed three-byte buffer to append into before it starts.
            this.onBytesReceived(new byte[3],3,this.resetMarker);
            w = new WorkerThread(socket);
            w.start();
            Log.d(logTag, "connect(BluetoothDevice device)==>connected");
            // A fixed 800 ms pause stands in for a reply check.
            waitForConnect();
        }
    }

    /**
     * Example: a 65-char value goes out as lines of 30, 30 and 5 chars, while a 31-char value is
     * one line. value must be non-null, since length() is called before printTextLine's null
     * check.
     */
    public void printLines(PrintCode code,String value) throws Exception
    {
        String remainingLine=value;
        while(remainingLine.length()>31)
        {
            printTextLine(code,remainingLine.substring(0,30),false);
            remainingLine=remainingLine.substring(30);
        }
        printTextLine(code,remainingLine,false);
    }

    /**
     * Appends the code byte, the text bytes and PAPER_FEED: NORMAL_FONT with AB adds 0x09, A, B,
     * 13. Length is counted in chars; the byte count follows the default charset.
     */
    public void printTextLine(PrintCode code,String value,boolean cutOff) throws Exception
    {
        if(value==null)
        {
            value=" ";
        }
        if(value.length()==0)
        {
            value=" ";
        }

        // With cutOff a value over 31 chars keeps its first 30; one of exactly 31 passes
        // untouched.
        if(cutOff)
        {
            if(value.length()>31) {
                value = value.substring(0, 30);
            }
        }

        // Reached with over 31 chars only when cutOff is false; nothing has been appended yet, so
        // the buffer is unchanged.
        if(value.length()>31)
        {
            throw new Exception("Exceeding max length of 31 chars for data; print cancelled (msg: "+value+")");
        }
        writeCode(code);
        byte[] bytes=value.getBytes();
        for(int ii=0;ii<bytes.length;ii++)
        {
            buffer[++bufferLength]=bytes[ii];
        }
        this.writeCode(PrintCode.PAPER_FEED);
    }
    /**
     * Each line adds the code, a space and PAPER_FEED, 3 bytes; times of 0 or less adds none.
     */
    public void printSpaces(PrintCode code,int times) throws Exception
    {
        for(int ii=0;ii<times;ii++)
        {
            printTextLine(code," ",false);
        }
    }


    /**
     * A call whose marker equals resetMarker replaces the response buffer with values itself and
     * resets the index. Any other marker appends len bytes, starting again at slot 0 once all three
     * slots are filled.
     */
    public synchronized void onBytesReceived(byte[] values,int len,int marker)
    {
        if(marker==this.resetMarker)
        {
            this.responseBuffer =values;
            this.responseIndex=-1;
        }else //buffering stuff
        {
            if(responseIndex>=2)
            {
                responseIndex=-1;
            }
            for(int ii=0;ii<len;ii++)
            {
                this.responseBuffer[responseIndex=(responseIndex+1)%3]=values[ii];
            }
        }
    }
    public void waitForConnect() throws InterruptedException
    {
        Thread.sleep(800);
        Log.d(logTag,"waitForConnectCompleted");
    }

    /**
     * Same as printAll with a 2 second pause after the write.
     */
    public void printAllDefault() throws Exception
    {
        printAll(2000);
    }
    /**
     * Closes the connection and forgets this singleton, so the next getter call builds a new
     * object that must connect again.
     */
    public void release()
    {
        stop();
        if(primary)
        {
            clearInstance();
        }else
        {
            clearSecondaryInstance();
        }
    }

    public void stop()
    {
        // Set before closing so the reader's failing read does not trigger a second release.
        this.stopped=true;
        if(w!=null)
        {
            w.close();
            w=null;
        }
    }
    /**
     * Owns the socket and streams; run() reads on its own thread while write runs on the caller's.
     */
    private class WorkerThread extends Thread
    {
        private BluetoothSocket socket;
        private InputStream inputStream;
        private OutputStream outputStream;
        public WorkerThread(BluetoothSocket socket)
        {
            Log.d(logTag,"WorkerThread(BluetoothSocket socket, String type)==>Creating worker thread");
            this.socket=socket;
            InputStream tmpIn = null;
            OutputStream tmpOut = null;

            // Get the input and output streams of the socket
            try {
                // If a stream cannot be opened its field stays null and run ends on its first
                // read.
                tmpIn = socket.getInputStream();
                tmpOut = socket.getOutputStream();
            } catch (IOException e) {
                Log.e(logTag, "WorkerThread==> temp sockets not created", e);
            }

            inputStream = tmpIn;
            outputStream = tmpOut;

        }

        /* Call this from the main activity to shutdown the connection */
        public void close() {
            // Closes input, output, then socket; an IOException from one is logged and the
            // remaining closes are skipped.
            try {
                if (inputStream != null) {
                    inputStream.close();
                    inputStream=null;
                }
                if (outputStream != null) {
                    outputStream.close();
                    outputStream=null;
                }
                if (socket != null) {
                    socket.close();
                    socket=null;
                }
            } catch (IOException e) {
                Log.e(logTag, "close() of connect socket failed", e);
            }
        }

        /* Call this from the main activity to send data to the remote device */
        public void write(byte[] bytes) throws IOException{
            // Logs and rethrows, so printAll stops before clearing the buffer.
            try {
                outputStream.write(bytes);
            } catch (Exception e) {
                Log.e(logTag, "Exception during write", e);
                throw e;
            }
        }
        public void run() {
            // Up to three bytes per read, matching the reply buffer.
            byte[] buffer=new byte[3];
            while(true)
            {
                try{
                    int len=inputStream.read(buffer);
                    Log.d(logTag,"WorkerThread.run()==>no of bytes="+len+" buffer"+buffer.toString()+new Date().toString());
                    Log.d(logTag,"WorkerThread.run()==>first_byte="+Integer.toString(buffer[0],16));
                    Log.d(logTag,"WorkerThread.run()==>sec_byte="+Integer.toString(buffer[1],16));
                    Log.d(logTag,"WorkerThread.run()==>third_byte="+Integer.toString(buffer[2],16));
                    onBytesReceived(buffer,len,readerMarker);
                }catch(IOException ex)
                {
                    ex.printStackTrace();
                    Log.d(logTag,"WorkerThread.run()==>stopped");
                    break;
                }catch(Exception ex)
                {
                    ex.printStackTrace();
                    Log.d(logTag,"WorkerThread.run()==>stopped because of exception"+ex.getMessage());
                    break;
                }
            }

            // Only a reader that ended without stop and is still the current worker releases the
            // service.
            if(!stopped && w==this)
            {
                release();
            }
        }
    }
}
