package app.push.stats;

import android.content.Context;

import app.storage.PrefStore;

/** Keeps the upload interval (ms) of each stat kind in the PrefStore: schedule sets it, cancel removes it. */
public class StatsRecorder {
    public static volatile StatsRecorder instance;

    public static StatsRecorder getInstance() {
        if (instance == null) {
            synchronized (StatsRecorder.class) {
                if (instance == null)
                    instance = new StatsRecorder();
            }
        }
        return instance;
    }

    public static String key(StatType type) {
        return "$stat_interval_" + type.name();
    }

    public void schedule(Context context, StatType type, long interval) {
        PrefStore.getInstance(context).putLong(key(type), interval);
    }

    public void cancel(Context context, StatType type) {
        PrefStore.getInstance(context).remove(key(type));
    }
}
