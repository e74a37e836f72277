package app.job.gcm;

import android.content.Context;

import app.job.policy.RetryConfig;
import app.job.scheduler.JobScheduler;
import logging.PusheLogger;
import app.storage.PrefStore;

import e.c.a.a.c_2;
import e.c.a.a.d_2;
import e.c.a.a.f_2;
import e.c.a.a.g_2;
import e.c.a.a.k;
import e.c.a.a.p;

public class GcmScheduler implements JobScheduler, g_2 {

    public GcmScheduler(Context context) {
        k.a(context);
        f_2.a(false);
        f_2.e_3 = true;
        f_2.a.put(d_2.GCM, false);
        f_2.b.a(5, f_2.b.c, String.format("setApiEnabled - %s, %b", d_2.GCM, false), null);
        k.a().d.b.add(this);

    }

    public void schedule(Context context, String tag, RetryConfig config) {
        // Config must have been through applyDefaults; a null deadlineMs throws on unboxing below
        // even when asserts are off.
        assert config.deadlineMs != null;

        p request;
        if (config.deadlineMs <= 0) {
            // One-off job inside an execution window
            p.b_2 builder = new p.b_2(tag);
            configure(builder, config);

            builder.a(config.startDelayMs + 1, config.backoffSeconds);

            request = builder.a();
        } else {
            // Periodic job; the interval gets a random extra of up to a quarter of itself
            long flexMs = config.deadlineMs / 4;
            // The int cast drops the fraction of the random offset.
            long randomStart = (long) (int) (Math.random() * flexMs);
            long deadlineMs = config.deadlineMs + randomStart;

            p.b_2 builder = new p.b_2(tag);
            configure(builder, config);
            e.c.a.a.b.f_2.a(deadlineMs, p.e(), Long.MAX_VALUE, "intervalMs");
            builder.g = deadlineMs;
            e.c.a.a.b.f_2.a(deadlineMs, p.d(), builder.g, "flexMs");
            builder.h = deadlineMs;

            request = builder.a();
        }

        int id = request.i();
        PrefStore prefStore = PrefStore.getInstance(context);
        // The request id is stored under the tag so cancel can find it; rescheduling the same tag
        // overwrites it.
        prefStore.prefs.edit().putInt(tag, id).apply();
    }

    public void cancel(Context context, String tag) {
        PrefStore prefStore = PrefStore.getInstance(context);
        if (prefStore.prefs.contains(tag)) {
            // A missing tag reads as 0, and ids of 0 or less are never cancelled.
            int taskId = prefStore.prefs.getInt(tag, 0);
            if (taskId > 0) {
                k.a(context).a(taskId);
                PusheLogger.logDebug("Cancel job :" + taskId);
            }
        }
    }

    public final void configure(p.b_2 builder, RetryConfig config) {
        // Unboxed, so null flags throw; run applyDefaults first.
        builder.q = config.requiresNetwork;
        builder.o = config.requiresNetwork ? p.d_2.CONNECTED : p.d_2.ANY;
    }

    public c_2 a(String tag) {
        return new GcmTask(tag);
    }
}
