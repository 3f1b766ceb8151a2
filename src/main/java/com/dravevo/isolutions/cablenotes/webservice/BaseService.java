/*
 * Base for the web service classes: keeps the Context and reads the tenant name from the private
 * preferences file, which is null when none is stored.
 */
package com.dravevo.isolutions.cablenotes.webservice;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

public class BaseService {
	protected String tenantName;
	protected Context context;

	public BaseService(Context context) {
		this.context = context;
		// Application-specific shared preference file
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				"CableNotes.pref",
				Activity.MODE_PRIVATE);
		tenantName = sharedPreferences.getString(
				"_tenant_name", null);
	}

}
