/*
 * Creates, versions and closes the local cablenotes SQLite database that the DAOs in this package
 * query. onCreate builds all six tables at schema version 2, with unique keys whose ON CONFLICT
 * REPLACE makes a repeated insert overwrite the earlier row. onUpgrade adds the gstin column to
 * customer when an older database is opened, and closeDatabase lets callers close a connection in
 * a finally block without checking it first.
 */
package com.dravevo.isolutions.cablenotes.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DatabaseHelper extends SQLiteOpenHelper {
    public DatabaseHelper(Context context) {
        // Database file name and schema version 2; raising this number makes SQLiteOpenHelper call
        // onUpgrade on existing installs.
        super(context, "cablenotes.db", null, 2);
    }

    /**
     * Accepts null or an already closed database, so a finally block can call it even when opening
     * failed.
     */
    public void closeDatabase(SQLiteDatabase sqLiteDatabase) {
        if (sqLiteDatabase != null && sqLiteDatabase.isOpen()) {
            sqLiteDatabase.close();
        }
    }

    @Override
    public void onCreate(SQLiteDatabase sqliteDatabase) {
        sqliteDatabase.execSQL("CREATE TABLE app_password (password TEXT )");
        sqliteDatabase.execSQL("CREATE TABLE sync (_tenant_name TEXT,last_sync_time REAL )");
        sqliteDatabase.execSQL("CREATE TABLE company (_tenant_name TEXT PRIMARY KEY ,name TEXT,address TEXT,place TEXT,mobile_no TEXT,message TEXT,enable_offline_collection INTEGER,server_date REAL )");
        sqliteDatabase.execSQL("CREATE TABLE bill_collector (_tenant_name TEXT,code TEXT,nane TEXT,mobile_no TEXT,next_receipt_no REAL,token TEXT,enable_gps INTEGER,enable_offline INTEGER,enable_bill_printing INTEGER,enable_name_editing INTEGER,enable_settopbox_editing INTEGER,enable_mobile_no_editing INTEGER,enable_customer_history INTEGER,enable_re_print INTEGER,enable_all_bc_summary INTEGER,print_customer_id INTEGER,print_no_of_connections INTEGER,print_package_name INTEGER,print_settopbox_no INTEGER,print_smart_card_no INTEGER,print_address_and_mobile_no INTEGER,billing_details_type TEXT,printer_type TEXT,old_printer_font_size TEXT,printer_max_address TEXT )");
        // customer_id is declared REAL. The unique pair (_tenant_name, customer_id) with ON
        // CONFLICT REPLACE turns an insert of an existing customer into a replacement.
        sqliteDatabase.execSQL("CREATE TABLE customer(_tenant_name TEXT,customer_id REAL,user_defined_id TEXT,gstin TEXT,no_of_connections INTEGER,settopbox_no TEXT,smart_card_no TEXT,caf_no TEXT,service_date REAL,last_disconnection_date REAL,last_reconnection_date REAL,package_name TEXT,connection_status TEXT,last_payment_amount REAL,last_payment_date REAL,name TEXT,house_no TEXT,address TEXT,update_mobile_no TEXT,mobile_no TEXT,area_id INTEGER,area TEXT,main TEXT,from_bill_date REAL,to_bill_date REAL,connection_type TEXT,billing_cycle TEXT,ob REAL,fc REAL,interest REAL,service_tax REAL,entertainment_tax REAL,monthly_charges REAL,adjustments REAL,total_due REAL,paid_amount REAL,cb REAL, UNIQUE(_tenant_name,customer_id) ON CONFLICT REPLACE)");
        // A receipt is unique per tenant, customer, receipt number and amount; a repeat insert
        // with all four equal replaces the earlier row.
        sqliteDatabase.execSQL("CREATE TABLE receipt_master(_tenant_name TEXT,receipt_no INTEGER,receipt_date REAL,receipt_amount REAL,customer_id INTEGER,payment_mode TEXT,bank_name TEXT,cheque_date REAL,cheque_no TEXT,bc_code TEXT,device TEXT,synced INTEGER,longitude NUMERIC,latitude NUMERIC,accuracy NUMERIC, UNIQUE(_tenant_name,customer_id,receipt_no,receipt_amount) ON CONFLICT REPLACE)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.d("DATAHELPER : ", " call onUpgrade; oldVersion: " + oldVersion + " newVersion: " + newVersion);
        // The switch is on the target version, not oldVersion. Cases 1 and 2 fall through to the
        // same column addition, and then into default, which returns.
        switch (newVersion) {
            case 1:
            case 2:
                // A failing ALTER, such as one for a column that is already present, is printed
                // and ignored so that the upgrade still completes.
                try {
                    db.execSQL("ALTER TABLE customer ADD COLUMN gstin  TEXT");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            default:
                return;
        }
    }
}
