/*
 * Stores and reads customer rows in the local SQLite customer table, with every query, insert,
 * update and delete limited to the inherited tenantName so that rows of other tenants are left
 * alone. Each public method gets a readable or writable database from dbHelper, runs one statement
 * and closes the database in a finally block. The overloads that take a SQLiteDatabase leave
 * opening and closing to the caller. Query results become model objects through the private read
 * helpers, which expect the cursor to be already moved to its first row. updateMobileNo flags a
 * row, getPendingMobileNoUpdates collects the flagged rows, and insertCustomer writes the flag
 * back as FALSE.
 */
package com.dravevo.isolutions.cablenotes.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.dravevo.isolutions.cablenotes.ws.model.BillSummary;
import com.dravevo.isolutions.cablenotes.ws.model.BillSummaryWrapper;
import com.dravevo.isolutions.cablenotes.ws.model.CustomerDataModel;
import com.dravevo.isolutions.cablenotes.ws.model.CustomerMobileNoUpdate;
import com.dravevo.isolutions.cablenotes.ws.model.CustomerWrapper;
import com.dravevo.isolutions.cablenotes.ws.model.LocationDetails;
import com.dravevo.isolutions.cablenotes.ws.model.LocationWrapper;

import java.util.ArrayList;
import java.util.List;

public class CustomerDao extends BaseDao {

    /**
     * Tag under which the SQL text of each raw query is logged at error level just before it runs.
     */
    private static final String TAG = "e";

    public CustomerDao(Context context) {
        super(context);
    }

    public CustomerDao(Context context, String tenantName) {
        super(context, tenantName);
    }

    /**
     * Builds one page of bill summaries starting at the cursor's current row, so the caller must
     * have called moveToFirst first. The do-while reads that row before advancing, so an empty
     * cursor must not reach here.
     */
    private BillSummaryWrapper readBillSummaryWrapper(Cursor cursor, int size, int offset) {
        BillSummaryWrapper billSummaryWrapper = new BillSummaryWrapper();
        // Stores the requested page size, not the number of rows actually read; a short last page
        // still reports the full size.
        billSummaryWrapper.setSize(size);
        List<BillSummary> billSummaryList = new ArrayList<BillSummary>();
        do {
            BillSummary billSummary = new BillSummary();
            billSummary.setAddress(cursor.getString(cursor.getColumnIndex("address")));
            // The cb column is stored as REAL and rounded to a whole number, for example 149.5
            // becomes 150 and 149.4 becomes 149.
            billSummary.setBalance(Math.round(cursor.getDouble(cursor.getColumnIndex("cb"))));
            billSummary.setCustomerId(cursor.getLong(cursor.getColumnIndex("customer_id")));
            billSummary.setName(cursor.getString(cursor.getColumnIndex("name")));
            billSummary.setUserDefinedId(cursor.getString(cursor.getColumnIndex("user_defined_id")));
            billSummaryList.add(billSummary);
        } while (cursor.moveToNext());
        billSummaryWrapper.setBillSummaryList(billSummaryList);
        // Offset for the next page: a call with offset 20 that reads 15 rows returns 35, ready to
        // pass back as the next offset.
        billSummaryWrapper.setOffset(offset + billSummaryList.size());
        return billSummaryWrapper;
    }

    /**
     * Same row mapping as readBillSummaryWrapper, but with no paging fields; the cursor must
     * already be on its first row.
     */
    private CustomerWrapper readCustomerWrapper(Cursor cursor) {
        CustomerWrapper customerWrapper = new CustomerWrapper();
        List<BillSummary> billSummaryList = new ArrayList<BillSummary>();
        do {
            BillSummary billSummary = new BillSummary();
            billSummary.setAddress(cursor.getString(cursor.getColumnIndex("address")));
            billSummary.setUserDefinedId(cursor.getString(cursor.getColumnIndex("user_defined_id")));
            billSummary.setCustomerId(cursor.getLong(cursor.getColumnIndex("customer_id")));
            billSummary.setName(cursor.getString(cursor.getColumnIndex("name")));
            billSummary.setBalance(Math.round(cursor.getDouble(cursor.getColumnIndex("cb"))));
            billSummaryList.add(billSummary);
        } while (cursor.moveToNext());
        customerWrapper.setCustomerList(billSummaryList);
        return customerWrapper;
    }

    /**
     * Turns each (area_id, area) row into a LocationDetails, starting at the cursor's current row.
     */
    private LocationWrapper readLocationWrapper(Cursor cursor) {
        LocationWrapper locationWrapper = new LocationWrapper();
        List<LocationDetails> locationList = new ArrayList<LocationDetails>();
        do {
            LocationDetails locationDetails = new LocationDetails();
            locationDetails.setId(cursor.getLong(cursor.getColumnIndex("area_id")));
            locationDetails.setName(cursor.getString(cursor.getColumnIndex("area")));
            locationList.add(locationDetails);
        } while (cursor.moveToNext());
        locationWrapper.setLocationList(locationList);
        return locationWrapper;
    }

    /**
     * Maps only the current cursor row into a full CustomerDataModel. Columns are looked up by
     * name, so their position in the SELECT does not matter, but each name must exist in the
     * customer table.
     */
    private CustomerDataModel readCustomerDataModel(Cursor cursor) {
        CustomerDataModel customerDataModel = new CustomerDataModel();
        // The account number is filled from the row's tenant name, not from a separate account
        // column.
        customerDataModel.setAccountNo(cursor.getString(cursor.getColumnIndex("_tenant_name")));
        customerDataModel.setCustomerId(cursor.getLong(cursor.getColumnIndex("customer_id")));
        customerDataModel.setUserDefinedId(cursor.getString(cursor.getColumnIndex("user_defined_id")));
        customerDataModel.setGstin(cursor.getString(cursor.getColumnIndex("gstin")));
        customerDataModel.setNoOfConn(cursor.getInt(cursor.getColumnIndex("no_of_connections")));
        customerDataModel.setAddress(cursor.getString(cursor.getColumnIndex("address")));
        customerDataModel.setArea(cursor.getString(cursor.getColumnIndex("area")));
        customerDataModel.setAreaId(cursor.getLong(cursor.getColumnIndex("area_id")));
        customerDataModel.setCb(cursor.getDouble(cursor.getColumnIndex("cb")));
        customerDataModel.setEntertainmentTax(cursor.getDouble(cursor.getColumnIndex("entertainment_tax")));
        customerDataModel.setFc(cursor.getDouble(cursor.getColumnIndex("fc")));
        customerDataModel.setHouseNo(cursor.getString(cursor.getColumnIndex("house_no")));
        customerDataModel.setInterest(cursor.getDouble(cursor.getColumnIndex("interest")));
        customerDataModel.setMobileNo(cursor.getString(cursor.getColumnIndex("mobile_no")));
        customerDataModel.setMonthlyCharge(cursor.getDouble(cursor.getColumnIndex("monthly_charges")));
        customerDataModel.setName(cursor.getString(cursor.getColumnIndex("name")));
        customerDataModel.setOb(cursor.getDouble(cursor.getColumnIndex("ob")));
        customerDataModel.setPaidAmount(cursor.getDouble(cursor.getColumnIndex("paid_amount")));
        customerDataModel.setServiceTax(cursor.getDouble(cursor.getColumnIndex("service_tax")));
        customerDataModel.setSettopBoxNo(cursor.getString(cursor.getColumnIndex("settopbox_no")));
        customerDataModel.setTotalDue(cursor.getDouble(cursor.getColumnIndex("total_due")));
        customerDataModel.setUserDefinedId(cursor.getString(cursor.getColumnIndex("user_defined_id")));

        customerDataModel.setConnectionType(cursor.getString(cursor.getColumnIndex("connection_type")));
        customerDataModel.setBillingCycle(cursor.getString(cursor.getColumnIndex("billing_cycle")));
        customerDataModel.setFromBillingDate(cursor.getLong(cursor.getColumnIndex("from_bill_date")));
        customerDataModel.setToBillingDate(cursor.getLong(cursor.getColumnIndex("to_bill_date")));
        customerDataModel.setConnectionStatus(cursor.getString(cursor.getColumnIndex("connection_status")));
        customerDataModel.setVcNo(cursor.getString(cursor.getColumnIndex("smart_card_no")));
        customerDataModel.setCafNo(cursor.getString(cursor.getColumnIndex("caf_no")));
        customerDataModel.setMain(cursor.getString(cursor.getColumnIndex("main")));
        customerDataModel.setServiceDate(cursor.getLong(cursor.getColumnIndex("service_date")));
        customerDataModel.setLastReconnectionDate(cursor.getLong(cursor.getColumnIndex("last_reconnection_date")));
        customerDataModel.setLastDisconnectionDate(cursor.getLong(cursor.getColumnIndex("last_disconnection_date")));
        customerDataModel.setPackageName(cursor.getString(cursor.getColumnIndex("package_name")));
        customerDataModel.setLastPaymentAmount(cursor.getLong(cursor.getColumnIndex("last_payment_amount")));
        customerDataModel.setLastPaymentDate(cursor.getLong(cursor.getColumnIndex("last_payment_date")));
        return customerDataModel;
    }

    /**
     * Opens its own writable database for a single balance update and returns the number of rows
     * changed, which is 0 when this tenant has no such customer.
     */
    public int updateBalances(long customerId, double cb, double paidAmount) {
        SQLiteDatabase database = null;
        try {
            database = dbHelper.getWritableDatabase();
            return updateBalances(database, customerId, cb, paidAmount);
        } finally {
            dbHelper.closeDatabase(database);
        }
    }

    /**
     * Stores a new mobile number and marks the row with update_mobile_no so that
     * getPendingMobileNoUpdates reports it later. Returns the count of rows updated.
     */
    public int updateMobileNo(long customerId, String mobileNo) {
        SQLiteDatabase database = null;
        try {
            database = dbHelper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("mobile_no", mobileNo);
            // The flag is saved as the enum constant's name, the same text that
            // getPendingMobileNoUpdates compares against.
            values.put("update_mobile_no", BoolFlag.TRUE.name());
            return database.update("customer", values, "customer_id = ? AND _tenant_name = ? ", new String[]{String.valueOf(customerId), tenantName});
        } finally {
            dbHelper.closeDatabase(database);
        }
    }

    /**
     * Variant that works on a database the caller already holds, so several updates can share one
     * open connection; this method neither opens nor closes it.
     */
    public int updateBalances(SQLiteDatabase database, long customerId, double cb, double paidAmount) {
        ContentValues values = new ContentValues();
        values.put("cb", cb);
        values.put("paid_amount", paidAmount);

        return database.update("customer", values, "customer_id = ? AND _tenant_name = ? ", new String[]{String.valueOf(customerId), tenantName});
    }

    /**
     * Writes the whole model as one customer row and returns SQLiteDatabase.insert's result: the
     * new row ID, or -1 if the insert fails.
     */
    public long insertCustomer(CustomerDataModel customerDataModel) {
        SQLiteDatabase database = null;
        try {
            database = dbHelper.getWritableDatabase();
            ContentValues values = new ContentValues();
            // The tenant column always comes from this DAO, not from the model, so rows land under
            // the current tenant.
            values.put("_tenant_name", tenantName);
            values.put("customer_id", customerDataModel.getCustomerId());
            values.put("user_defined_id", customerDataModel.getUserDefinedId());
            values.put("gstin", customerDataModel.getGstin());

            values.put("settopbox_no", customerDataModel.getSettopBoxNo());
            values.put("smart_card_no", customerDataModel.getVcNo());
            values.put("no_of_connections", customerDataModel.getNoOfConn());
            values.put("connection_status", customerDataModel.getConnectionStatus());
            values.put("last_payment_amount", customerDataModel.getLastPaymentAmount());
            values.put("last_payment_date", customerDataModel.getLastPaymentDate());
            values.put("name", customerDataModel.getName());
            values.put("house_no", customerDataModel.getHouseNo());
            values.put("address", customerDataModel.getAddress());
            values.put("mobile_no", customerDataModel.getMobileNo());
            // A fresh insert clears any pending mobile number change for this customer.
            values.put("update_mobile_no", BoolFlag.FALSE.name());
            values.put("area_id", customerDataModel.getAreaId());
            values.put("area", customerDataModel.getArea());
            values.put("ob", customerDataModel.getOb());
            values.put("fc", customerDataModel.getFc());
            values.put("interest", customerDataModel.getInterest());
            values.put("service_tax", customerDataModel.getServiceTax());
            values.put("entertainment_tax", customerDataModel.getEntertainmentTax());
            values.put("monthly_charges", customerDataModel.getMonthlyCharge());
            values.put("total_due", customerDataModel.getTotalDue());
            values.put("paid_amount", customerDataModel.getPaidAmount());
            values.put("cb", customerDataModel.getCb());
            values.put("connection_type", customerDataModel.getConnectionType());
            values.put("billing_cycle", customerDataModel.getBillingCycle());
            values.put("from_bill_date", customerDataModel.getFromBillingDate());
            values.put("to_bill_date", customerDataModel.getToBillingDate());
            values.put("caf_no", customerDataModel.getCafNo());
            values.put("service_date", customerDataModel.getServiceDate());
            values.put("last_disconnection_date", customerDataModel.getLastDisconnectionDate());
            values.put("last_reconnection_date", customerDataModel.getLastReconnectionDate());
            values.put("package_name", customerDataModel.getPackageName());
            values.put("main", customerDataModel.getMain());

            // The customer table declares UNIQUE(_tenant_name, customer_id) ON CONFLICT REPLACE,
            // so inserting an existing customer replaces the old row, and with it any flag or
            // balance written there.
            return database.insert("customer", null, values);
        } finally {
            dbHelper.closeDatabase(database);
        }
    }

    /**
     * Returns one page of this tenant's customers in an area whose cb is above zero, sorted by
     * user_defined_id. Returns null when the page has no rows, so a null result marks the end of
     * paging.
     */
    public BillSummaryWrapper findDueBillsByArea(long areaId, int offset, int size) {
        SQLiteDatabase database = null;
        try {
            database = dbHelper.getReadableDatabase();

            // Example: areaId 7, size 20 and offset 40 give rows 41 to 60 of the sorted matches,
            // and the returned wrapper then carries offset 40 plus the number of rows read.
            String query = "SELECT  * FROM customer WHERE _tenant_name='" + tenantName + "' AND area_id="
                    + areaId + " AND cb>0 " + " ORDER BY user_defined_id ASC" + " LIMIT "
                    + size + " OFFSET " + offset;
            Log.e(TAG, query);
            Cursor cursor = database.rawQuery(query, null);

            if (cursor != null && cursor.moveToFirst()) {
                return readBillSummaryWrapper(cursor, size, offset);
            } else {
                return null;
            }
        } finally {
            dbHelper.closeDatabase(database);
        }
    }

    /**
     * Looks up one customer by id on a database opened and closed here. Returns null when there is
     * no match.
     */
    public CustomerDataModel findCustomer(long customerId) {
        SQLiteDatabase database = null;
        try {
            database = dbHelper.getReadableDatabase();
            return findCustomer(database, customerId);
        } finally {
            dbHelper.closeDatabase(database);
        }
    }

    /**
     * Uses the caller's open database. The unique key on (_tenant_name, customer_id) allows at
     * most one matching row, and only the first row is read.
     */
    public CustomerDataModel findCustomer(SQLiteDatabase sqLiteDatabase, long customerId) {
        String query = "SELECT  * FROM customer WHERE _tenant_name='" + tenantName + "' AND customer_id="
                + customerId;
        Log.e(TAG, query);
        Cursor cursor = sqLiteDatabase.rawQuery(query, null);

        if (cursor != null && cursor.moveToFirst()) {
            return readCustomerDataModel(cursor);
        } else {
            return null;
        }
    }

    /**
     * Finds a customer by the user-entered id, which is passed as a bound argument. The schema
     * does not make user_defined_id unique, so when several rows match, only the first row the
     * cursor returns is mapped.
     */
    public CustomerDataModel findCustomerByUserDefinedId(String userDefinedId) {
        SQLiteDatabase sqLiteDatabase = null;
        try {
            sqLiteDatabase = dbHelper.getReadableDatabase();
            String query = "SELECT  * FROM customer WHERE _tenant_name='" + tenantName
                    + "' AND user_defined_id=?";
            Log.e(TAG, query);
            Cursor cursor = sqLiteDatabase.rawQuery(query, new String[]{String.valueOf(userDefinedId)});

            if (cursor != null && cursor.moveToFirst()) {
                return readCustomerDataModel(cursor);
            } else {
                return null;
            }
        } finally {
            dbHelper.closeDatabase(sqLiteDatabase);
        }

    }

    /**
     * Returns customers of this tenant who match any of the non-blank search terms, each term
     * being a substring match. Unlike the area queries, an empty result gives an empty
     * CustomerWrapper, and null is returned only if rawQuery yields no cursor.
     */
    public CustomerWrapper searchCustomers(String mobileNo, String houseNo, String userDefinedId, String name,
                                           String smartCardNo) {
        SQLiteDatabase sqLiteDatabase = null;
        try {
            sqLiteDatabase = dbHelper.getReadableDatabase();
            String query = "SELECT * FROM customer WHERE _tenant_name = '" + tenantName + "' AND (";
            // search terms are bound as arguments rather than spliced into the SQL
            List<String> queryArgs = new ArrayList<String>();
            // Becomes true once a clause has been added, so each later clause is joined with OR.
            boolean isOrRequired = false;
            if (mobileNo != null && !mobileNo.trim().equals("")) {
                // The mobile number is matched as typed, without lowercasing either side.
                query += " mobile_no LIKE ?";
                queryArgs.add("%" + mobileNo + "%");
                isOrRequired = true;
            }

            if (houseNo != null && !houseNo.trim().equals("")) {
                if (isOrRequired) {
                    query += " OR ";
                }
                query += " LOWER(house_no) LIKE ?";
                // The term is lowercased to match LOWER(house_no), which makes the match
                // case-insensitive; the next three terms work the same way.
                queryArgs.add("%" + houseNo.toLowerCase() + "%");
                isOrRequired = true;
            }

            if (userDefinedId != null && !userDefinedId.trim().equals("")) {
                if (isOrRequired) {
                    query += " OR ";
                }
                query += " LOWER(user_defined_id) LIKE ?";
                queryArgs.add("%" + userDefinedId.toLowerCase() + "%");
                isOrRequired = true;
            }

            if (name != null && !name.trim().equals("")) {
                if (isOrRequired) {
                    query += " OR ";
                }
                query += " LOWER(name) LIKE ?";
                queryArgs.add("%" + name.toLowerCase() + "%");
                isOrRequired = true;
            }

            if (smartCardNo != null && !smartCardNo.trim().equals("")) {
                if (isOrRequired) {
                    query += " OR ";
                }
                // A smart card term adds two clauses and two arguments, matching either the
                // set-top box number or the smart card number.
                query += " LOWER(settopbox_no) LIKE ?";
                queryArgs.add("%" + smartCardNo.toLowerCase() + "%");
                query += " OR LOWER(smart_card_no) LIKE ?";
                queryArgs.add("%" + smartCardNo.toLowerCase() + "%");
            }

            // Closes the OR group. For example, houseNo "12A" and name "ab" give "(
            // LOWER(house_no) LIKE ? OR LOWER(name) LIKE ?)" with the arguments "%12a%" and
            // "%ab%".
            query += ")";
            Log.e(TAG, query);
            Cursor cursor = sqLiteDatabase.rawQuery(query, queryArgs.toArray(new String[0]));

            if (cursor != null) {
                CustomerWrapper customerWrapper = null;
                if (cursor.moveToFirst()) {
                    customerWrapper = readCustomerWrapper(cursor);
                } else {
                    customerWrapper = new CustomerWrapper();
                }
                cursor.close();
                return customerWrapper;
            } else {
                return null;
            }
        } finally {
            dbHelper.closeDatabase(sqLiteDatabase);
        }
    }

    /**
     * Same result as queryLocations, including null when this tenant has no customers.
     */
    public LocationWrapper getLocations() {
        return queryLocations();
    }

    /**
     * Like findDueBillsByArea, but it also requires paid_amount to be zero or less, so it returns
     * the subset of due customers with no recorded payment. Paging and the null result work the
     * same way.
     */
    public BillSummaryWrapper findUnpaidBillsByArea(long areaId, int offset, int size) {
        SQLiteDatabase database = null;
        try {
            database = dbHelper.getReadableDatabase();
            // For example, a row with cb 300 and paid_amount 0 matches; the same row with
            // paid_amount 100 is left out here but still appears in findDueBillsByArea.
            String query = "SELECT  * FROM customer WHERE _tenant_name='" + tenantName
                    + "' AND paid_amount <=0 AND cb>0 AND area_id=" + areaId
                    + " ORDER BY user_defined_id ASC" + " LIMIT " + size + " OFFSET " + offset;
            Log.e(TAG, query);
            Cursor cursor = database.rawQuery(query, null);

            if (cursor != null && cursor.moveToFirst()) {
                return readBillSummaryWrapper(cursor, size, offset);
            } else {
                return null;
            }
        } finally {
            dbHelper.closeDatabase(database);
        }
    }

    /**
     * Lists the areas used by this tenant's customers, taken from the customer rows themselves.
     * Returns null when there are none.
     */
    public LocationWrapper queryLocations() {
        SQLiteDatabase database = null;
        try {
            database = dbHelper.getReadableDatabase();

            // DISTINCT works on the (area, area_id) pair, so one area name stored with two
            // different ids appears twice, next to each other because of the sort by name.
            String query = "SELECT  DISTINCT area, area_id FROM customer WHERE _tenant_name = '"
                    + tenantName + "' ORDER BY area,area_id ASC";
            Log.e(TAG, query);
            Cursor cursor = database.rawQuery(query, null);

            if (cursor != null && cursor.moveToFirst()) {
                return readLocationWrapper(cursor);
            } else {
                return null;
            }
        } finally {
            dbHelper.closeDatabase(database);
        }
    }

    /**
     * Removes the row for this customer under the current tenant only; a missing row is not an
     * error.
     */
    public void deleteCustomer(long customerId) {
        SQLiteDatabase sqLiteDatabase = null;
        try {
            sqLiteDatabase = dbHelper.getWritableDatabase();
            sqLiteDatabase.delete("customer", "customer_id = ? AND _tenant_name = ?",
                    new String[]{String.valueOf(customerId), tenantName});
        } finally {
            dbHelper.closeDatabase(sqLiteDatabase);
        }
    }

    /**
     * Collects the customer id and mobile number of every row this tenant has flagged through
     * updateMobileNo. The list is empty when nothing is pending, and null only when rawQuery
     * returns no cursor.
     */
    public List<CustomerMobileNoUpdate> getPendingMobileNoUpdates() {
        List<CustomerMobileNoUpdate> customerMobileNoUpdates = null;
        SQLiteDatabase sqLiteDatabase = null;
        try {
            sqLiteDatabase = dbHelper.getReadableDatabase();
            // Compares against the same enum name text that updateMobileNo writes.
            String query = "SELECT  * FROM customer WHERE update_mobile_no='" + BoolFlag.TRUE.name()
                    + "' AND _tenant_name = '" + tenantName + "'";
            Log.e(TAG, query);
            Cursor cursor = sqLiteDatabase.rawQuery(query, null);

            if (cursor != null) {
                customerMobileNoUpdates = new ArrayList<CustomerMobileNoUpdate>();
                if (cursor.moveToFirst()) {
                    do {
                        CustomerMobileNoUpdate customerMobileNoUpdate = new CustomerMobileNoUpdate();
                        customerMobileNoUpdate.setMobileNo(cursor.getString(cursor.getColumnIndex("mobile_no")));
                        customerMobileNoUpdate.setCustomerId(cursor.getLong(cursor.getColumnIndex("customer_id")));
                        customerMobileNoUpdates.add(customerMobileNoUpdate);
                    } while (cursor.moveToNext());
                }
                cursor.close();
            }
        } finally {
            dbHelper.closeDatabase(sqLiteDatabase);
        }
        return customerMobileNoUpdates;
    }

    /**
     * Deletes every customer row of the current tenant; rows of other tenants stay.
     */
    public void clearCustomers() {
        SQLiteDatabase sqLiteDatabase = null;
        try {
            sqLiteDatabase = dbHelper.getWritableDatabase();
            sqLiteDatabase.delete("customer", "_tenant_name = ?", new String[]{tenantName});
        } finally {
            dbHelper.closeDatabase(sqLiteDatabase);
        }
    }

}
