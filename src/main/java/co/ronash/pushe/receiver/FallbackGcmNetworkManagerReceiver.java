/*
 * Reacts to any broadcast it receives by asking the TaskScheduler singleton to start its due
 * tasks; the intent's contents are not read.
 */
package co.ronash.pushe.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.job.fallback.TaskScheduler;

/** TaskScheduler's alarm: starts the tasks that are due. */
public class FallbackGcmNetworkManagerReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // The application context is passed because the receiver's own context is valid only
        // during this call.
        TaskScheduler.getInstance(context.getApplicationContext()).runDueTasks();
    }
}
