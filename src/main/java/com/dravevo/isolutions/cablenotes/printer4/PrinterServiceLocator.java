/*
 * Keeps printer objects in static fields: each getter builds its object on the first call from a
 * config and a command set and returns that same object afterwards. releaseAll shuts down and
 * drops whichever objects are held, so the next getter call builds fresh ones.
 */
package com.dravevo.isolutions.cablenotes.printer4;

import android.content.Context;

import com.dravevo.isolutions.cablenotes.printer3.PrinterService;
import com.dravevo.isolutions.cablenotes.printer3.EscPosCommands;
import com.dravevo.isolutions.cablenotes.connection.BluetoothReader;
import com.dravevo.isolutions.cablenotes.device.QueuedPrinter;

// holds the lazily created printer service singletons
public class PrinterServiceLocator {

    private static BluetoothReader connectionReader;
    private static QueuedPrinter queuedPrinter;
    /**
     * The single-type import makes this the printer3 PrinterService, not the class of the same
     * name in this package.
     */
    private static PrinterService bluetoothPrinter;
    private static com.dravevo.isolutions.cablenotes.reader.BluetoothReader bluetoothReader;
    private static com.dravevo.isolutions.cablenotes.holder.ResourceHolder resourceHolder;
    private static com.dravevo.isolutions.cablenotes.spool.SpoolPrinter spoolPrinter;


    /**
     * context is used only on the first call; later calls return the cached object whatever
     * context is passed.
     */
    public static PrinterService getBluetoothPrinter(Context context) {
        if (bluetoothPrinter == null) {
            com.dravevo.isolutions.cablenotes.printer3.SppProfile deviceConfig = new com.dravevo.isolutions.cablenotes.printer3.SppProfile();
            bluetoothPrinter = new PrinterService(context, deviceConfig, new EscPosCommands());
        }
        return bluetoothPrinter;
    }


    /**
     * Each held object is shut down and its field nulled, so the next getter builds a new one;
     * fields that are null are skipped.
     */
    public static void releaseAll() {

        if (connectionReader != null) {
            connectionReader.close();
            connectionReader = null;
        }

        if (queuedPrinter != null) {
            queuedPrinter.disconnect();
            queuedPrinter = null;
        }

        if (bluetoothPrinter != null) {
            bluetoothPrinter.close();
            bluetoothPrinter = null;
        }
        if (bluetoothReader != null) {
            bluetoothReader.stop();
            bluetoothReader = null;
        }
        if(resourceHolder !=null){
            resourceHolder.release();
            resourceHolder =null;
        }
        if(spoolPrinter !=null){
            spoolPrinter.release();
            spoolPrinter =null;
        }
    }

    /**
     * Built on the first call with a DefaultServiceConfig and PrinterCommands; the same object is
     * returned until releaseAll.
     */
    public static QueuedPrinter getQueuedPrinter() {
        if (queuedPrinter == null) {
            com.dravevo.isolutions.cablenotes.device.DefaultServiceConfig serviceConfig = new com.dravevo.isolutions.cablenotes.device.DefaultServiceConfig();
            queuedPrinter = new QueuedPrinter(serviceConfig, new com.dravevo.isolutions.cablenotes.device.PrinterCommands());
        }
        return queuedPrinter;
    }


    public static com.dravevo.isolutions.cablenotes.spool.SpoolPrinter getSpoolPrinter() {
        if (spoolPrinter == null) {
            com.dravevo.isolutions.cablenotes.spool.SppPrinterConfig deviceConfig = new com.dravevo.isolutions.cablenotes.spool.SppPrinterConfig();
            // This EscPosCommands is the spool package's class, not the imported printer3 one.
            spoolPrinter = new com.dravevo.isolutions.cablenotes.spool.SpoolPrinter(deviceConfig, new com.dravevo.isolutions.cablenotes.spool.EscPosCommands());
        }
        return spoolPrinter;
    }
}
