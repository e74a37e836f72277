package sdk.push.core.job;

import android.content.Context;

import app.json.DataMessage;

/** A schedulable job; JobExecutor makes it by reflection (public no-arg constructor). */
public interface Task {
    JobResult execute(Context context, DataMessage data);
}
