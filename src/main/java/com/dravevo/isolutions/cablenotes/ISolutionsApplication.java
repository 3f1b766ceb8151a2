package com.dravevo.isolutions.cablenotes;

import android.app.Application;
import android.content.Context;

public class ISolutionsApplication extends Application {
    /**
     * Null until onCreate runs. It holds the application context, which lives as long as the
     * process rather than any one activity.
     */
    private static Context appContext;

    /**
     * Keep a reference to this application's context so it can be
     * accessed from anywhere in the application.
     *
     * @return Application context
     */
    public static Context getAppContext() {
        return appContext;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
    }
}
