/*
 * Keeps a bill collector record per tenant in the bill_collector table, selected by the DAO's
 * tenantName. fromCursor maps a row to BillCollectorV8, turning integer feature and print flags
 * into booleans. saveBillCollector inserts or updates that row inside a transaction, and neither
 * it nor updateReceiptNo lowers an existing next_receipt_no. Methods taking an SQLiteDatabase use
 * the caller's connection, so they can run inside the caller's transaction; the public methods
 * without one open and close their own.
 */
package com.dravevo.isolutions.cablenotes.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.dravevo.isolutions.cablenotes.util.FormatUtils;
import com.dravevo.isolutions.cablenotes.ws.model.BillCollectorV8;

public class BillCollectorDao extends BaseDao {

    private static final String TAG = "c";

    public BillCollectorDao(Context context) {
        super(context);
    }

    /**
     * Lets a caller work on a named tenant instead of the one saved in preferences.
     */
    public BillCollectorDao(Context context, String tenantName) {
        super(context, tenantName);
    }

    /**
     * Column names here, such as nane and printer_max_address, are the same keys saveBillCollector
     * writes, so renaming one requires changing both.
     */
    private BillCollectorV8 fromCursor(Cursor cursor) {
        BillCollectorV8 billCollector = new BillCollectorV8();

        billCollector.setCode(cursor.getString(cursor.getColumnIndex("code")));
        billCollector.setName(cursor.getString(cursor.getColumnIndex("nane")));
        billCollector.setMobileNo(cursor.getString(cursor.getColumnIndex("mobile_no")));
        billCollector.setNextReceiptNo(cursor.getLong(cursor.getColumnIndex("next_receipt_no")));
        billCollector.setToken(cursor.getString(cursor.getColumnIndex("token")));

        // These flags are written from booleans, so they are read back as ints and converted with
        // FormatUtils.isNotZero.
        billCollector.setEnableGps(FormatUtils.isNotZero(cursor.getInt(cursor.getColumnIndex("enable_gps"))));
        billCollector.setEnableOffline(FormatUtils.isNotZero(cursor.getInt(cursor.getColumnIndex("enable_offline"))));
        billCollector.setEnableBillPrinting(FormatUtils.isNotZero(cursor.getInt(cursor.getColumnIndex("enable_bill_printing"))));
        billCollector.setEnableNameEditing(FormatUtils.isNotZero(cursor.getInt(cursor.getColumnIndex("enable_name_editing"))));
        billCollector.setEnableSettopboxEditing(FormatUtils.isNotZero(cursor.getInt(cursor.getColumnIndex("enable_settopbox_editing"))));
        billCollector.setEnableMobileNoEditing(FormatUtils.isNotZero(cursor.getInt(cursor.getColumnIndex("enable_mobile_no_editing"))));
        billCollector.setEnableCustomerHistory(FormatUtils.isNotZero(cursor.getInt(cursor.getColumnIndex("enable_customer_history"))));
        billCollector.setEnableRePrint(FormatUtils.isNotZero(cursor.getInt(cursor.getColumnIndex("enable_re_print"))));

        billCollector.setEnableBCSummary(FormatUtils.isNotZero(cursor.getInt(cursor.getColumnIndex("enable_all_bc_summary"))));
        billCollector.setPrintCustomerId(FormatUtils.isNotZero(cursor.getInt(cursor.getColumnIndex("print_customer_id"))));
        billCollector.setPrintNoOfConnections(FormatUtils.isNotZero(cursor.getInt(cursor.getColumnIndex("print_no_of_connections"))));
        billCollector.setPrintPackageName(FormatUtils.isNotZero(cursor.getInt(cursor.getColumnIndex("print_package_name"))));
        billCollector.setPrintSettopboxNo(FormatUtils.isNotZero(cursor.getInt(cursor.getColumnIndex("print_settopbox_no"))));
        billCollector.setPrintSmartCardNo(FormatUtils.isNotZero(cursor.getInt(cursor.getColumnIndex("print_smart_card_no"))));
        billCollector.setPrintAddressMobileNo(FormatUtils.isNotZero(cursor.getInt(cursor.getColumnIndex("print_address_and_mobile_no"))));
        // These four values are plain strings copied as stored; printer_max_address holds what
        // setPrinterMacAddress receives.
        billCollector.setBillingDetailsType(cursor.getString(cursor.getColumnIndex("billing_details_type")));
        billCollector.setPrinterType(cursor.getString(cursor.getColumnIndex("printer_type")));
        billCollector.setOldPrinterFontSize(cursor.getString(cursor.getColumnIndex("old_printer_font_size")));
        billCollector.setPrinterMacAddress(cursor.getString(cursor.getColumnIndex("printer_max_address")));

        return billCollector;
    }

    /**
     * Opens a readable database, delegates to queryBillCollector, and passes the database to
     * closeDatabase even when the query throws.
     */
    public BillCollectorV8 getBillCollector() {
        SQLiteDatabase db = null;
        try {
            db = dbHelper.getReadableDatabase();
            return queryBillCollector(db);
        } finally {
            dbHelper.closeDatabase(db);
        }
    }

    /**
     * Returns the first row whose _tenant_name equals the DAO's tenantName, or null when that
     * tenant has no row.
     */
    public BillCollectorV8 queryBillCollector(SQLiteDatabase db) {
        Cursor cursor = db.query("bill_collector",
                null,                                                           // return all columns
                "_tenant_name = ?",
                new String[] {tenantName},                                      // where _tenant_name = ?
                null,
                null,
                null);
        if (cursor.moveToFirst()) {
            return fromCursor(cursor);
        }
        return null;
    }

    /**
     * Raises next_receipt_no for the tenant to lastReceiptNo but never lowers it: with 120 stored,
     * 125 updates it to 125, while 118 or 120 leaves it unchanged. Nothing happens if the tenant
     * has no row.
     */
    public void updateReceiptNo(SQLiteDatabase db, long lastReceiptNo) {
        // Uses the caller's db so the read and the update share one connection and any transaction
        // the caller holds.
        BillCollectorV8 storedBillCollector = queryBillCollector(db);
        if (storedBillCollector == null) {
            return;
        }

        if (lastReceiptNo > storedBillCollector.getNextReceiptNo()) {
            ContentValues updateVal = new ContentValues();
            updateVal.put("next_receipt_no", lastReceiptNo);
            long status = db.update("bill_collector",
                    updateVal,
                    "_tenant_name = ?", new String[] {tenantName});
            // update returns the number of rows changed, so zero means no row matched the tenant.
            if (status <= 0) {
                Log.d(TAG, "Failed to update last receipt no; status: " + status);
            }
        }
    }

    public void saveBillCollector(BillCollectorV8 billCollector) {
        if (billCollector != null) {
            Log.d(TAG, "BillCollector: " + billCollector.getCode());
        }

        SQLiteDatabase db = null;
        try {
            db = dbHelper.getWritableDatabase();
            db.beginTransaction();
            // A null collector still opens and commits an empty transaction, writing nothing.
            if (billCollector != null) {
                ContentValues pVal = new ContentValues();
                // Rows are keyed by the DAO's tenantName, not by any field of the collector.
                pVal.put("_tenant_name", tenantName);

                pVal.put("code", billCollector.getCode());
                pVal.put("nane", billCollector.getName());
                pVal.put("mobile_no", billCollector.getMobileNo());
                pVal.put("token", billCollector.getToken());
                // Booleans go in as ContentValues booleans and are read back as ints in
                // fromCursor.
                pVal.put("enable_gps", billCollector.isEnableGps());
                pVal.put("enable_offline", billCollector.isEnableOffline());
                pVal.put("enable_bill_printing", billCollector.isEnableBillPrinting());
                pVal.put("enable_name_editing", billCollector.isEnableNameEditing());
                pVal.put("enable_settopbox_editing", billCollector.isEnableSettopboxEditing());
                pVal.put("enable_mobile_no_editing", billCollector.isEnableMobileNoEditing());
                pVal.put("enable_customer_history", billCollector.isEnableCustomerHistory());
                pVal.put("enable_re_print", billCollector.isEnableRePrint());
                pVal.put("enable_all_bc_summary", billCollector.isEnableBCSummary());

                pVal.put("print_customer_id", billCollector.isPrintCustomerId());
                pVal.put("print_no_of_connections", billCollector.isPrintNoOfConnections());
                pVal.put("print_package_name", billCollector.isPrintPackageName());
                pVal.put("print_settopbox_no", billCollector.isPrintSettopboxNo());
                pVal.put("print_smart_card_no", billCollector.isPrintSmartCardNo());
                pVal.put("print_address_and_mobile_no", billCollector.isPrintAddressMobileNo());
                pVal.put("billing_details_type", billCollector.getBillingDetailsType());
                pVal.put("printer_type", billCollector.getPrinterType());
                pVal.put("old_printer_font_size", billCollector.getOldPrinterFontSize());
                pVal.put("printer_max_address", billCollector.getPrinterMacAddress());

                // Reading through the same db inside the transaction decides between update and
                // insert and supplies the stored receipt number to compare.
                BillCollectorV8 storedBillCollector = queryBillCollector(db);
                if (storedBillCollector != null) {
                    // make sure the stored receipt no never goes backwards
                    if (billCollector.getNextReceiptNo() >= storedBillCollector.getNextReceiptNo()) {
                        // With 50 stored and 40 incoming the key is left out, so the update keeps
                        // 50 while every other column is still overwritten.
                        pVal.put("next_receipt_no", billCollector.getNextReceiptNo());
                    }

                    long status = db.update("bill_collector",
                            pVal,
                            "_tenant_name = ?", new String[] {tenantName});
                    if (status <= 0) {
                        Log.d(TAG, "Failed to insert bill collector data; status: " + status);
                    }
                } else {
                    // A new row takes the incoming receipt number as is, since there is nothing
                    // stored to compare against.
                    pVal.put("next_receipt_no", billCollector.getNextReceiptNo());
                    // insert returns -1 on error, which the status check logs.
                    long status = db.insert("bill_collector", null, pVal);
                    if (status <= 0) {
                        Log.d(TAG, "Failed to insert bill collector data; status: " + status);
                    }
                }
            }
            db.setTransactionSuccessful();
            db.endTransaction();
        } finally {
            dbHelper.closeDatabase(db);
        }
    }

    /**
     * Deletes this tenant's bill collector rows and returns how many were removed, 0 when none
     * existed.
     */
    public int deleteBillCollector() {
        SQLiteDatabase db = null;
        try {
            db = dbHelper.getWritableDatabase();
            return db.delete("bill_collector",
                    "_tenant_name = ?", new String[] {tenantName});
        } finally {
            dbHelper.closeDatabase(db);
        }
    }

}
