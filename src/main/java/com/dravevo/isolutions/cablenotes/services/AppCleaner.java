package com.dravevo.isolutions.cablenotes.services;

import com.dravevo.isolutions.cablenotes.printer4.PrinterServiceLocator;

/**
 * Runs when the app is locked from the home menu: releases what the session holds, the printer
 * connections that PrinterServiceLocator keeps.
 */
public class AppCleaner {

    public static void clearAppState() {
        PrinterServiceLocator.releaseAll();
    }
}
