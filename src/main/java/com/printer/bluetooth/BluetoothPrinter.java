package com.printer.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Enum singleton. The threads lock on INSTANCE, which is the same monitor the synchronized
 * methods use, so thread fields and state change under one lock.
 */
public enum BluetoothPrinter {
  
  INSTANCE;

  /**
   * Standard Serial Port Profile UUID. The same one is used for outgoing connects and for
   * listening.
   */
  static final UUID PRINTER_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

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
  
  /**
   * Dots across the paper; addText lays text out to this width, 8 dots a byte.
   */
  private static final int PAPER_WIDTH = 384;

  BluetoothAdapter bluetoothAdapter = null;
  private Handler handler = null;
  // Bluetooth Operations
  private AcceptThread acceptThread;
  ConnectThread connectThread;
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
  private boolean scanning = false;
  // Set while a device picked from the new-device list is bonding
  boolean pairingNewDevice;
  // One entry per write, taken off by the printer's AA acknowledgement
  final BlockingQueue<Integer> ackQueue = new LinkedBlockingQueue<Integer>();
  // A status reply is four bytes; ConnectedThread gathers it here
  byte[] responseBytes = new byte[4];
  int responseLength;
  // What print() sends next
  private final ByteArrayOutputStream pending = new ByteArrayOutputStream();
  
  private class AcceptThread extends Thread {
    private final BluetoothServerSocket serverSocket;

    public AcceptThread() {
      DebugLog.logTrace();
      BluetoothServerSocket tmp = null;
      try {
        tmp = bluetoothAdapter.listenUsingRfcommWithServiceRecord("ISP-BTP", PRINTER_UUID);
      } catch (IOException e) {
        DebugLog.logException("listen() failed", e);
      }
      serverSocket = tmp;
    }

    public void run() {
      setName("AcceptThread");
      BluetoothSocket socket = null;

      // Accepts repeatedly until a connection exists. connected() closes the server socket, so the
      // blocked accept() then throws and the thread ends.
      while (state != 3 && serverSocket != null) {
        try {
          socket = serverSocket.accept();
        } catch (IOException e) {
          DebugLog.logException("accept() failed", e);
          return;
        }
        if (socket != null) {
          synchronized (BluetoothPrinter.INSTANCE) {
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
                DebugLog.logException("Could not close unwanted socket", e);
              }
              break;
            }
          }
        }
      }
    }

    public void cancel() {
      if (serverSocket == null)
        return;
      try {
        serverSocket.close();
      } catch (IOException e) {
        DebugLog.logException("close() of server failed", e);
      }
    }
  }
  
  BluetoothPrinter() {
    resetMembers();
  }

  /**
   * arg1 carries the new state, 0 to 3, as listed on the field.
   */
  private synchronized void setState(int state) {
    DebugLog.logTrace("conn state" + this.state + " -> " + state);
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
    DebugLog.logTrace("connect to: " + device);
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

    connectThread = new ConnectThread(this, device);
    connectThread.start();
    setState(2);
  }

  /**
   * Tears down every thread, including the one that made this call, before the new connection
   * thread starts. State 3 is set last, after the device name message.
   */
  synchronized void connected(BluetoothSocket socket, BluetoothDevice device) {
    DebugLog.logTrace("bluetooth connection established to : " + device.getAddress());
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

    connectedThread = new ConnectedThread(this, socket);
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

  void setStatusText(String txt) {
    statusText = txt;
    notifyStatus(5, statusText);
  }

  /**
   * Returns the singleton to its initial values. With handler null, no messages are posted until
   * it is set again.
   */
  private void resetMembers() {
    DebugLog.logTrace("initClassMembers");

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

  /**
   * what 5 is a status text update; ConnectedThread posts printer states with their own codes.
   */
  void notifyStatus(int what, String txt) {
    if (handler != null) {
      Message msg = handler.obtainMessage(what);
      Bundle bundle = new Bundle();
      bundle.putString("status_text", txt);
      msg.setData(bundle);
      handler.sendMessage(msg);
    }
  }

  /**
   * An already running accept thread is kept rather than restarted.
   */
  synchronized void start() {
    DebugLog.logTrace();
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
    DebugLog.logTrace();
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
  void connectionFailed() {
    DebugLog.logTrace("Bluetooth connection failed");
    setState(1);
    setStatusText("Unable to connect device");
  }

  void connectionLost() {
    DebugLog.logTrace("Bluetooth conenction lost");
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
      DebugLog.logTrace("Saved Bluetooth Device : " + savedAddress);
      BluetoothDevice device = bluetoothAdapter.getRemoteDevice(savedAddress);
      connect(device);
    } else {
      DebugLog.logTrace("No Saved Bluetooth Device");
    }
  }

  /**
   * Threads can exist only in mode 1 or higher. The scanner is released only when the scanning
   * flag is set.
   */
  public void destroy() {
    DebugLog.logTrace();
    if (mode >= 1)
      stopAll();
    if (scanning)
      DevicePicker.INSTANCE.release();
    resetMembers();
  }

  /**
   * prefs must be set before this call. The address is stored under "mBtpDevice" and then
   * connected if in mode 1. printer3's connect asks again while it waits; an attempt to the same
   * printer that is under way or done is kept.
   */
  public void setPreferredPrinter(String address) {
    if (address.equals(savedAddress) && getState() >= 2)
      return;
    savedAddress = address;

    SharedPreferences.Editor editor = prefs.edit();
    editor.putString("mBtpDevice", savedAddress);
    editor.commit();

    autoConnect();
  }

  /**
   * Mode 1 lets setPreferredPrinter connect. Messages go to handler as listed on setState,
   * connected and notifyStatus.
   */
  public void initService(Context context, Handler handler) {
    this.context = context;
    this.handler = handler;
    bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
    prefs = context.getSharedPreferences("BluetoothPrinter", Context.MODE_PRIVATE);
    mode = 1;
  }

  public synchronized int getState() {
    return state;
  }

  static void setScanning(boolean scanning) {
    INSTANCE.scanning = scanning;
  }

  /**
   * Picker filter: a device without a name, or one with "btp" in it, as in "ISP-BTP".
   */
  boolean acceptDeviceName(String name) {
    return name == null || name.toLowerCase().contains("btp");
  }

  /**
   * The text in the printer's own font, then a line feed.
   */
  public void addText(String text) {
    byte[] bytes = text.getBytes();
    pending.write(bytes, 0, bytes.length);
    pending.write(LINE_FEED, 0, LINE_FEED.length);
  }

  /**
   * Lays the text out with paint across the paper and adds it as one raster image (GS v 0):
   * a set bit prints a dark dot.
   */
  public void addText(String text, Layout.Alignment alignment, TextPaint paint) {
    StaticLayout layout = new StaticLayout(text, paint, PAPER_WIDTH, alignment, 1f, 0f, false);
    int rows = layout.getHeight();
    Bitmap bitmap = Bitmap.createBitmap(PAPER_WIDTH, rows, Bitmap.Config.ARGB_8888);
    Canvas canvas = new Canvas(bitmap);
    canvas.drawColor(Color.WHITE);
    layout.draw(canvas);
    byte[] header = { 0x1D, 0x76, 0x30, 0, PAPER_WIDTH / 8, 0, (byte) rows, (byte) (rows >> 8) };
    pending.write(header, 0, header.length);
    for (int y = 0; y < rows; y++) {
      for (int x = 0; x < PAPER_WIDTH; x += 8) {
        int bits = 0;
        for (int i = 0; i < 8; i++) {
          if (Color.red(bitmap.getPixel(x + i, y)) < 128)
            bits |= 0x80 >> i;
        }
        pending.write(bits);
      }
    }
  }

  /**
   * ESC @ with the four bytes of the time, high byte first, and 1B to keep the printer on: the
   * setting QueuedPrinter.sendSettings gives the older NGX printers.
   */
  public void setAutoSwitchOffTime(int time, boolean powerOn) {
    byte[] command = { 0x1B, 0x40, (byte) (time >> 24), (byte) (time >> 16), (byte) (time >> 8),
        (byte) time, (byte) (powerOn ? 0x1B : 0) };
    pending.write(command, 0, command.length);
  }

  public void disableAutoSwitchOff() {
    setAutoSwitchOffTime(0, false);
  }

  /**
   * Sends what was added since the last print in one write; without a connection it is dropped.
   */
  public void print() {
    byte[] data = pending.toByteArray();
    pending.reset();
    if (connectedThread != null) {
      ackQueue.offer(1);
      connectedThread.write(data);
    }
  }
}
