/*
 * Schedules jobs through an external job manager instead of the fallback queue. The constructor
 * sets up the manager and registers this class as its job creator, so every tag it builds becomes
 * a GcmTask. schedule builds a one-off or periodic request from a RetryConfig and stores the
 * returned job id under the tag in shared preferences. cancel reads that id back to cancel the
 * job.
 */
package app.job.gcm;

import android.content.Context;

import app.job.policy.RetryConfig;
import app.job.scheduler.JobScheduler;
import logging.PusheLogger;
import app.storage.PrefStore;

import com.evernote.android.job.Job;
import com.evernote.android.job.JobApi;
import com.evernote.android.job.JobConfig;
import com.evernote.android.job.JobCreator;
import com.evernote.android.job.JobManager;
import com.evernote.android.job.JobRequest;

public class GcmScheduler implements JobScheduler, JobCreator {

    public GcmScheduler(Context context) {
        JobManager.create(context);
        JobConfig.setLogcatEnabled(false);
        JobConfig.setForceAllowApi14(true);
        // The GCM back end is turned off, so the manager has to use one of its other APIs.
        JobConfig.setApiEnabled(JobApi.GCM, false);
        JobManager.instance().addJobCreator(this);

    }

    public void schedule(Context context, String tag, RetryConfig config) {
        assert config.deadlineMs != null;

        JobRequest request;
        if (config.deadlineMs <= 0) {
            // One-off job inside an execution window
            JobRequest.Builder builder = new JobRequest.Builder(tag);
            configure(builder, config);

            // The end of the window is backoffSeconds passed as milliseconds, and the +1 keeps the
            // start positive; the defaults (0 and 30) give a window from 1 to 30 ms.
            builder.setExecutionWindow(config.startDelayMs + 1, config.backoffSeconds);

            request = builder.build();
        } else {
            // Periodic job; the interval gets a random extra of up to a quarter of itself
            long flexMs = config.deadlineMs / 4;
            long randomStart = (int) (Math.random() * flexMs);
            long deadlineMs = config.deadlineMs + randomStart;

            JobRequest.Builder builder = new JobRequest.Builder(tag);
            configure(builder, config);
            builder.setPeriodic(deadlineMs, deadlineMs);

            request = builder.build();
        }

        int id = request.schedule();
        PrefStore prefStore = PrefStore.getInstance(context);
        // This id is what cancel looks up by tag; a tag scheduled again overwrites it.
        prefStore.prefs.edit().putInt(tag, id).apply();
    }

    public void cancel(Context context, String tag) {
        PrefStore prefStore = PrefStore.getInstance(context);
        if (prefStore.prefs.contains(tag)) {
            int taskId = prefStore.prefs.getInt(tag, 0);
            // Ids that are zero or below, including the default for a missing value, are not
            // cancelled.
            if (taskId > 0) {
                JobManager.create(context).cancel(taskId);
                PusheLogger.logDebug("Cancel job :" + taskId);
            }
        }
    }

    public final void configure(JobRequest.Builder builder, RetryConfig config) {
        // Requirements are enforced only for network jobs, which then need a connected network.
        builder.setRequirementsEnforced(config.requiresNetwork);
        builder.setRequiredNetworkType(config.requiresNetwork ? JobRequest.NetworkType.CONNECTED : JobRequest.NetworkType.ANY);
    }

    public Job create(String tag) {
        return new GcmTask(tag);
    }
}
