/*
 * Drives a Bluetooth serial printer that answers each font change and print job with a short
 * reply, and blocks the caller until that reply arrives. Text is gathered in a byte buffer by
 * printText, newLine and printSpaces, and printAll sends it in one write. A WorkerThread reads
 * replies off the socket and feeds them through onBytesReceived into a three-byte reply buffer;
 * connect, the font setters and printAll first reset that buffer to zeros and then poll it until
 * the expected bytes appear or the worker is gone. Calls that send need connect to have run, and a
 * reader that fails on its own releases the service, clearing its singleton slot. For
 * Softland_DotMatrix the font waits are fixed 500 ms pauses instead of polls.
 */
package com.dravevo.isolutions.cablenotes.printer4;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.util.Log;

import com.dravevo.isolutions.cablenotes.model2.PrinterType;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;
import java.util.UUID;

/*
This class is for printers that acknowledge font changes and print jobs, depending on the printer model
 */

public class ModelPrinterService
{
    /**
     * Serial Port Profile service UUID used to open the RFCOMM socket to the printer.
     */
    private static final UUID SPP_UUID= UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    /**
     * Reader and writer for the open socket; null means not connected, and each wait loop throws
     * once it sees null here.
     */
    private WorkerThread w;
    private String logTag=ModelPrinterService.class.getName();
    /**
     * True for the object built by getInstance, false for getSecondaryInstance; release uses it to
     * clear the matching static slot.
     */
    private boolean keepAlive;
    /**
     * Chooses between polling for font replies and a fixed 500 ms pause (Softland_DotMatrix).
     */
    private PrinterType printerModel;

    /**
     * Poll interval in ms for the font and print waits.
     */
    private static final int STATUS_DELAY=5;
    /**
     * Poll interval in ms while waiting for the connect reply.
     */
    private static final int QUERY_DELAY=100;
    private static int BUFFER_SIZE=8191;
    /**
     * Outgoing job bytes, capped at 8191; an append past the end throws
     * ArrayIndexOutOfBoundsException.
     */
    private byte[] buffer=new byte[BUFFER_SIZE];
    /**
     * Index of the last written byte; -1 means empty, which is why every append pre-increments it.
     */
    private int bufferLength=-1;
    /**
     * The reader passes readerMarker, which differs from resetMarker, so reader bytes are appended
     * rather than replacing the response buffer.
     */
    private static int readerMarker=1;
    /**
     * Never assigned, so it is 0; connect, the font setters and printAll pass it to install a
     * fresh zeroed reply buffer.
     */
    private static int resetMarker;

    /**
     * Two independent singletons, each with its own connection and buffers.
     */
    private static ModelPrinterService instance;
    private static ModelPrinterService secondaryInstance;

    /**
     * Slot of responseBuffer last written by the reader, -1 before any write; see onBytesReceived.
     */
    private int responseIndex=-1;
    /**
     * Three-byte reply buffer; null until the first reset, so the polling waits need connect, a
     * font setter or printAll to have run first.
     */
    private byte[] responseBuffer;
    /**
     * Set by stop so the reader thread, whose read fails once the socket closes, does not call
     * release again; cleared by connect.
     */
    private boolean stopped=false;


    private ModelPrinterService(boolean keepAlive,PrinterType printerModel)
    {
        this.printerModel=printerModel;
        this.keepAlive=keepAlive;
        // Turns Bluetooth on when the device has an adapter; enable() returns without waiting for
        // the radio to come up.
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
     * printerModel only matters on the first call; later calls return the existing object
     * unchanged until release or clearInstance drops it.
     */
    public static ModelPrinterService getInstance(PrinterType printerModel)
    {
        if(instance==null)
        {
            instance=new ModelPrinterService(true,printerModel);
        }
        return instance;
    }

    public static ModelPrinterService getSecondaryInstance(PrinterType printerModel)
    {
        if(secondaryInstance==null)
        {
            secondaryInstance=new ModelPrinterService(false,printerModel);
        }
        return secondaryInstance;
    }
    /**
     * Drops only the static reference; the connection stays open unless release or stop is called.
     */
    public static void clearInstance()
    {
        if(instance!=null)
        {
            instance=null;
        }
    }
    public static void clearSecondaryInstance()
    {
        if(secondaryInstance!=null)
        {
            secondaryInstance=null;
        }
    }

    /**
     * Returns the live array, not a copy; the reader keeps writing into it, so pollers fetch it
     * again on each pass.
     */
    public synchronized byte[] getLastResponse()
    {
        return this.responseBuffer;
    }

    /**
     * Does nothing if a worker already exists; otherwise opens the socket, starts the reader and
     * blocks until the printer's connect reply arrives.
     */
    public void connect(BluetoothDevice device) throws Exception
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
                // Discovery is cancelled before connecting because an ongoing scan slows RFCOMM
                // connects; the result is only logged.
                boolean bCancel=(adapter!=null)&&adapter.cancelDiscovery();
                Log.d("CANCEL DISCOVERY","TEST [" + bCancel + "]");
            }

            boolean connected=false;
            // Starts at 1 and is raised before each try, so tries run with counts 2 and 3: at most
            // two attempts with one 3 s pause between them, and the second IOException is
            // rethrown.
            int connectTryCount=1;
            while(!connected)
            {
                connectTryCount++;
                try{
                    socket.connect();
                    connected=true;
                }catch(IOException ex)
                {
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
            // Resets the reply buffer to zeros before the reader starts, so only a reply from this
            // connection can end waitForConnectComplete.
            this.onBytesReceived(new byte[3],3,this.resetMarker);
            w = new WorkerThread(socket);
            w.start();
            Log.d(logTag, "connect(BluetoothDevice device)==>connected");
            // Blocks until slots 0 and 1 both hold 6; throws if the reader dies and release nulls
            // w meanwhile.
            waitForConnectComplete();
        }
    }

    /**
     * Appends the text in the platform default charset plus the two newLine bytes; nothing is sent
     * until printAll.
     */
    public void printText(String text)
    {
        byte[] bytes=text.getBytes();
        for(int ii=0;ii<bytes.length;ii++)
        {
            buffer[++bufferLength]=bytes[ii];
        }
        newLine();
    }

    /**
     * Each pass adds a space and two line breaks: times=2 appends the five bytes space,13,10,13,10
     * twice, 10 bytes in all; times of 0 or less adds nothing.
     */
    public void printSpaces(int times)
    {
        for(int ii=1;ii<=times;ii++)
        {
            printText(" ");
            newLine();
        }
    }



    /**
     * A marker equal to resetMarker replaces the reply buffer with values and resets the index.
     * Otherwise len bytes are appended, starting again at slot 0 once all three slots are filled.
     */
    public synchronized void onBytesReceived(byte[] values,int len,int marker)
    {
        // A reset installs the given array itself, so callers pass a fresh new byte[3] whose zeros
        // match none of the awaited replies.
        if(marker==this.resetMarker)
        {
            this.responseBuffer =values;
            this.responseIndex=-1;
        }else //buffering stuff
        {
            // Once all three slots are filled the next delivery starts over at slot 0, so a new
            // reply is written from the beginning.
            if(responseIndex>=2)
            {
                responseIndex=-1;
            }
            for(int ii=0;ii<len;ii++)
            {
                // Example after a reset: a 2-byte read of 6,6 fills slots 0 and 1 (index 1), a
                // following 1-byte read fills slot 2 (index 2), and the next read restarts at slot
                // 0. A len of -1 from end of stream writes nothing.
                this.responseBuffer[responseIndex=(responseIndex+1)%3]=values[ii];
            }
        }
    }
    /**
     * Resets the reply before sending so the wait sees only the answer to this code; it waits for
     * 16,6,6, whose first byte equals DOUBLE_HEIGHT_FONT's code 0x10.
     */
    public void setDoubleFont() throws Exception
    {
        this.onBytesReceived(new byte[3],3,this.resetMarker);
        if(w!=null)
        {
            // writeByte logs and swallows an IOException, so a failed send shows only as the wait
            // below never matching, or throwing once w is null.
            w.writeByte((byte) PrintCode.DOUBLE_HEIGHT_FONT.getCode());
        }

        waitForDoubleHeightFont();
        Log.d(logTag,"setDoubleFont==>set");
    }

    public void setNormalFont() throws Exception
    {
        this.onBytesReceived(new byte[3],3,this.resetMarker);
        if(w!=null)
        {
            w.writeByte((byte) PrintCode.NORMAL_FONT.getCode());
        }

        waitForNormalFont();
        Log.d(logTag,"setNormalFont==>set");
    }

    /**
     * Polls every STATUS_DELAY ms until the reply reads 9,6,6, the first byte matching
     * NORMAL_FONT's code 0x09.
     */
    public void waitForNormalFont() throws Exception
    {
        if(printerModel!=PrinterType.Softland_DotMatrix)
        {
            byte[] bytes=getLastResponse();
            while(bytes[0]!=9||bytes[1]!=6||bytes[2]!=6)
            {
                try {
                    if(w==null)
                    {
                        // Thrown outside the InterruptedException handler, so it reaches the
                        // caller; stop nulling w is what ends the loop on a dead connection.
                        throw new Exception("Unexpected error; may be beacause of printer is turned off !");
                    }
                    Log.d(logTag, "waitForNormalFontComplete....");
                    Thread.sleep(STATUS_DELAY);
                } catch (InterruptedException e) {
                }
                bytes=getLastResponse();
                Log.d(logTag,"waitForNormalFontComplete() first="+Integer.toString(responseBuffer[0],16)+" sec="+Integer.toString(responseBuffer[1],16)+" third="+Integer.toString(responseBuffer[2],16));
            }
        }else
        {
            Thread.sleep(500);
        }

        Log.d(logTag,"waitForNormalFontCompleted");
    }

    public void waitForDoubleHeightFont() throws Exception
    {
        if(printerModel!=PrinterType.Softland_DotMatrix)
        {
            while(true)
            {
                byte[] bytes=getLastResponse();
                // Only the double-height reply 16,6,6 matches; any other content, including the
                // zeros left by a reset, keeps polling.
                if(bytes[0]==16&&bytes[1]==6&&bytes[2]==6)
                {
                    break;
                }
                try {
                    if(w==null)
                    {
                        throw new Exception("Unexpected error; may be beacause of printer is turned off !");
                    }
                    Log.d(logTag, "waitForDoubleHeightFontComplete....");
                    Thread.sleep(STATUS_DELAY);
                } catch (InterruptedException e) {
                }
            }
        }else
        {
            Thread.sleep(500);
        }

        Log.d(logTag,"waitForDoubleHeightFontCompleted");
    }

    /**
     * Appends 13 then 10, the same values as PrintCode.PAPER_FEED and NEW_LINE; two more bytes
     * toward the 8191 cap.
     */
    public void newLine(){
        buffer[++bufferLength]=13;
        buffer[++bufferLength]=10;
    }
    /**
     * Waits for 6 in both of the first two slots and ignores slot 2; unlike the font waits it has
     * no Softland_DotMatrix branch.
     */
    public void waitForPrintComplete() throws Exception
    {
        while(true)
        {
            byte[] bytes=getLastResponse();
            if(bytes[0]==6&&bytes[1]==6)
            {
                break;
            }
            try {
                if(w==null)
                {
                    throw new Exception("Unexpected error; may be beacause of printer is turned off !");
                }
                Log.d(logTag, "waitForPrintComplete....");
                Thread.sleep(STATUS_DELAY);
            } catch (InterruptedException e) {
            }
        }
        Log.d(logTag,"waitForPrintCompleted");
    }

    /**
     * Same test as waitForPrintComplete but polls every QUERY_DELAY (100 ms).
     */
    public void waitForConnectComplete() throws Exception{
        while(true)
        {
            byte[] bytes=getLastResponse();
            if(bytes[0]==6&&bytes[1]==6)
            {
                break;
            }
            try {
                if(w==null)
                {
                    throw new Exception("Unexpected error; may be beacause of printer is turned off !");
                }
                Log.d(logTag, "waitForConnectComplete....");
                Thread.sleep(QUERY_DELAY);
            } catch (InterruptedException e) {
            }
        }
        Log.d(logTag,"waitForConnectCompleted");
    }

    /**
     * Sends the buffer, pauses 600 ms, and waits for the print acknowledgement.
     */
    public void printAll() throws Exception
    {
        Log.d(logTag,"printAll()==>before print");
        // The reset comes before the write, so an acknowledgement of an earlier job cannot end
        // this wait.
        this.onBytesReceived(new byte[3],3,this.resetMarker);

        // bufferLength holds the index of the last written byte
        byte[] bytes = new byte[bufferLength + 1];
        // With nothing buffered bufferLength is -1 and the copy is empty.
        for(int ii=0;ii<bytes.length;ii++)
        {
            bytes[ii]=buffer[ii];
        }

        // With no worker the write is skipped, and waitForPrintComplete then throws because the
        // zeroed reply cannot match and w is null.
        if(w!=null)
        {
            w.write(bytes);
            try {
                Thread.sleep(600);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        // The buffer is cleared only after the acknowledgement, so if the wait throws the job
        // stays buffered and later appends add to it.
        waitForPrintComplete();
        bufferLength=-1;
        buffer=new byte[BUFFER_SIZE];
        Log.d(logTag,"printAll()==>after print");
    }

    /**
     * Closes the connection, then forgets whichever singleton this object is, so the next getter
     * builds a new object with a possibly different printerModel.
     */
    public void release()
    {
        stop();
        if(keepAlive)
        {
            clearInstance();
        }else
        {
            clearSecondaryInstance();
        }
    }

    public void stop()
    {
        // stopped is set before closing, so the reader's failing read sees it and skips its own
        // release.
        this.stopped=true;
        if(w!=null)
        {
            w.close();
            w=null;
        }
    }
    /**
     * Owns the socket and its streams; run() is the only reader, while write and writeByte run on
     * the caller's thread.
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
                // If either stream cannot be opened its field stays null; run then fails on its
                // first read and ends the thread.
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
        public void writeByte(byte b){
            // Write to the outgoing stream
            try{
                outputStream.write(b);
            }catch(IOException ex){
                // Failed to write to the stream
                Log.e(logTag, "Exception during write", ex);
            }
        }
        /* Call this from the main activity to send data to the remote device */
        public void write(byte[] bytes) throws IOException{
            // Unlike writeByte this logs and rethrows, so printAll fails on a send error.
            try {
                outputStream.write(bytes);
            } catch (Exception e) {
                Log.e(logTag, "Exception during write", e);
                throw e;
            }
        }
        public void run() {
            // Reads at most three bytes per call, the size of the reply buffer.
            byte[] buffer=new byte[3];
            while(true)
            {
                try{
                    int len=inputStream.read(buffer);
                    Log.d(logTag,"WorkerThread.run()==>no of bytes="+len+" buffer"+buffer.toString()+new Date().toString());
                    Log.d(logTag,"WorkerThread.run()==>first_byte="+Integer.toString(buffer[0],16));
                    Log.d(logTag,"WorkerThread.run()==>sec_byte="+Integer.toString(buffer[1],16));
                    Log.d(logTag,"WorkerThread.run()==>third_byte="+Integer.toString(buffer[2],16));
                    // onBytesReceived copies the bytes element by element in this mode, so reusing
                    // the array on the next read does not disturb the reply.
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

            // Only a reader that ended on its own and is still the current worker releases the
            // service; after stop or a reconnect it just exits.
            if(!stopped && w==this)
            {
                release();
            }
        }
    }
}
