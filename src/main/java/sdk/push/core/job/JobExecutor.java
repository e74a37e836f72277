package sdk.push.core.job;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import app.job.fallback.TaskScheduler;
import app.job.gcm.GcmScheduler;
import app.job.policy.DefaultRetryPolicy;
import app.job.policy.RetryConfig;
import app.job.scheduler.JobScheduler;
import app.json.DataMessage;
import app.json.JsonException;
import logging.LogExtras;
import logging.PusheLogger;

import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Schedules Tasks through the job library (GcmScheduler) when Google Play services are installed, else through
 * TaskScheduler. Each scheduled job is kept under its tag (task class and data) until it ends.
 */
public class JobExecutor {
    public static volatile JobExecutor instance;

    public Context context;
    public JobScheduler scheduler;
    /** tag -> {"task": class name, "data": task data, "periodic": flag} */
    public SharedPreferences jobs;
    public ExecutorService background = Executors.newCachedThreadPool();

    public JobExecutor(Context context) {
        this.context = context.getApplicationContext();
        jobs = this.context.getSharedPreferences("co.ronash.pushe.jobs", Context.MODE_PRIVATE);
        scheduler = hasPlayServices(this.context) ? new GcmScheduler(this.context) : new TaskScheduler.JobSchedulerAdapter();
    }

    public static JobExecutor getInstance(Context context) {
        if (instance == null) {
            synchronized (JobExecutor.class) {
                if (instance == null)
                    instance = new JobExecutor(context);
            }
        }
        return instance;
    }

    public static boolean hasPlayServices(Context context) {
        try {
            context.getPackageManager().getPackageInfo("com.google.android.gms", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** Unset config values come from DefaultRetryPolicy; a deadline above zero makes the job periodic. */
    public void schedule(Class<? extends Task> taskClass, DataMessage data, RetryConfig config) {
        RetryConfig.ConfigDefaulter defaulter = new RetryConfig.ConfigDefaulter();
        if (config != null)
            defaulter.config = config;
        defaulter.applyDefaults(new DefaultRetryPolicy());

        String tag = data == null ? taskClass.getName()
                : taskClass.getName() + "#" + Integer.toHexString(data.toJson().hashCode());
        DataMessage job = new DataMessage();
        job.put("task", taskClass.getName());
        if (data != null)
            job.put("data", data);
        job.put("periodic", defaulter.config.deadlineMs > 0);
        // marks this scheduling, so that a run of an earlier one under the same tag leaves it stored
        job.put("scheduled", UUID.randomUUID().toString());
        synchronized (this) {
            jobs.edit().putString(tag, job.toJson()).commit();
        }

        PusheLogger.logDebug("Scheduling job", new LogExtras("Tag", tag));
        // scheduling a tag again (Pushe.initialize runs on every start) replaces its earlier job
        scheduler.cancel(context, tag);
        scheduler.schedule(context, tag, defaulter.config);
    }

    /**
     * Runs the job stored under the tag; it stays stored (with its data as the task left it) while it is to run again.
     * A task that throws fails, and its job goes. A job scheduled again under the tag during the run stays as it was
     * scheduled.
     */
    public JobResult execute(String tag) {
        String stored = jobs.getString(tag, null);
        DataMessage job;
        DataMessage data = null;
        JobResult result;
        try {
            job = DataMessage.parse(stored);
            Task task = (Task) Class.forName(job.getString("task")).getDeclaredConstructor().newInstance();
            data = job.getDataMessage("data");
            result = task.execute(context, data);
        } catch (JsonException | ReflectiveOperationException | RuntimeException e) {
            PusheLogger.logError("No runnable job stored under the tag, or its task threw",
                    new LogExtras("Tag", tag, "Error", String.valueOf(e)));
            job = null;
            result = JobResult.FAIL;
        }
        synchronized (this) {
            if (stored != null && !stored.equals(jobs.getString(tag, null)))
                return result;
            if (job != null && (result == JobResult.RESCHEDULE || job.optBoolean("periodic", false))) {
                if (data != null)
                    job.put("data", data);
                jobs.edit().putString(tag, job.toJson()).commit();
            } else {
                jobs.edit().remove(tag).commit();
            }
        }
        return result;
    }

    public void execute(final app.client.push.task.Task task) {
        background.execute(() -> task.perform(context));
    }
}
