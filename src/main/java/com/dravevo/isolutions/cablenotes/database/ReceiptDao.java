/*
 * Reads and writes receipt rows in receipt_master, and every query, update, delete and the insert
 * is limited to the tenantName held by BaseDao. saveReceipt builds a receipt from the caller's
 * payment fields plus the customer's and bill collector's records. When a payment is accepted it
 * inserts the row with synced false, then updates the customer's balances and the collector's
 * receipt counter. The unsynced queries list, sum and count those rows, and markSynced and
 * markAllSynced set the flag to true by receipt number. findReceipt and findLastReceipt rebuild a
 * receipt from a stored row, and each method opens its own database from dbHelper and passes it to
 * closeDatabase in a finally block.
 */
package com.dravevo.isolutions.cablenotes.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.dravevo.isolutions.cablenotes.ws.model.BillCollectorV8;
import com.dravevo.isolutions.cablenotes.ws.model.CustomerDataModel;
import com.dravevo.isolutions.cablenotes.ws.model.ReceiptDataModel;
import com.dravevo.isolutions.cablenotes.ws.model.ReceiptDetails;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ReceiptDao extends BaseDao {

    private static final String TAG = "g";

    public ReceiptDao(Context context) {
        super(context);
    }

    public ReceiptDao(Context context, String tenantName) {
        super(context, tenantName);
    }

    /**
     * Returns the tenant's receipt with the highest receipt number, fetched through findReceipt,
     * or null when the tenant has none. The database is closed before findReceipt runs, and
     * findReceipt opens its own.
     */
    public ReceiptDetails findLastReceipt() {
        long receiptNo = 0;
        SQLiteDatabase db = null;

        try {
            db = dbHelper.getReadableDatabase();

            String query =
                    "SELECT  MAX(receipt_no) AS LAST_RECEIPT_NO FROM receipt_master"
                    + " WHERE _tenant_name = ?";

            Log.e(TAG, query);
            Cursor cursor = db.rawQuery(query, new String[] {tenantName});

            // An aggregate query with no GROUP BY always yields one row, so this check only guards
            // against a missing cursor.
            if (cursor != null && cursor.moveToFirst()) {
                receiptNo = cursor.getLong(cursor.getColumnIndex("LAST_RECEIPT_NO"));
            }
        } finally {
            dbHelper.closeDatabase(db);
        }

        // A maximum of 0 is read as no receipt and gives null.
        if (receiptNo != 0) return findReceipt(receiptNo);

        return null;
    }

    /**
     * Rebuilds the receipt stored under receiptNo for this tenant, or returns null when no such
     * row exists. Only the amount, payment mode, cheque details, number and date come from the
     * stored row. Names, balances, taxes and billing dates come from the customer's and bill
     * collector's records as they are now, so a rebuilt receipt shows current balances rather than
     * those at payment time.
     */
    public ReceiptDetails findReceipt(long receiptNo) {
        ReceiptDetails receiptDetails = null;
        SQLiteDatabase db = null;

        try {
            db = dbHelper.getReadableDatabase();

            String query =
                    "SELECT  * FROM receipt_master"
                            + " WHERE receipt_no=" + receiptNo + " AND "
                            + "_tenant_name = ?";

            Log.e(TAG, query);
            Cursor cursor = db.rawQuery(query, new String[] {tenantName});
            if (cursor == null || !cursor.moveToFirst()) return null;

            // customer_id from the stored row selects the customer whose current record fills most
            // of the fields below.
            long customerId = cursor.getLong(cursor.getColumnIndex("customer_id"));

            CustomerDao customerDao = new CustomerDao(context, tenantName);
            BillCollectorDao billCollectorDao = new BillCollectorDao(context, tenantName);

            // Both lookups reuse the open db handle, so they must run before the finally block
            // closes it. The issuer name, mobile number and code come from queryBillCollector, not
            // from the bc_code column saved with the receipt.
            CustomerDataModel customerDataModel = customerDao.findCustomer(db, customerId);
            BillCollectorV8 billCollectorV8 = billCollectorDao.queryBillCollector(db);

            receiptDetails = new ReceiptDetails();

            receiptDetails.setGstin(customerDataModel.getGstin());

            receiptDetails.setCustomerId(customerDataModel.getCustomerId());
            receiptDetails.setAddress(customerDataModel.getAddress());
            receiptDetails.setPackageName(customerDataModel.getPackageName());
            receiptDetails.setAdjustments(customerDataModel.getAdjustments());
            // Bill month and branch are always shown as "-" on rebuilt receipts.
            receiptDetails.setBillMonth("-");
            receiptDetails.setCb(customerDataModel.getCb());

            receiptDetails.setPaymentMode(
                    cursor.getString(cursor.getColumnIndex("payment_mode")));

            // Bank, cheque date and cheque number are read only for non-cash modes. For "CASH" in
            // any letter case they stay unset on the returned object.
            if (!receiptDetails.getPaymentMode().equalsIgnoreCase("CASH")) {
                receiptDetails.setBankName(
                        cursor.getString(cursor.getColumnIndex("bank_name")));
                receiptDetails.setChequeOrDdOrMoDate(
                        cursor.getLong(cursor.getColumnIndex("cheque_date")));
                receiptDetails.setChequeOrDdOrMoNo(
                        cursor.getString(cursor.getColumnIndex("cheque_no")));
            }

            receiptDetails.setEntertainmentTax(customerDataModel.getEntertainmentTax());
            receiptDetails.setFc(customerDataModel.getFc());
            receiptDetails.setInterest(customerDataModel.getInterest());
            receiptDetails.setIssuedBy(billCollectorV8.getName());

            receiptDetails.setCustomerMobileNo(customerDataModel.getMobileNo());
            receiptDetails.setMobileNo(billCollectorV8.getMobileNo());

            receiptDetails.setMrCode(billCollectorV8.getCode());
            receiptDetails.setName(customerDataModel.getName());
            receiptDetails.setOb(customerDataModel.getOb());
            receiptDetails.setPaidAmount(customerDataModel.getPaidAmount());
            receiptDetails.setReceiptAmount(
                    cursor.getLong(cursor.getColumnIndex("receipt_amount")));
            receiptDetails.setServiceTax(customerDataModel.getServiceTax());
            receiptDetails.setSetTopBoxNo(customerDataModel.getSettopBoxNo());
            receiptDetails.setSmartCardNo(customerDataModel.getVcNo());
            receiptDetails.setTotalDue(customerDataModel.getTotalDue());
            receiptDetails.setUserDefinedId(customerDataModel.getUserDefinedId());
            receiptDetails.setConnectionType(customerDataModel.getConnectionType());
            receiptDetails.setBillingCycle(customerDataModel.getBillingCycle());
            receiptDetails.setFromBillingDate(customerDataModel.getFromBillingDate());
            receiptDetails.setToBillingDate(customerDataModel.getToBillingDate());
            receiptDetails.setLastPaymentAmount(customerDataModel.getLastPaymentAmount());
            receiptDetails.setLastPaymentDate(customerDataModel.getLastPaymentDate());

            receiptDetails.setReceiptNo(
                    cursor.getLong(cursor.getColumnIndex("receipt_no")));
            receiptDetails.setReceiptDate(
                    cursor.getLong(cursor.getColumnIndex("receipt_date")));
            receiptDetails.setBranchName("-");

        } finally {
            dbHelper.closeDatabase(db);
        }
        return receiptDetails;
    }

    /**
     * Builds a receipt from the caller's payment fields and the customer's and collector's current
     * records. Only when acceptPayment is true does it assign a receipt number and date, store a row,
     * and advance the customer balance and the receipt counter. Otherwise the returned object has
     * no receipt number or date and nothing is written.
     */
    public ReceiptDetails saveReceipt(ReceiptDetails receipt, String deviceId, boolean acceptPayment) {
        CustomerDao customerDao = new CustomerDao(context, tenantName);
        BillCollectorDao billCollectorDao = new BillCollectorDao(context, tenantName);

        // Customer and collector are loaded before anything is written, so the cb and paidAmount
        // copied below are the balances before this payment. The balance update further down is
        // computed from them.
        CustomerDataModel customerDataModel =
                customerDao.findCustomer(receipt.getCustomerId());
        BillCollectorV8 billCollectorV8 = billCollectorDao.getBillCollector();

        // A new object is returned, not the caller's receipt. The caller's object supplies only
        // the customer id, bank, cheque, payment mode, amount and location fields.
        ReceiptDetails receiptDetails = new ReceiptDetails();
        receiptDetails.setGstin(customerDataModel.getGstin());
        receiptDetails.setCustomerId(receipt.getCustomerId());
        receiptDetails.setAddress(customerDataModel.getAddress());
        receiptDetails.setPackageName(customerDataModel.getPackageName());
        receiptDetails.setAdjustments(customerDataModel.getAdjustments());
        receiptDetails.setBankName(receipt.getBankName());
        receiptDetails.setBillMonth("-");
        receiptDetails.setCb(customerDataModel.getCb());
        receiptDetails.setChequeOrDdOrMoDate(receipt.getChequeOrDdOrMoDate());
        receiptDetails.setChequeOrDdOrMoNo(receipt.getChequeOrDdOrMoNo());
        receiptDetails.setEntertainmentTax(customerDataModel.getEntertainmentTax());
        receiptDetails.setFc(customerDataModel.getFc());
        receiptDetails.setInterest(customerDataModel.getInterest());
        receiptDetails.setIssuedBy(billCollectorV8.getName());

        receiptDetails.setCustomerMobileNo(customerDataModel.getMobileNo());
        receiptDetails.setMobileNo(billCollectorV8.getMobileNo());

        receiptDetails.setMrCode(billCollectorV8.getCode());
        receiptDetails.setName(customerDataModel.getName());
        receiptDetails.setOb(customerDataModel.getOb());
        receiptDetails.setPaidAmount(customerDataModel.getPaidAmount());
        receiptDetails.setPaymentMode(receipt.getPaymentMode());
        receiptDetails.setReceiptAmount(receipt.getReceiptAmount());
        receiptDetails.setServiceTax(customerDataModel.getServiceTax());
        receiptDetails.setSetTopBoxNo(customerDataModel.getSettopBoxNo());
        receiptDetails.setSmartCardNo(customerDataModel.getVcNo());
        receiptDetails.setTotalDue(customerDataModel.getTotalDue());
        receiptDetails.setUserDefinedId(customerDataModel.getUserDefinedId());
        receiptDetails.setConnectionType(customerDataModel.getConnectionType());
        receiptDetails.setBillingCycle(customerDataModel.getBillingCycle());
        receiptDetails.setFromBillingDate(customerDataModel.getFromBillingDate());
        receiptDetails.setToBillingDate(customerDataModel.getToBillingDate());
        receiptDetails.setLastPaymentAmount(customerDataModel.getLastPaymentAmount());
        receiptDetails.setLastPaymentDate(customerDataModel.getLastPaymentDate());

        // Location is copied as given. It is written to the row only when longitude is non-null,
        // and latitude and accuracy go with it.
        receiptDetails.setLongitude(receipt.getLongitude());
        receiptDetails.setLatitude(receipt.getLatitude());
        receiptDetails.setAccuracy(receipt.getAccuracy());

        // Stores the receipt under the next receipt number and updates the customer's balance
        if(acceptPayment) {
            // The receipt takes the collector's counter plus one, and updateReceiptNo below stores
            // that same value, so the counter always holds the last number issued. With a counter
            // of 41 this receipt is 42, the counter becomes 42, and the next receipt gets 43.
            receiptDetails.setReceiptNo(billCollectorV8.getNextReceiptNo() + 1L);
            // Receipt date is the device clock in epoch milliseconds at save time.
            receiptDetails.setReceiptDate(new Date().getTime());
            receiptDetails.setBranchName("-");

            SQLiteDatabase db = null;
            try {
                db = dbHelper.getWritableDatabase();
                ContentValues values = new ContentValues();
                values.put("_tenant_name", tenantName);
                // These columns are the ones findReceipt and getUnsyncedReceipts read back; names,
                // balances and taxes are not stored with the receipt.
                values.put("customer_id", receiptDetails.getCustomerId());
                values.put("receipt_no", receiptDetails.getReceiptNo());
                values.put("receipt_date", receiptDetails.getReceiptDate());
                values.put("receipt_amount", receiptDetails.getReceiptAmount());
                values.put("payment_mode", receiptDetails.getPaymentMode());
                values.put("cheque_date", receiptDetails.getChequeOrDdOrMoDate());
                values.put("cheque_no", receiptDetails.getChequeOrDdOrMoNo());
                values.put("bank_name", receiptDetails.getBankName());
                values.put("bc_code", receiptDetails.getMrCode());
                values.put("device", deviceId);
                // Each new row starts unsynced, which puts it in getUnsyncedReceipts,
                // getUnsyncedTotalAmount and getUnsyncedCount until markSynced sets the flag.
                values.put("synced", false);
                if (receiptDetails.getLongitude() != null) {
                    values.put("longitude", receiptDetails.getLongitude());
                    values.put("latitude", receiptDetails.getLatitude());
                    values.put("accuracy", receiptDetails.getAccuracy());
                }

                // A failed insert returns null before the balances or counter are touched, so the
                // customer and counter stay as they were.
                if(db.insert("receipt_master", null, values) == -1) return null;

                // The new closing balance is cb minus the amount, and the paid total is paidAmount
                // plus the amount. With cb 500, paid 100 and a receipt of 200, both become 300.
                customerDao.updateBalances(db, receiptDetails.getCustomerId(),
                        receiptDetails.getCb() - receiptDetails.getReceiptAmount(),
                        receiptDetails.getPaidAmount() + receiptDetails.getReceiptAmount());

                // Advances the counter to the number just used, written through the same db handle
                // before the finally block closes it.
                billCollectorDao.updateReceiptNo(db,
                        billCollectorV8.getNextReceiptNo() + 1L);
            } finally {
                dbHelper.closeDatabase(db);
            }
        }

        return receiptDetails;
    }

    /**
     * Marks each receipt number in list order and stops at the first one that updates no row,
     * returning false. Numbers before it stay marked and numbers after it are not tried. An empty
     * list returns true.
     */
    public boolean markAllSynced(List<Long> receiptNos) {
        for(long receiptNo : receiptNos) {
            if (markSynced(receiptNo) == 0) return false;
        }
        return true;
    }

    /**
     * Sets synced on this tenant's row with the given receipt number and returns the count of rows
     * changed, which is 0 when no row matches.
     */
    public int markSynced(long receiptNo) {
        SQLiteDatabase db = null;
        try{
            db = dbHelper.getWritableDatabase();

            ContentValues values = new ContentValues();
            values.put("synced", true);

            return db.update("receipt_master", values,
                    "receipt_no = ? AND _tenant_name = ?",
                    new String[] {String.valueOf(receiptNo), tenantName});
        } finally {
            dbHelper.closeDatabase(db);
        }
    }


    /**
     * Returns every unsynced row of the tenant as a ReceiptDataModel, in cursor order. The list is
     * empty when there are none and null only if rawQuery gives no cursor. The synced = 0 filter
     * matches the false written by saveReceipt.
     */
    public List<ReceiptDataModel> getUnsyncedReceipts() {
        List<ReceiptDataModel> dataList = null;
        SQLiteDatabase db = null;

        try {
            db = dbHelper.getReadableDatabase();

            String query =
                    "SELECT  * FROM receipt_master"
                            + " WHERE _tenant_name = ?"
                            + " AND synced = 0";

            Log.e(TAG, query);
            Cursor cursor = db.rawQuery(query, new String[] {tenantName});

            if (cursor != null) {
                dataList = new ArrayList<>();
                if (cursor.moveToFirst()) {
                    do {

                        ReceiptDataModel receiptDataModel = new ReceiptDataModel();
                        receiptDataModel.setBankName(
                                cursor.getString(cursor.getColumnIndex("bank_name")));
                        receiptDataModel.setBcCode(
                                cursor.getString(cursor.getColumnIndex("bc_code")));
                        receiptDataModel.setChequeDate(
                                cursor.getLong(cursor.getColumnIndex("cheque_date")));
                        receiptDataModel.setChequeNo(
                                cursor.getString(cursor.getColumnIndex("cheque_no")));
                        receiptDataModel.setCustomerId(
                                cursor.getLong(cursor.getColumnIndex("customer_id")));
                        receiptDataModel.setDeviceId(
                                cursor.getString(cursor.getColumnIndex("device")));
                        receiptDataModel.setPaymentMode(
                                cursor.getString(cursor.getColumnIndex("payment_mode")));
                        receiptDataModel.setReceiptAmount(
                                cursor.getLong(cursor.getColumnIndex("receipt_amount")));
                        receiptDataModel.setReceiptDate(
                                cursor.getLong(cursor.getColumnIndex("receipt_date")));
                        receiptDataModel.setReceiptNo(
                                cursor.getLong(cursor.getColumnIndex("receipt_no")));

                        // Location columns are read for every row, including rows saved without
                        // longitude, where these columns were not written.
                        receiptDataModel.setLongitude(
                                cursor.getDouble(cursor.getColumnIndex("longitude")));
                        receiptDataModel.setLatitude(
                                cursor.getDouble(cursor.getColumnIndex("latitude")));
                        receiptDataModel.setAccuracy(
                                cursor.getDouble(cursor.getColumnIndex("accuracy")));

                        dataList.add(receiptDataModel);
                    } while (cursor.moveToNext());
                }
            }
        } finally {
            dbHelper.closeDatabase(db);
        }

        return dataList;
    }

    /**
     * Sums receipt_amount over the tenant's unsynced rows. The total stays 0 when no row is
     * returned.
     */
    public long getUnsyncedTotalAmount() {
        SQLiteDatabase db = null;
        long totalReceiptAmount = 0;

        try {
            db = dbHelper.getReadableDatabase();

            String query =
                    "SELECT  SUM(receipt_amount) AS TOTAL_AMOUNT "
                            + "FROM receipt_master"
                            + " WHERE _tenant_name = ?"
                            + " AND synced = 0";

            Log.e(TAG, query);
            Cursor cursor = db.rawQuery(query, new String[] {tenantName});

            if (cursor != null && cursor.moveToFirst()) {
                totalReceiptAmount = cursor.getLong(cursor.getColumnIndex("TOTAL_AMOUNT"));
            }
        } finally {
            dbHelper.closeDatabase(db);
        }

        return totalReceiptAmount;
    }

    /**
     * Counts the tenant's unsynced rows, using the same filter as getUnsyncedReceipts.
     */
    public long getUnsyncedCount() {
        SQLiteDatabase db = null;
        long receiptCount = 0;

        try {
            db = dbHelper.getReadableDatabase();

            String query =
                    "SELECT  COUNT(*) AS TOTAL_COUNT "
                            + "FROM receipt_master"
                            + " WHERE _tenant_name = ?"
                            + " AND synced = 0";

            Log.e(TAG, query);
            Cursor cursor = db.rawQuery(query, new String[] {tenantName});

            if (cursor != null && cursor.moveToFirst()) {
                receiptCount = cursor.getLong(cursor.getColumnIndex("TOTAL_COUNT"));
            }
        } finally {
            dbHelper.closeDatabase(db);
        }

        return receiptCount;
    }

    /**
     * Deletes every receipt row of this tenant, synced or not, and returns the number removed.
     * Other tenants' rows and customer balances are left unchanged.
     */
    public int deleteAllReceipts() {
        SQLiteDatabase db = null;
        try{
            db = dbHelper.getWritableDatabase();
            return db.delete("receipt_master",
                    "_tenant_name = ?", new String[] {tenantName});
        } finally {
            dbHelper.closeDatabase(db);
        }
    }

}
