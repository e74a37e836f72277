/*
 * Job task that flushes the upstream messages stored by SendManager. It passes true to flushStored
 * and always returns SUCCESS.
 */
package app.tasks;

import android.content.Context;

import sdk.push.core.job.JobResult;
import sdk.push.core.job.Task;
import app.job.policy.JobPolicy;
import app.json.DataMessage;
import app.push.upstream.SendManager;
import logging.PusheLogger;

@JobPolicy
public class FlushDbTask implements Task {
    @Override
    public JobResult execute(Context context, DataMessage data) {
        PusheLogger.logDebug("FlushDB task is running...");
        SendManager.getInstance(context).flushStored(true);
        return JobResult.SUCCESS;
    }
}
