/*
 * Keeps one last-sync timestamp per tenant in the sync table, stored as epoch milliseconds in
 * last_sync_time. getLastSyncTime opens a database and delegates to queryLastSyncTime.
 * saveLastSyncTime also calls queryLastSyncTime on its own open handle to choose between updating
 * the tenant's row and inserting one.
 */
package com.dravevo.isolutions.cablenotes.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.Date;

public class SyncTimeDao extends BaseDao {

    private static final String TAG = "h";

    public SyncTimeDao(Context context) {
        super(context);
    }

    public SyncTimeDao(Context context, String tenantName) {
        super(context, tenantName);
    }

    /**
     * Converts the stored milliseconds of the cursor's current row into a Date, so the cursor must
     * already be positioned on a row.
     */
    private Date readSyncTime(Cursor cursor) {
        Long syncTime = cursor.getLong(cursor.getColumnIndex("last_sync_time"));
        if (syncTime != null) return new Date(syncTime);
        return null;
    }

    public Date getLastSyncTime() {
        SQLiteDatabase db = null;
        try {
            db = dbHelper.getReadableDatabase();
            return queryLastSyncTime(db);
        } finally {
            dbHelper.closeDatabase(db);
        }
    }

    /**
     * Uses the caller's open database and closes only its own cursor. Returns the first matching
     * row's time, or null when the tenant has no row.
     */
    public Date queryLastSyncTime(SQLiteDatabase db) {
        Cursor cursor = db.query("sync", null,
                "_tenant_name = ?", new String[] {tenantName}, null, null, null);

        try {
            if (cursor.moveToFirst()) return readSyncTime(cursor);
            return null;
        } finally {
            cursor.close();
        }
    }

    /**
     * A null syncTime writes nothing and returns true. Only a failed insert makes the result
     * false; an update that changes no row is logged but still reported as success.
     */
    public boolean saveLastSyncTime(Date syncTime) {
        boolean success = true;

        SQLiteDatabase db = null;
        try {
            db = dbHelper.getWritableDatabase();

            db.beginTransaction();

            if (syncTime != null) {
                ContentValues values = new ContentValues();
                values.put("_tenant_name", tenantName);
                values.put("last_sync_time", syncTime.getTime());

                // The check uses the same handle inside the open transaction, so it sees the table
                // as the write that follows will.
                if(queryLastSyncTime(db) != null) {
                    long status = db.update("sync", values,
                            "_tenant_name = ?", new String[] {tenantName});
                    if (status <= 0) {
                        Log.d(TAG, "Failed to insert sync data; status: " + status);
                    }
                } else {
                    long status = db.insert("sync", null, values);
                    if (status <= 0) {
                        success = false;
                        Log.d(TAG, "Failed to insert sync data; status: " + status);
                    }
                }
            }

            db.setTransactionSuccessful();
            db.endTransaction();
        } finally {
            dbHelper.closeDatabase(db);
        }

        return success;
    }
}
