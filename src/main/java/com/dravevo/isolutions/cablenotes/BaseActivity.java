/*
 * Tracks user inactivity for the screens that extend it. One static handler and one static
 * runnable, shared by every instance, set FeatureFlags.debugEnabled five minutes after the last
 * resume or user interaction, and isTimedOut reports that flag. Each resume or touch removes the
 * pending runnable and posts a new one, so only the latest countdown can fire; cancelTimeout stops
 * it. isPrinterEnabled reads the stored bill collector record.
 */
package com.dravevo.isolutions.cablenotes;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.dravevo.isolutions.cablenotes.model2.FeatureFlags;
import com.dravevo.isolutions.cablenotes.database.BillCollectorDao;
import com.dravevo.isolutions.cablenotes.util.DeviceHelper;
import com.dravevo.isolutions.cablenotes.ws.model.BillCollectorV8;

public class BaseActivity extends AppCompatActivity {
    private static final String TAG = "a";

    /**
     * Static, so all activities share this one handler, bound to the looper of the thread that
     * first initialises the class; its handleMessage does nothing because it only runs the posted
     * runnable.
     */
    private static Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {


        }
    };

    /**
     * When the countdown expires this only logs and raises the shared flag; it does not close or
     * lock any screen itself.
     */
    private static Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            Log.d(TAG, "TIME OUT");

            FeatureFlags.debugEnabled = true;
        }
    };

    /**
     * Reset the time out
     */
    public void resetTimeout() {
        handler.removeCallbacks(timeoutRunnable); // Restart the counter.
        // 5 * 60 * 1000 = 300000 ms, five minutes from the latest reset.
        handler.postDelayed(timeoutRunnable, 5 * 60 * 1000);
    }

    protected boolean isTimedOut() {
        if (FeatureFlags.debugEnabled) {

            return true;
        }

        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isTimedOut();
    }

    @Override
    public void onResume() {
        super.onResume();
        resetTimeout();
    }

    @Override
    public void onUserInteraction() {
        resetTimeout();
    }
    /**
     * Cancel the timer
     *
     */
    public void cancelTimeout() {
        handler.removeCallbacks(timeoutRunnable);
    }
 //check the printer status whether enable or disable
    //If the Status-No-> print disabled->Yes->print enabled
    public boolean isPrinterEnabled()
    {

        BillCollectorDao billCollectorDao=new BillCollectorDao(this);


        BillCollectorV8 billCollector=billCollectorDao.getBillCollector();




        // True only when the stored printer field equals "Yes" in any letter case and DeviceHelper
        // reports a network; null, "No" or any other text gives false.
        if(billCollector.getPrinterMacAddress()!=null && billCollector.getPrinterMacAddress().equalsIgnoreCase("Yes") && DeviceHelper.isNetworkAvailable())
        {

            return true;



        }
        return false;
    }
}
