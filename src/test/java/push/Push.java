/*
 * Helpers for the push tests. reset nulls the static instance fields of eleven singletons, so the
 * next getInstance call builds against the current test's application. until checks a condition,
 * runs the main looper's pending work and sleeps 10 ms, repeating until the condition holds, and
 * throws AssertionError after 10 seconds. onWorker runs a callable on a new thread and returns its
 * result.
 */
package push;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.function.BooleanSupplier;

import app.job.fallback.TaskScheduler;
import app.push.topics.TopicManager;
import app.push.upstream.SendManager;
import app.storage.DatabaseHelper;
import app.storage.PrefStore;
import app.storage.UpstreamDao;
import logging.CrashHandler;
import logging.PusheLogger;
import logging.SentryClient;
import sdk.push.core.InstanceIdManager;
import sdk.push.core.job.JobExecutor;

/** Shared by the push tests: singletons of an earlier test's application reset, and waiting. */
final class Push {
    static void reset() {
        PrefStore.instance = null;
        PusheLogger.instance = null;
        CrashHandler.instance = null;
        SentryClient.instance = null;
        SendManager.instance = null;
        JobExecutor.instance = null;
        TopicManager.instance = null;
        DatabaseHelper.instance = null;
        UpstreamDao.instance = null;
        InstanceIdManager.instance = null;
        TaskScheduler.instance = null;
    }

    static void until(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            // Running pending main-thread work between checks lets conditions that depend on
            // posted callbacks become true.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    static <T> T onWorker(Callable<T> work) throws Exception {
        FutureTask<T> task = new FutureTask<>(work);
        new Thread(task).start();
        // Waiting through until rather than blocking in get keeps the main looper running while
        // the worker is busy; get then returns the value or throws ExecutionException wrapping the
        // worker's exception.
        until(task::isDone);
        return task.get();
    }
}
