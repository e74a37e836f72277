package logging;

import android.content.Context;

import app.storage.PrefStore;

/**
 * Counters of the push client ($stats_* keys) kept in the PrefStore.
 */
public class StatsTracker {
    public static synchronized void increment(Context context, String key) {
        PrefStore store = PrefStore.getInstance(context);
        store.putInt(key, store.getInt(key, 0) + 1);
    }
}
