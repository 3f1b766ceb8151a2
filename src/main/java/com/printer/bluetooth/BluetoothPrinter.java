package com.bluetooth;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ProgressBar;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.UUID;

/**
 * Enum singleton. The inner threads lock on INSTANCE, which is the same monitor the synchronized
 * methods use, so thread fields and state change under one lock.
 */
public enum BluetoothPrinter2 {
  
  INSTANCE;

  /**
   * Standard Serial Port Profile UUID. The same one is used for outgoing connects and for
   * listening.
   */
  private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

  private static byte[] LINE_FEED = { (byte) 0x0A };
  private static byte[] ESC_SLASH_0 = { (byte) 0x1B, 0x2F, 0x00 };
  private static byte[] LF_ESC_SLASH = { (byte) 0x0A, (byte) 0x1B, 0x2F };
  private static byte[] ESC_G_0 = { (byte) 0x1B, 0x47, 0x00 };
  private static byte[] ESC_W_15 = { (byte) 0x1B, 0x57, 0x0F };
  private static byte[] ESC_W_NEG16 = { (byte) 0x1B, 0x57, (byte) 0xF0 };
  private static byte[] ESC_W_NEG1 = { (byte) 0x1B, 0x57, (byte) 0xFF };
  private static byte[] ESC_U_0 = { (byte) 0x1B, (byte) 0x55, (byte) 0x00 };
  private static byte[] ESC_U_1 = { (byte) 0x1B, (byte) 0x55, (byte) 0x01 };
  private static byte[] ESC_3 = { (byte) 0x1B, (byte) 0x33 };
  private static byte[] ESC_W_0 = { (byte) 0x1B, (byte) 0x57, (byte) 0x00 };
  private static byte[] ESC_G_1 = { (byte) 0x1B, (byte) 0x47, 0x1 };
  
  private BluetoothAdapter bluetoothAdapter = null;
  private Handler handler = null;
  // Bluetooth Operations
  private AcceptThread acceptThread;
  private ConnectThread connectThread;
  private ConnectedThread connectedThread;
  // State: 0 - none, 1 - listening, 2 - connecting, 3 - connected
  private int state;
  // Saved Variables
  private Context context = null;
  private SharedPreferences prefs = null;
  private String savedAddress = "";
  // Current Mode
  private int mode = 0;
  // Status Text
  private String statusText;
  // Device Scanner
  private DeviceScanner scanner = DeviceScanner.INSTANCE;
  private boolean scanning = false;
  
  private class ConnectThread extends Thread {
    private final BluetoothSocket socket;
    private final BluetoothDevice device;

    public ConnectThread(BluetoothDevice device) {
      BluetoothSocket tmp = null;
      this.device = device;
      try {
        tmp = device.createRfcommSocketToServiceRecord(SPP_UUID);
      } catch (IOException e) {
        Logger.log("create() failed", e);
      }
      socket = tmp;
    }

    public void run() {
      setName("ConnectThread");
      // Discovery is cancelled first because a running discovery slows an RFCOMM connect.
      bluetoothAdapter.cancelDiscovery();

      try {
        socket.connect();
      } catch (IOException e) {
        Logger.log("Connect failed : ", e);
        connectionFailed();
        try {
          socket.close();
        } catch (IOException ee) {
          Logger.log("unable to close() socket during connection failure", ee);
        }
        // After a failed connect the instance falls back to listening, which sets state 1 again.
        BluetoothPrinter2.INSTANCE.startListening();
        return;
      }

      // This is cleared before connected() runs. Otherwise connected() would cancel this thread
      // and close the very socket it is handing over.
      synchronized (BluetoothPrinter2.INSTANCE) {
        connectThread = null;
      }

      connected(socket, device);
    }

    public void cancel() {
      Logger.log();
      try {
        socket.close();
      } catch (IOException e) {
        Logger.log("close() of connect socket failed", e);
      }
    }
  }
  
  private class AcceptThread extends Thread {
    private final BluetoothServerSocket serverSocket;

    public AcceptThread() {
      Logger.log();
      BluetoothServerSocket tmp = null;
      try {
        tmp = bluetoothAdapter.listenUsingRfcommWithServiceRecord("ISP-BTP", SPP_UUID);
      } catch (IOException e) {
        Logger.log("listen() failed", e);
      }
      serverSocket = tmp;
    }

    public void run() {
      setName("AcceptThread");
      BluetoothSocket socket = null;

      // Accepts repeatedly until a connection exists. connected() closes the server socket, so the
      // blocked accept() then throws and the thread ends.
      while (state != 3) {
        try {
          socket = serverSocket.accept();
        } catch (IOException e) {
          Logger.log("accept() failed", e);
          return;
        }
        if (socket != null) {
          synchronized (BluetoothPrinter2.INSTANCE) {
            // States 1 and 2 take the incoming socket. State 0 (idle) or 3 (already connected)
            // means the socket is not wanted.
            switch (state) {
            case 1:
            case 2:
              connected(socket, socket.getRemoteDevice());
              break;
            case 0:
            case 3:
              try {
                socket.close();
              } catch (IOException e) {
                Logger.log("Could not close unwanted socket", e);
              }
              break;
            }
          }
        }
      }
    }

    public void cancel() {
      try {
        serverSocket.close();
      } catch (IOException e) {
        Logger.log("close() of server failed", e);
      }
    }
  }
  
  private class ConnectedThread extends Thread {
    private final BluetoothSocket socket;
    private final InputStream inputStream;
    private final OutputStream outputStream;

    public ConnectedThread(BluetoothSocket socket) {
      this.socket = socket;
      InputStream tmpIn = null;
      OutputStream tmpOut = null;

      try {
        tmpIn = socket.getInputStream();
        tmpOut = socket.getOutputStream();
      } catch (IOException e) {
        Logger.log("temp sockets not created", e);
      }

      inputStream = tmpIn;
      outputStream = tmpOut;
    }

    /**
     * The bytes read are discarded. This loop only detects disconnection through the IOException.
     */
    public void run() {
      byte[] buffer = new byte[1024];
      while (true) {
        try {
          inputStream.read(buffer);
        } catch (IOException e) {
          Logger.log("disconnected", e);
          connectionLost();
          break;
        }
      }
    }

    public void cancel() {
      try {
        socket.close();
      } catch (IOException e) {
        Logger.log("close() of connect socket failed", e);
      }
    }
  }
  
  BluetoothPrinter2() {
    resetMembers();
  }

  /**
   * arg1 carries the new state, 0 to 3, as listed on the field.
   */
  private synchronized void setState(int state) {
    Logger.log("conn state" + this.state + " -> " + state);
    this.state = state;
    if (handler != null) {
      // message 1: state change
      handler.obtainMessage(1, state, -1).sendToTarget();
    }
  }

  /**
   * Only a pending attempt in state 2 is cancelled, and any live connection is closed. The accept
   * thread keeps running.
   */
  private synchronized void connect(BluetoothDevice device) {
    Logger.log("connect to: " + device);
    if (state == 2) {
      if (connectThread != null) {
        connectThread.cancel();
        connectThread = null;
      }
    }

    if (connectedThread != null) {
      connectedThread.cancel();
      connectedThread = null;
    }

    connectThread = new ConnectThread(device);
    connectThread.start();
    setState(2);
  }

  /**
   * Tears down every thread, including the one that made this call, before the new connection
   * thread starts. State 3 is set last, after the device name message.
   */
  private synchronized void connected(BluetoothSocket socket, BluetoothDevice device) {
    Logger.log("bluetooth connection established to : " + device.getAddress());
    if (connectThread != null) {
      connectThread.cancel();
      connectThread = null;
    }

    if (connectedThread != null) {
      connectedThread.cancel();
      connectedThread = null;
    }

    if (acceptThread != null) {
      acceptThread.cancel();
      acceptThread = null;
    }

    connectedThread = new ConnectedThread(socket);
    connectedThread.start();

    if (handler != null) {
      // message 4: connected device name
      Message msg = handler.obtainMessage(4);
      Bundle bundle = new Bundle();
      bundle.putString("device_name", device.getName());
      msg.setData(bundle);
      handler.sendMessage(msg);
    }

    setState(3);
  }

  private void setStatusText(String txt) {
    statusText = txt;
    notifyStatus(statusText);
  }

  /**
   * Returns the singleton to its initial values. With handler null, no messages are posted until
   * it is set again.
   */
  private void resetMembers() {
    Logger.log("initClassMembers");

    context = null;
    bluetoothAdapter = null;
    handler = null;

    acceptThread = null;
    connectThread = null;
    connectedThread = null;

    state = 0;

    prefs = null;
    savedAddress = "";
    mode = 0;

    statusText = "";
    scanning = false;
  }

  private void notifyStatus(String txt) {
    if (handler != null) {
      // message 5: status text update
      Message msg = handler.obtainMessage(5);
      Bundle bundle = new Bundle();
      bundle.putString("status_text", txt);
      msg.setData(bundle);
      handler.sendMessage(msg);
    }
  }

  /**
   * An already running accept thread is kept rather than restarted.
   */
  private synchronized void startListening() {
    Logger.log();
    if (connectThread != null) {
      connectThread.cancel();
      connectThread = null;
    }

    if (connectedThread != null) {
      connectedThread.cancel();
      connectedThread = null;
    }

    if (acceptThread == null) {
      acceptThread = new AcceptThread();
      acceptThread.start();
    }

    setState(1);
  }

  private synchronized void stopAll() {
    Logger.log();
    if (connectThread != null) {
      connectThread.cancel();
      connectThread = null;
    }

    if (connectedThread != null) {
      connectedThread.cancel();
      connectedThread = null;
    }

    if (acceptThread != null) {
      acceptThread.cancel();
      acceptThread = null;
    }

    setState(0);
  }

  /**
   * Drops back to state 1 and posts the status text. It does not start listening itself.
   */
  private void connectionFailed() {
    Logger.log("Bluetooth connection failed");
    setState(1);
    setStatusText("Unable to connect device");
  }

  private void connectionLost() {
    Logger.log("Bluetooth conenction lost");
    setState(1);
    setStatusText("Printer connection lost");
  }

  /**
   * Runs only in mode 1. An empty saved address means nothing is connected.
   */
  private void autoConnect() {
    if (mode != 1)
      return;
    if (savedAddress.length() > 0) {
      Logger.log("Saved Bluetooth Device : " + savedAddress);
      BluetoothDevice device = bluetoothAdapter.getRemoteDevice(savedAddress);
      connect(device);
    } else {
      Logger.log("No Saved Bluetooth Device");
    }
  }

  /**
   * Threads can exist only in mode 1 or higher. The scanner is released only when the scanning
   * flag is set.
   */
  public void destroy() {
    Logger.log();
    if (mode >= 1)
      stopAll();
    if (scanning)
      scanner.release();
    resetMembers();
  }

  /**
   * prefs must be set before this call. The address is stored under "mBtpDevice" and then
   * connected if in mode 1.
   */
  public void setSavedAddress(String address) {
    savedAddress = address;

    SharedPreferences.Editor editor = prefs.edit();
    editor.putString("mBtpDevice", savedAddress);
    editor.commit();

    autoConnect();
  }

  /**
   * Lists paired devices and discovered unbonded devices, and saves the chosen address.
   */
  private enum DeviceScanner {

    INSTANCE;

    private Context context;
    private BluetoothAdapter bluetoothAdapter;
    private ArrayAdapter<String> foundAdapter;
    private List<String> newAddresses;
    private ProgressBar progressBar;
    private String[] pairedAddresses;
    private AlertDialog dialog;

    public void release() {
      if (bluetoothAdapter != null)
        bluetoothAdapter.cancelDiscovery();
      // unregisterReceiver throws IllegalArgumentException if the receiver was never registered.
      context.unregisterReceiver(receiver);
    }

    private AdapterView.OnItemClickListener pairedClickListener = new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View v, int index, long id) {
        // Discovery is stopped before the chosen device is connected.
        bluetoothAdapter.cancelDiscovery();
        // The list position must match the order of pairedAddresses.
        String address = pairedAddresses[index];
        Log.d("DeviceListActivity", "Paired Device Address : " + address);
        BluetoothPrinter2.INSTANCE.setSavedAddress(address);
        dialog.cancel();
      }
    };

    private AdapterView.OnItemClickListener newClickListener = new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View v, int index, long id) {
        bluetoothAdapter.cancelDiscovery();
        String address = newAddresses.get(index);
        Log.d("DeviceListActivity", "New Device Address : " + address);
        BluetoothPrinter2.INSTANCE.setSavedAddress(address);
        dialog.cancel();
      }
    };

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
      @SuppressLint("InlinedApi")
      @Override
      public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        if (BluetoothDevice.ACTION_FOUND.equals(action)) {
          BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
          // Bonded devices are left out here because they belong to the paired list. A name and an
          // address are added together so that list positions match newAddresses.
          if (device.getBondState() != BluetoothDevice.BOND_BONDED) {
            foundAdapter.add(device.getName());
            newAddresses.add(device.getAddress());
          }
        } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
          // The placeholder is shown only when nothing was found, and the progress bar is hidden
          // only in that case.
          if (foundAdapter.getCount() == 0) {
            foundAdapter.add("No devices found");
            progressBar.setVisibility(View.GONE);
          }
        }
      }
    };
  }
  
}
