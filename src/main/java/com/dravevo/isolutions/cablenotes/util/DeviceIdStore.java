/*
 * Keeps one device id string in private shared preferences. getStoredDeviceId returns null when
 * nothing has been stored yet. storeDeviceId writes with commit(), so the value is on disk before
 * the call returns.
 */
package com.dravevo.isolutions.cablenotes.util;

import android.content.Context;
import android.content.SharedPreferences;

public class DeviceIdStore {

    private Context context;

    public DeviceIdStore(Context context) {
        this.context = context;
    }

    public String getStoredDeviceId() {
        SharedPreferences prefs = context.getSharedPreferences("SHARED_PREF_CABLE_CONFIG", Context.MODE_PRIVATE);
        return prefs.getString("SHARED_PREF_DEVICE_ID", null);
    }

    public void storeDeviceId(String deviceId) {
        SharedPreferences prefs = context.getSharedPreferences("SHARED_PREF_CABLE_CONFIG", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("SHARED_PREF_DEVICE_ID", deviceId);
        editor.commit();
    }
}
