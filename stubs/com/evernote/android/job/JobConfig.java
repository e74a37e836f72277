// Stand-in for the android-job library's JobConfig: static settings.
package com.evernote.android.job;

import android.util.Log;

import java.util.EnumMap;
import java.util.Map;

public class JobConfig {
    static volatile boolean logcatEnabled = true;
    static volatile boolean forceAllowApi14;
    /** Back ends switched on or off. */
    static final Map<JobApi, Boolean> enabledApis = new EnumMap<>(JobApi.class);

    /** Switches the library's logging on or off. */
    public static void setLogcatEnabled(boolean enabled) {
        logcatEnabled = enabled;
    }

    /** Lets the alarm back end run on any API level. */
    public static void setForceAllowApi14(boolean force) {
        forceAllowApi14 = force;
    }

    /** Switches a back end on or off, and logs it as a warning. */
    public static void setApiEnabled(JobApi api, boolean enabled) {
        enabledApis.put(api, enabled);
        if (logcatEnabled)
            Log.w("JobConfig", String.format("setApiEnabled - %s, %b", api, enabled));
    }
}
