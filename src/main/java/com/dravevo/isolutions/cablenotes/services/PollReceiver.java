package com.dravevo.isolutions.cablenotes.services;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.PowerManager;
import android.os.SystemClock;
import android.util.Log;

import com.dravevo.isolutions.cablenotes.webservice.SyncManager;

/**
 * Background sync. scheduleSync sets a repeating alarm (every 15 minutes, replacing any earlier
 * one) that fires this receiver; after boot the receiver sets it again. Each alarm runs
 * SyncManager.sync(false, false) on the AsyncTask queue (so never beside another task's sync),
 * holding a wake lock until it ends; SyncManager's own rules decide whether anything is sent.
 */
public class PollReceiver extends BroadcastReceiver {

    private static final String TAG = "PollReceiver";
    private static final long INTERVAL = AlarmManager.INTERVAL_FIFTEEN_MINUTES;

    public static void scheduleSync(Context context) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, new Intent(context, PollReceiver.class),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        alarmManager.setInexactRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                SystemClock.elapsedRealtime() + INTERVAL, INTERVAL, pendingIntent);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
            scheduleSync(context);
        } else {
            PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            PowerManager.WakeLock wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "CableNotes:sync");
            wakeLock.acquire();
            new SyncTask(context.getApplicationContext(), wakeLock).execute();
        }
    }

    private static class SyncTask extends AsyncTask<Void, Void, Void> {
        private final Context context;
        private final PowerManager.WakeLock wakeLock;

        SyncTask(Context context, PowerManager.WakeLock wakeLock) {
            this.context = context;
            this.wakeLock = wakeLock;
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                Log.d(TAG, "Background sync: " + new SyncManager(context).sync(false, false));
            } catch (Exception e) {
                Log.e(TAG, "Background sync failed: " + e.getMessage());
            } finally {
                wakeLock.release();
            }
            return null;
        }
    }
}
