package co.ronash.pushe;

import android.content.Context;

import app.tasks.ServerRegisterTask;
import logging.PusheLogger;
import sdk.push.core.job.JobExecutor;

/** Start of the push client. */
public class Pushe {
    /** Starts logging and crash reports, the job scheduler, and registration (ServerRegisterTask, scheduled off the UI thread). */
    public static void initialize(Context context, boolean flag) {
        Context app = context.getApplicationContext();
        PusheLogger.init(app);
        JobExecutor executor = JobExecutor.getInstance(app);
        executor.background.execute(() -> executor.schedule(ServerRegisterTask.class, null, null));
    }
}
