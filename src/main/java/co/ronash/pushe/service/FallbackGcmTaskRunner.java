/*
 * The service reads a task tag, runs that job on the executor's background thread, and updates the
 * scheduler's stored record from the job's result. Finally it stops itself for this start only.
 */
package co.ronash.pushe.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import app.job.fallback.TaskScheduler;
import sdk.push.core.job.JobExecutor;
import sdk.push.core.job.JobResult;

/** Runs one due TaskScheduler task (extra task_tag) off the main thread and hands its result back to the scheduler. */
public class FallbackGcmTaskRunner extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        final String tag = intent.getStringExtra("task_tag");
        JobExecutor executor = JobExecutor.getInstance(getApplicationContext());
        executor.background.execute(() -> {
            JobResult result = executor.execute(tag);
            // The record is looked up after the job has run; if no record matches the tag, the
            // result changes nothing.
            TaskScheduler.TaskRecord task = TaskScheduler.getInstance(getApplicationContext()).findTask(tag);
            if (task != null) {
                // SUCCESS calls retryLater, FAIL calls failWithRetry and RESCHEDULE calls
                // incrementRetry; any other result leaves the record as it is.
                switch (result) {
                    case SUCCESS:
                        task.retryLater();
                        break;
                    case FAIL:
                        task.failWithRetry();
                        break;
                    case RESCHEDULE:
                        task.incrementRetry();
                        break;
                }
            }
            // stopSelf(startId) stops the service only when no later start is pending, so a run
            // for another tag keeps it alive.
            stopSelf(startId);
        });
        // If the process is killed, the service is not restarted with a null intent.
        return START_NOT_STICKY;
    }
}
