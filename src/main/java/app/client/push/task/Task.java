package app.client.push.task;

import android.content.Context;

/** A unit of work that JobExecutor.execute(Task) runs off the UI thread. */
public abstract class Task {
    public abstract void perform(Context context);
}
