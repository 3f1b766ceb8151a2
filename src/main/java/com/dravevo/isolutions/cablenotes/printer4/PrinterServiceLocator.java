package com.dravevo.isolutions.cablenotes.printer4;

import android.content.Context;

import com.dravevo.isolutions.cablenotes.printer3.PrinterService;
import com.dravevo.isolutions.cablenotes.printer3.EscPosCommands;
import com.dravevo.isolutions.cablenotes.connection.BluetoothReader;
import com.dravevo.isolutions.cablenotes.device.QueuedPrinter;

// holds the lazily created printer service singletons
public class PrinterServiceLocator {

    /**
     * Each field stays null until first needed; releaseAll closes every non-null one and resets
     * it.
     */
    private static BluetoothReader sessionStore;
    private static QueuedPrinter settingsManager;
    private static PrinterService bluetoothPrinter;
    private static com.dravevo.isolutions.cablenotes.reader.BluetoothReader pageStore;
    private static com.dravevo.isolutions.cablenotes.holder.ResourceHolder cacheManager;
    private static com.dravevo.isolutions.cablenotes.spool.SpoolPrinter deviceManager;


    /**
     * Creates the printer on the first call only. Later calls ignore context and return the
     * existing printer until releaseAll.
     */
    public static PrinterService getBluetoothPrinter(Context context) {
        if (bluetoothPrinter == null) {
            com.dravevo.isolutions.cablenotes.printer3.SppProfile deviceConfig = new com.dravevo.isolutions.cablenotes.printer3.SppProfile();
            bluetoothPrinter = new PrinterService(context, deviceConfig, new EscPosCommands());
        }
        return bluetoothPrinter;
    }


    /**
     * Each service is closed and set to null on its own, so the next getter call builds a fresh
     * one. Calling this again when everything is null does nothing.
     */
    public static void releaseAll() {

        if (sessionStore != null) {
            sessionStore.close();
            sessionStore = null;
        }

        if (settingsManager != null) {
            settingsManager.disconnect();
            settingsManager = null;
        }

        if (bluetoothPrinter != null) {
            bluetoothPrinter.close();
            bluetoothPrinter = null;
        }
        if (pageStore != null) {
            pageStore.stop();
            pageStore = null;
        }
        if(cacheManager !=null){
            cacheManager.release();
            cacheManager =null;
        }
        if(deviceManager !=null){
            deviceManager.release();
            deviceManager =null;
        }
    }

    /**
     * Created on the first call and kept until releaseAll disconnects it.
     */
    public static QueuedPrinter getSettingsManager() {
        if (settingsManager == null) {
            com.dravevo.isolutions.cablenotes.device.DefaultServiceConfig sessionConfig = new com.dravevo.isolutions.cablenotes.device.DefaultServiceConfig();
            settingsManager = new QueuedPrinter(sessionConfig, new com.dravevo.isolutions.cablenotes.device.PrinterCommands());
        }
        return settingsManager;
    }


    /**
     * Created on the first call and kept until releaseAll releases it.
     */
    public static com.dravevo.isolutions.cablenotes.spool.SpoolPrinter getDeviceManager() {
        if (deviceManager == null) {
            com.dravevo.isolutions.cablenotes.spool.SppPrinterConfig deviceConfig = new com.dravevo.isolutions.cablenotes.spool.SppPrinterConfig();
            deviceManager = new com.dravevo.isolutions.cablenotes.spool.SpoolPrinter(deviceConfig, new com.dravevo.isolutions.cablenotes.spool.EscPosCommands());
        }
        return deviceManager;
    }
}
