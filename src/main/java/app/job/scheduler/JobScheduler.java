package app.job.scheduler;

import android.content.Context;

import app.job.policy.RetryConfig;

/** Runs the job stored under a tag (see JobExecutor.execute(String)) as the config says. */
public interface JobScheduler {
    void schedule(Context context, String tag, RetryConfig config);

    void cancel(Context context, String tag);
}
