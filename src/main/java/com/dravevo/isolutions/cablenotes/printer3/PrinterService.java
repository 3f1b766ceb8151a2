/*
 * Wraps the shared BluetoothPrinter to connect to a device, queue text and print. The constructor
 * loads a monospace font from assets, turns on the Bluetooth adapter if it is off, and registers a
 * main-looper handler with the printer. That handler turns state messages into entries on a
 * one-slot queue, which connect() blocks on to wait for each attempt's result. Text calls use one
 * TextPaint whose size and typeface are set by the setters, so a setting stays in effect for all
 * later text until changed. After shutdown() the printer reference is null.
 */
package com.dravevo.isolutions.cablenotes.printer3;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Layout;
import android.text.TextPaint;

import com.dravevo.isolutions.cablenotes.connection.ConnectionProfile;
import com.dravevo.isolutions.cablenotes.printer4.CommandSource;
import com.printer.bluetooth.BluetoothPrinter;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

public class PrinterService {

    private BluetoothPrinter printer = null;
    /**
     * Capacity 1: offer() drops a state report when one is already waiting, and take() in
     * connect() consumes it.
     */
    private BlockingQueue<Integer> responseQueue = new ArrayBlockingQueue<Integer>(1);
    private String className = PrinterService.class.getName();
    private boolean closed = false;
    private CommandSource commands;
    private ConnectionProfile profile;
    private Context context = null;
    private Typeface typeface = null;
    private TextPaint textPaint = null;

    public PrinterService(final Context context, ConnectionProfile profile, CommandSource commands) {
        this.commands = commands;
        this.profile = profile;
        this.context = context;
        textPaint = new TextPaint();
        typeface = Typeface.createFromAsset(context.getAssets(), "fonts/DroidSansMono.ttf");
        TextPaint headerPaint = new TextPaint();
        headerPaint.setTextSize(20);
        headerPaint.setColor(Color.BLACK);

        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // enable() only starts turning the adapter on; it may not be ready when connect() runs.
        if (bluetoothAdapter != null && !bluetoothAdapter.isEnabled()) {
            bluetoothAdapter.enable();
        }

        // Passes connection state changes (message 1) to connect() through the queue
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 4:
                        String deviceName = msg.getData().getString("device_name");
                        break;
                    case 1:
                        // States 0 and 1 are both reported as 0, so connect() sees them as one
                        // failed result.
                        switch (msg.arg1) {
                            case 3:
                                responseQueue.offer(3);
                                break;
                            case 2:
                                responseQueue.offer(2);
                                break;
                            case 0:
                            case 1:
                                responseQueue.offer(0);
                                break;
                        }
                        break;
                }

            }
        };
        // A single shared instance, so every PrinterService talks to the same printer and the last
        // initService call sets the handler it reports to.
        printer = BluetoothPrinter.INSTANCE;
        try {
            printer.initService(context, handler);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void printSpace() {
        printer.addText(" ");
    }

    /**
     * A count of zero or less adds nothing.
     */
    public void printSpaces(int count) {
        for (int i = 0; i < count; i++) {
            printSpace();
        }
    }

    public void setAutoSwitchOffTime(int timeInSeconds, boolean isPowerOn) {
        printer.setAutoSwitchOffTime(timeInSeconds, isPowerOn);
    }


    /**
     * An interrupt is only logged and ends the pause early.
     */
    public void printAndSleep(long milliSeconds) {
        printer.print();
        try {
            Thread.sleep(milliSeconds);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

    }

    // State 3 means connected
    public void connect(BluetoothDevice bluetoothDevice) throws Exception {
        // Makes up to three attempts, each waiting in take() until the handler reports a state.
        // The handler runs on the main looper, so calling this on the main thread would block that
        // looper and take() would never return. Attempts are 3000 ms apart, and an exception is
        // thrown if the third attempt still leaves the printer not connected.
        if (printer.getState() != 3) {
            for (int i = 1; i <= 3; i++) {
                printer.setPreferredPrinter(bluetoothDevice.getAddress());
                responseQueue.take();
                if (printer.getState() == 3) {
                    return;
                }
                Thread.sleep(3000);
            }
            if (printer.getState() != 3) {
                throw new Exception("Unable to connect. Please check whether printer is on or off");
            }
        }
    }

    public void printText(String text) {
        // A null or empty string is printed as a single space, so a blank line still takes up
        // space.
        printText(text == null || text.length() == 0 ? " " : text, Layout.Alignment.ALIGN_NORMAL);
    }

    public void printText(String text, Layout.Alignment alignment) {
        printer.addText(text, alignment, textPaint);
    }

    public void setNormalSize() {
        textPaint.setTextSize(20);
        textPaint.setTextScaleX(1.0f);
    }

    public void setLargeSize() {
        textPaint.setTextSize(30);
        // Scaling the width by 2/3 makes 30-point glyphs about as wide as 20-point ones (30 ×
        // 0.6666667 ≈ 20), so large text is taller but keeps the normal column width.
        textPaint.setTextScaleX(0.6666667f);
    }

    public void setFont() {
        textPaint.setTypeface(typeface);
    }

    public void setBoldFont() {
        // Derives a bold style from the asset font rather than from the system default.
        textPaint.setTypeface(Typeface.create(typeface, Typeface.BOLD));
    }

    public void disableAutoSwitchOff() {
        printer.disableAutoSwitchOff();
    }

    public void pauseTwoSeconds() {
        printAndSleep(2000);
    }

    public void close() {
        shutdown();
    }

    /**
     * Nulls the printer, so any later call on this instance throws NullPointerException.
     */
    public void shutdown() {
        closed = true;
        printer.destroy();
        printer = null;
    }
}
