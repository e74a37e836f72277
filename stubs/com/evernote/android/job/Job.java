// Stand-in for the android-job library's Job: the unit of work the library runs.
package com.evernote.android.job;

import android.content.Context;

public abstract class Job {
    volatile Context context;

    public enum Result {SUCCESS, FAILURE, RESCHEDULE}

    /** The parameters of one run (the caller reads none of them). */
    public static class Params {
    }

    public Context getContext() {
        return context;
    }

    protected abstract Result onRunJob(Params params);
}
