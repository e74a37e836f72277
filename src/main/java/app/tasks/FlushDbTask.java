package app.tasks;

import android.content.Context;

import sdk.push.core.job.JobResult;
import sdk.push.core.job.Task;
import app.job.policy.JobPolicy;
import sdk.push.core.message.DataMessage;
import app.push.upstream.SendManager;
import sdk.push.core.util.log.SdkLogger;

@JobPolicy
public class FlushDbTask implements Task {
    @Override
    public JobResult execute(Context context, DataMessage data) {
        SdkLogger.logDebug("FlushDB task is running...");
        SendManager.getInstance(context).flushStored(true);
        return JobResult.SUCCESS;
    }
}
