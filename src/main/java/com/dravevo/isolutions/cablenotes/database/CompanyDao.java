/*
 * Reads and writes company rows in the company table, keyed by _tenant_name and mapped to Company
 * through fromCursor. getCompany and getAllCompanies open and close their own database and
 * delegate to query methods that take an SQLiteDatabase, so saveCompany can look up the stored row
 * on its own transaction's connection. Lookups use an explicit tenant name or the DAO's
 * tenantName, and getCurrentCompany falls back to preferences when that name is null. The
 * enable_offline_collection flag is handled apart from Company by isOfflineCollectionEnabled and
 * setOfflineCollection.
 */
package com.dravevo.isolutions.cablenotes.database;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.dravevo.isolutions.cablenotes.util.FormatUtils;
import com.dravevo.isolutions.cablenotes.ws.model.Company;

import java.util.ArrayList;
import java.util.List;

public class CompanyDao extends BaseDao {

    private static final String TAG = "d";

    public CompanyDao(Context context) {
        super(context);
    }

    public CompanyDao(Context context, String tenantName) {
        super(context, tenantName);
    }

    /**
     * Only these columns reach Company; enable_offline_collection is read separately by
     * isOfflineCollectionEnabled.
     */
    private Company fromCursor(Cursor cursor) {
        Company company = new Company();

        company.setTenantId(cursor.getString(cursor.getColumnIndex("_tenant_name")));
        company.setName(cursor.getString(cursor.getColumnIndex("name")));
        company.setAddress(cursor.getString(cursor.getColumnIndex("address")));
        company.setPlace(cursor.getString(cursor.getColumnIndex("place")));
        company.setMobileNo(cursor.getString(cursor.getColumnIndex("mobile_no")));
        company.setMessage(cursor.getString(cursor.getColumnIndex("message")));
        company.setServerDate(cursor.getLong(cursor.getColumnIndex("server_date")));

        return company;
    }

    /**
     * Looks up by the tenantName argument, not the DAO's field, and closes the cursor in finally
     * even when fromCursor throws; returns null when no row matches.
     */
    public Company queryCompany(SQLiteDatabase db, String tenantName) {
        Cursor cursor = db.query("company",
                null,                                                           // return all columns
                "_tenant_name = ?",
                new String[] {tenantName},                                      // where _tenant_name = ?
                null,
                null,
                null);
        try {
            if (cursor.moveToFirst()) {
                return fromCursor(cursor);
            }
        } finally {
            cursor.close();
        }
        return null;
    }

    public Company getCompany(String tenantName) {
        SQLiteDatabase db = null;
        try {
            db = dbHelper.getReadableDatabase();
            return queryCompany(db, tenantName);
        } finally {
            dbHelper.closeDatabase(db);
        }
    }

    /**
     * Preferences are read again here when the field is null, so a tenant name saved after this
     * DAO was built is still picked up; with none saved, null is returned without opening the
     * database.
     */
    public Company getCurrentCompany() {
        String finalTenantName = tenantName;
        if (tenantName == null) {
            SharedPreferences pref =
                    context.getSharedPreferences(
                            "CableNotes.pref", Context.MODE_PRIVATE);
            finalTenantName = pref.getString("_tenant_name", null);
        }
        if (finalTenantName == null) {
            return null;
        }
        return getCompany(finalTenantName);
    }

    /**
     * Returns false both when the flag is zero and when the tenant has no company row.
     */
    public boolean isOfflineCollectionEnabled() {
        SQLiteDatabase db = null;
        try {
            db = dbHelper.getReadableDatabase();
            Cursor cursor = db.query("company",
                    null,                                                           // return all columns
                    "_tenant_name = ?",
                    new String[] {tenantName},                                      // where _tenant_name = ?
                    null,
                    null,
                    null);
            try {
                if (cursor.moveToFirst()) {
                    int flag = cursor.getInt(cursor.getColumnIndex("enable_offline_collection"));
                    return FormatUtils.isNotZero(flag);
                }
            } finally {
                cursor.close();
            }
        } finally {
            dbHelper.closeDatabase(db);
        }
        return false;
    }

    public List<Company> getAllCompanies() {
        SQLiteDatabase db = null;
        try {
            db = dbHelper.getReadableDatabase();
            return queryAllCompanies(db);
        } finally {
            dbHelper.closeDatabase(db);
        }
    }

    /**
     * Returns all companies sorted by _tenant_name ascending; an empty table gives an empty list,
     * not null.
     */
    public List<Company> queryAllCompanies(SQLiteDatabase db) {
        List<Company> companies = new ArrayList<Company>();
        Cursor cursor = db.query("company",
                null,                                                           // return all columns
                null,                                                           // return all rows (no where condition)
                null,
                null,
                null,
                "_tenant_name ASC");
        try {
            if (cursor.moveToFirst()) {
                // do-while is used because moveToFirst has already placed the cursor on the first
                // row.
                do {
                    companies.add(fromCursor(cursor));
                } while(cursor.moveToNext());
            }
        } finally {
            cursor.close();
        }
        return companies;
    }

    public void saveCompany(Company company) {
        if (company != null) {
            Log.d(TAG, "Company: " + company.getName());
        }

        SQLiteDatabase db = null;
        try {
            db = dbHelper.getWritableDatabase();
            db.beginTransaction();
            if (company != null) {
                ContentValues pVal = new ContentValues();
                // The row key comes from the company's own tenant id, so this can save any
                // tenant's company regardless of the DAO's tenantName.
                pVal.put("_tenant_name", company.getTenantId());
                pVal.put("name", company.getName());
                pVal.put("address", company.getAddress());
                pVal.put("place", company.getPlace());
                pVal.put("mobile_no", company.getMobileNo());
                pVal.put("message", company.getMessage());
                pVal.put("server_date", company.getServerDate());

                // The lookup on the transaction's db picks update or insert; update leaves
                // enable_offline_collection as it was, since it is not among these values.
                Company storedCompany = queryCompany(db, company.getTenantId());
                if (storedCompany != null) {
                    long status = db.update("company",
                            pVal,
                            "_tenant_name = ?",
                            new String[] {company.getTenantId()});
                    // update returns the number of rows changed, so 0 means no row matched the
                    // tenant id.
                    if (status <= 0) {
                        Log.d(TAG, "Failed to insert company data; status: " + status);
                    }
                } else {
                    long status = db.insert("company", null, pVal);
                    if (status <= 0) {
                        Log.d(TAG, "Failed to insert company data; status: " + status);
                    }
                }
            }
            // With a null company the transaction commits without changes.
            db.setTransactionSuccessful();
            db.endTransaction();
        } finally {
            dbHelper.closeDatabase(db);
        }
    }

    /**
     * Sets enable_offline_collection for this DAO's tenant only if its company row exists; no row
     * is created otherwise, and the method returns true either way.
     */
    public boolean setOfflineCollection(boolean offlineCollectionFlag) {
        SQLiteDatabase db = null;
        try {
            db = dbHelper.getWritableDatabase();
            db.beginTransaction();

            ContentValues pVal = new ContentValues();
            // The boolean is stored so that isOfflineCollectionEnabled reads it back as an int
            // through FormatUtils.isNotZero.
            pVal.put("enable_offline_collection", offlineCollectionFlag);

            Company storedCompany = queryCompany(db, tenantName);
            if (storedCompany != null) {
                long status = db.update("company",
                        pVal,
                        "_tenant_name = ?",
                        new String[] {tenantName});
                if (status <= 0) {
                    Log.d(TAG, "Failed to update company data; status: " + status);
                }
            }

            db.setTransactionSuccessful();
            db.endTransaction();
        } finally {
            dbHelper.closeDatabase(db);
        }
        return true;
    }

    /**
     * Deletes by the argument, which hides the tenantName field, and returns the count of rows
     * removed.
     */
    public int deleteCompany(String tenantName) {
        SQLiteDatabase db = null;
        try {
            db = dbHelper.getWritableDatabase();
            return db.delete("company",
                    "_tenant_name = ?", new String[] {tenantName});
        } finally {
            dbHelper.closeDatabase(db);
        }
    }
}
