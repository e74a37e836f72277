package app.job.gcm;

import logging.PusheLogger;
import sdk.push.core.job.JobExecutor;
import sdk.push.core.job.JobResult;
import logging.CrashHandler;

import e.c.a.a.c_2;

public class GcmTask extends c_2 {
    public String tag;

    public GcmTask(String tag) {
        this.tag = tag;
    }

    @Override
    public c_2.b_2 a(c_2.a_2 params) {
        // Logging and crash handling are set up before the job runs, so both cover its execution.
        PusheLogger.init(a());
        CrashHandler.install(a());

        JobResult result = JobExecutor.getInstance(a()).execute(tag);
        switch (result) {
            case SUCCESS:
                return c_2.b_2.SUCCESS;
            case FAIL:
                return c_2.b_2.FAILURE;
            case RESCHEDULE:
                return c_2.b_2.RESCHEDULE;
            // Any result not mapped above counts as failure.
            default:
                return c_2.b_2.FAILURE;
        }
    }
}
