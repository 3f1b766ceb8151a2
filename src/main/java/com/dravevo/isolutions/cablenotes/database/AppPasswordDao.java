/*
 * Stores and checks an app password kept in the app_password table. savePassword writes the
 * HashUtils.sha512 value of the password inside a transaction. checkPassword reads the stored
 * value back through getAppPassword and compares it with HashUtils.hashMatches. getAppPassword and
 * savePassword each open their own database from the helper and pass it to closeDatabase in a
 * finally block.
 */
package com.dravevo.isolutions.cablenotes.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.dravevo.isolutions.cablenotes.model.DeviceInfo;
import com.dravevo.isolutions.cablenotes.util.HashUtils;

public class AppPasswordDao extends BaseDao {

    public AppPasswordDao(Context context) {
        super(context);
    }

    /**
     * Carries only the password column, which holds the stored hash, into DeviceInfo.text.
     */
    private DeviceInfo fromCursor(Cursor cursor) {
        DeviceInfo deviceInfo = new DeviceInfo();
        deviceInfo.text = cursor.getString(cursor.getColumnIndex("password"));
        return deviceInfo;
    }

    public DeviceInfo getAppPassword() {
        SQLiteDatabase db = null;
        try {
            db = dbHelper.getReadableDatabase();
            return queryAppPassword(db);
        } finally {
            dbHelper.closeDatabase(db);
        }
    }

    /**
     * Takes the first row of app_password with no filter, or returns null when the table is empty;
     * savePassword clears the table before inserting, so after a save there is one row.
     */
    public DeviceInfo queryAppPassword(SQLiteDatabase db) {
        Cursor cursor = db.query("app_password",
                null,                                                           // return all columns
                null,                                                           // return all rows (no selection)
                null,
                null,
                null,
                null);
        if (cursor.moveToFirst()) {
            return fromCursor(cursor);
        }
        return null;
    }

    /**
     * Passwords are saved as hash
     */
    public boolean savePassword(String password) {
        SQLiteDatabase db = null;
        boolean currentStatus;
        try {
            db = dbHelper.getWritableDatabase();
            // A null password commits an empty transaction, leaves any stored hash in place and
            // returns true; otherwise the result depends on the insert.
            currentStatus = true;
            db.beginTransaction();
            if (password != null) {
                currentStatus = false;
                // Deleting every row first keeps the table to the one new hash.
                db.delete("app_password", null, null);
                ContentValues pVal = new ContentValues();
                pVal.put("password", HashUtils.sha512(password));
                long status = db.insert("app_password", null, pVal);
                // insert returns the new row id, or -1 on error, so any value up to zero counts as
                // failure.
                if (status <= 0) {
                    Log.d("SYNC", "Failed to insert app password data; status: " + status);
                } else {
                    currentStatus = true;
                }
            }
            db.setTransactionSuccessful();
            db.endTransaction();
        } finally {
            dbHelper.closeDatabase(db);
        }
        return currentStatus;
    }

    /**
     * Passwords are saved as hash
     */
    public boolean checkPassword(String suppliedPassword) {
        DeviceInfo storedPassword = getAppPassword();
        boolean status = false;
        // With no stored row the check returns false, so every password is rejected until one is
        // saved.
        if (storedPassword != null) {
            status = HashUtils.hashMatches(storedPassword.text, suppliedPassword);
        }
        return status;
    }
}
