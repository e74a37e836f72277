/*
 * Runs a scheduled job by passing its tag to JobExecutor and translating the executor's result
 * into the job library's result. Any result other than the three it knows is reported as failure.
 */
package app.job.gcm;

import logging.PusheLogger;
import sdk.push.core.job.JobExecutor;
import sdk.push.core.job.JobResult;
import logging.CrashHandler;

import com.evernote.android.job.Job;

public class GcmTask extends Job {
    public String tag;

    public GcmTask(String tag) {
        this.tag = tag;
    }

    @Override
    public Job.Result onRunJob(Job.Params params) {
        // Logging and crash handling are set up before the executor runs.
        PusheLogger.init(getContext());
        CrashHandler.install(getContext());

        JobResult result = JobExecutor.getInstance(getContext()).execute(tag);
        switch (result) {
            case SUCCESS:
                return Job.Result.SUCCESS;
            case FAIL:
                return Job.Result.FAILURE;
            case RESCHEDULE:
                return Job.Result.RESCHEDULE;
            default:
                return Job.Result.FAILURE;
        }
    }
}
