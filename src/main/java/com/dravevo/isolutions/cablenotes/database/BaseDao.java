/*
 * Base for the DAOs: gives each instance its own DatabaseHelper, the context and a tenant name
 * used to scope rows.
 */
package com.dravevo.isolutions.cablenotes.database;

import android.content.Context;
import android.content.SharedPreferences;

public class BaseDao {

    public enum BoolFlag {
        TRUE, FALSE
    }

    protected DatabaseHelper dbHelper;
    protected Context context;
    protected String tenantName;

    public BaseDao(Context context) {
        this.dbHelper = new DatabaseHelper(context);
        this.context = context;

        // The tenant name is read from the CableNotes.pref preferences at construction and is null
        // if no _tenant_name was stored.
        SharedPreferences pref =
                context.getSharedPreferences(
                        "CableNotes.pref", Context.MODE_PRIVATE);
        this.tenantName =
                pref.getString("_tenant_name", null);
    }

    public BaseDao(Context context, String tenantName) {
        this.dbHelper = new DatabaseHelper(context);
        this.context = context;
        this.tenantName = tenantName;
    }
}
