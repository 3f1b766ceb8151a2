package com.dravevo.isolutions.cablenotes.printer4;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.util.Log;

import java.io.IOException;
import java.util.UUID;

/**
 * This class contains code to connect with a certain device through bluetooth
 */
public class BluetoothConnector {
    private BluetoothAdapter adapter;

    /**
     * Standard Bluetooth Serial Port Profile UUID, the service record the device is opened on.
     */
    private static final UUID SPP_UUID= UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    public BluetoothConnector()
    {

        // Requires Bluetooth hardware: without it getDefaultAdapter returns null and the isEnabled
        // call below throws.
        this.adapter=BluetoothAdapter.getDefaultAdapter();


        if(!adapter.isEnabled())
        {
            // enable only starts switching on, so the adapter may still be off when the
            // constructor returns.
            adapter.enable();//make sure bluetooth is enabled in your device.
        }
    }

    /*
     * *Connect method is used to make a connection between your device and the bluetooth device which
     * *is passed as an argument
     * *
     * @param  device a Bluetooth device with which you want to connect.
     * *
     * @return null if the connection succeeded, otherwise the message of the error that occurred
     * */

    public String connect(BluetoothDevice device)
    {
        // Opens a connection, keeps it open for 8 s, then closes it. The socket is closed again in
        // finally, where errors are ignored.
        BluetoothSocket socket=null;
        String errorMessage=null;

        try {

            socket = device.createRfcommSocketToServiceRecord(SPP_UUID);

            // Discovery is cancelled before connecting because an ongoing scan slows connection
            // attempts.
            adapter.cancelDiscovery();
            socket.connect();
            Thread.sleep(8000);
            socket.close();

            Log.d("PairService", "connect(BluetoothDevice device)==>connected");

        }catch(IOException ex)
        {
            errorMessage=ex.getMessage();
            ex.printStackTrace();
        }catch(Exception ex)
        {
            errorMessage=ex.getMessage();
            ex.printStackTrace();
        }finally
        {
            try{
                if(socket!=null){
                    socket.close();
                }
            }catch(Exception exp)
            {

            }
        }

        return errorMessage;
    }
}
