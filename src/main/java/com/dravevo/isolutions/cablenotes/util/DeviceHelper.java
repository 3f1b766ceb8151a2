/*
 * Static helpers for device identity, alert dialogs, network and time-zone checks, and sorting out
 * error messages. The device id comes from the telephony service when the phone-state permission
 * is granted. Otherwise it falls back to an id kept in DeviceIdStore, created on first use from
 * the current time. Dialogs are built not cancelable, so the user must press the single button to
 * close them.
 */
package com.dravevo.isolutions.cablenotes.util;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.dravevo.isolutions.cablenotes.ISolutionsApplication;

import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;

public class DeviceHelper {

    public static String getDeviceId() {
        return getDeviceId(false);
    }

    /**
     * When the telephony id is missing, the stored id is returned, or a new one is made if there
     * is none or forceDeviceId is true. The new id is the current time as a 17-digit string down
     * to milliseconds. forceDeviceId has no effect when the telephony service returns an id.
     */
    public static String getDeviceId(boolean forceDeviceId) {
        String deviceId = null;
        if (android.support.v4.content.ContextCompat.checkSelfPermission(ISolutionsApplication.getAppContext(), Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            try {
                deviceId = ((TelephonyManager) ISolutionsApplication.getAppContext().getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
            } catch (Exception e) {
                deviceId = null;
            }
        }
        if (deviceId == null) {
            DeviceIdStore store = new DeviceIdStore(ISolutionsApplication.getAppContext());
            String storedDeviceId = store.getStoredDeviceId();
            if (storedDeviceId == null || forceDeviceId == true) {
                storedDeviceId = FormatUtils.formatDate(new Date(), "yyyyMMddHHmmssSSS");
                store.storeDeviceId(storedDeviceId);
                return storedDeviceId;
            } else {
                return storedDeviceId;
            }
        }
        return deviceId;
    }

    /**
     * The OK button only dismisses the dialog.
     */
    public static void showMessage(final Context context, String message) {
        new AlertDialog.Builder(context)
                .setTitle("Message")
                .setCancelable(false)
                .setMessage(message)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).create().show();
    }

    public static void showDialog(Context context, String title, String message, String actionLabel) {
        showDialogWithAction(context, title, message, actionLabel, null);
    }

    /**
     * With a null intent the button only dismisses; otherwise it also starts the intent from the
     * given context.
     */
    public static void showDialogWithAction(final Context context, String title, String message, final String actionLabel, final Intent intent) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setCancelable(false)
                .setMessage(message)
                .setPositiveButton(actionLabel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (intent != null) {
                            context.startActivity(intent);
                        }
                    }
                }).create().show();
    }

    /**
     * Matches case-insensitively on four substrings of the message; a null message is not a
     * connection error.
     */
    public static boolean isConnectionError(String exceptionMessage) {
        if (exceptionMessage != null) {
            if (exceptionMessage.toLowerCase().contains("connectexception") || exceptionMessage.toLowerCase().contains("sockettimeoutexception")
                    || exceptionMessage.toLowerCase().contains("no route to host") || exceptionMessage.toLowerCase().contains("unable to resolve host")) {
                return true;
            }
        }
        return false;
    }

    /**
     * Collects one id per phone slot on Android M and later, or a single id on earlier versions,
     * skipping nulls. Any exception, including a missing permission, leaves the list empty, and an
     * empty list gets the single value of getDeviceId(). The result therefore never has zero
     * entries.
     */
    public static ArrayList<String> getDeviceIds() {
        ArrayList<String> deviceIds = new ArrayList<String>();
        try {
            if (android.support.v4.content.ContextCompat.checkSelfPermission(ISolutionsApplication.getAppContext(), Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                TelephonyManager mngr = (TelephonyManager) ISolutionsApplication.getAppContext().getSystemService(Context.TELEPHONY_SERVICE);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    int phoneCount = mngr.getPhoneCount();
                    if (phoneCount > 0) {
                        for (int i = 0; i < phoneCount; i++) {
                            if (mngr.getDeviceId(i) != null) {
                                deviceIds.add(mngr.getDeviceId(i));
                            }
                        }
                    }
                } else {
                    String deviceId = mngr.getDeviceId();
                    if (deviceId != null) {
                        deviceIds.add(deviceId);
                    }
                }
            }
        } catch (Exception e) {
        }
        if (deviceIds.isEmpty()) {
            deviceIds.add(getDeviceId());
        }
        return deviceIds;
    }

    /**
     * Only checks that an active network entry exists, not its connected state.
     */
    public static boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) ISolutionsApplication.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = cm.getActiveNetworkInfo();
        return activeNetworkInfo != null;
    }

    /**
     * True when either the display name or the zone ID matches, compared case-insensitively.
     */
    public static boolean isIndiaTimeZone() {
        return TimeZone.getDefault().getDisplayName().equalsIgnoreCase("India Standard Time") || TimeZone.getDefault().getID().equalsIgnoreCase("Asia/Calcutta");
    }
}
