/*
 * Checks PollReceiver's scheduling and its alarm-driven sync. Boot completion schedules one alarm
 * repeating every fifteen minutes aimed at the receiver, scheduling twice still leaves one alarm,
 * and each firing logs under the PollReceiver tag whether a sync was tried, which is how results
 * are read. setUp runs async tasks inline, stores tenant T1, the tenant the test's SyncTimeDao
 * writes for, removes the network, and moves the default time zone off the hour 05:00: when the
 * UTC hour is 5 the zone becomes GMT+01:00, making the local hour 6. tearDown puts the saved zone
 * back.
 */
package com.dravevo.isolutions.cablenotes.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.dravevo.isolutions.cablenotes.R;
import com.dravevo.isolutions.cablenotes.database.SyncTimeDao;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class PollReceiverTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final TimeZone timeZone = TimeZone.getDefault();
    private ShadowAlarmManager alarmManager;

    @Before
    public void setUp() {
        alarmManager = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        // Async tasks run on the calling thread, so the sync's work and its log lines are finished
        // by the time the looper is idled.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        app.getSharedPreferences("CableNotes.pref", Context.MODE_PRIVATE).edit().putString("_tenant_name", "T1").commit();
        // With no active network, a sync that is due fails with the no-internet message the test
        // looks for.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // SyncManager always syncs during the hour 05:00; keep the clock out of it.
        TimeZone.setDefault(TimeZone.getTimeZone(Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY) == 5 ? "GMT+01:00" : "UTC"));
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(timeZone);
    }

    @Test
    public void bootSchedulesRepeatingAlarmForReceiver() {
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();

        List<ShadowAlarmManager.ScheduledAlarm> alarms = alarmManager.getScheduledAlarms();
        assertEquals(1, alarms.size());
        // INTERVAL_FIFTEEN_MINUTES is 900000 ms.
        assertEquals(AlarmManager.INTERVAL_FIFTEEN_MINUTES, alarms.get(0).getIntervalMs());
        // The alarm's PendingIntent must name PollReceiver as its component.
        assertEquals(PollReceiver.class.getName(), shadowOf(alarms.get(0).operation).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void alarmRunsSyncOnlyWhenDue() {
        PollReceiver.scheduleSync(app);
        // Scheduling again must replace the alarm rather than add one.
        PollReceiver.scheduleSync(app);
        assertEquals(1, alarmManager.getScheduledAlarms().size());

        // Never synced: the sync is due and fails for want of a network.
        fireAlarm();
        assertTrue(logged("Background sync failed: " + app.getString(R.string.no_internet)));

        // Synced just now with nothing pending: no sync is attempted.
        new SyncTimeDao(app, "T1").saveLastSyncTime(new Date());
        // Earlier log lines are cleared so the next check cannot match a message from the first
        // firing.
        ShadowLog.clear();
        fireAlarm();
        assertTrue(logged("Background sync: false"));
    }

    /**
     * Fires the next scheduled alarm by hand and idles the main looper so the broadcast is
     * delivered.
     */
    private void fireAlarm() {
        alarmManager.fireAlarm(alarmManager.peekNextScheduledAlarm());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Messages are compared whole and exactly; one with any extra text does not count.
     */
    private boolean logged(String message) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("PollReceiver")) {
            if (message.equals(item.msg)) return true;
        }
        return false;
    }
}
