// Stand-in for the android-job library's JobManager: keeps the job creators and
// really runs the scheduled requests on background threads (windows, periodic intervals, RESCHEDULE, cancel).
// There is one manager per Application: it is replaced when the Application changes (in tests each test has a new one).
package com.evernote.android.job;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class JobManager {
    /** First wait after a RESCHEDULE result; it doubles with every further one. */
    static final long BACKOFF_MS = 30000L;

    static volatile JobManager instance;

    /** The registered job creators. */
    final List<JobCreator> creators = new CopyOnWriteArrayList<>();

    final Context context;
    final ScheduledThreadPoolExecutor executor = new ScheduledThreadPoolExecutor(2, r -> {
        Thread t = new Thread(r, "job-library");
        t.setDaemon(true);
        return t;
    });
    final Map<Integer, Scheduled> jobs = new ConcurrentHashMap<>();
    final AtomicInteger lastId = new AtomicInteger();
    /** The last id given, kept so that ids are not given again in a later process (callers keep tag -> id). */
    final SharedPreferences ids;

    class Scheduled implements Runnable {
        final int id;
        final JobRequest request;
        int failures;
        volatile Future<?> future;

        Scheduled(int id, JobRequest request) {
            this.id = id;
            this.request = request;
        }

        void runAfter(long delayMs) {
            future = executor.schedule(this, Math.max(0, delayMs), TimeUnit.MILLISECONDS);
        }

        @Override
        public void run() {
            if (jobs.get(id) != this)
                return;
            Job.Result result = Job.Result.FAILURE;
            Job job = createJob(request.tag);
            if (job == null) {
                Log.w("JobManager", "no creator makes a job for tag " + request.tag);
            } else {
                job.context = context;
                try {
                    result = job.onRunJob(new Job.Params());
                } catch (RuntimeException e) {
                    Log.e("JobManager", "job " + request.tag + " crashed", e);
                }
            }
            if (jobs.get(id) != this)
                return;
            if (request.intervalMs > 0) {
                runAfter(request.intervalMs);
            } else if (result == Job.Result.RESCHEDULE) {
                runAfter(BACKOFF_MS << Math.min(failures++, 10));
            } else {
                jobs.remove(id);
            }
        }
    }

    JobManager(Context context) {
        this.context = context;
        ids = context.getSharedPreferences("job-library.stand-in", Context.MODE_PRIVATE);
        lastId.set(ids.getInt("lastId", 0));
    }

    /** One manager per process (per application object). */
    public static JobManager create(Context context) {
        Context app = context.getApplicationContext();
        synchronized (JobManager.class) {
            if (instance == null || instance.context != app) {
                if (instance != null)
                    instance.executor.shutdownNow();
                instance = new JobManager(app);
            }
        }
        return instance;
    }

    public static JobManager instance() {
        if (instance == null)
            throw new IllegalStateException("JobManager.create(Context) must be called first");
        return instance;
    }

    public void addJobCreator(JobCreator creator) {
        creators.add(creator);
    }

    /** The job the first creator that knows the tag makes, or null. */
    Job createJob(String tag) {
        for (JobCreator creator : creators) {
            Job job = creator.create(tag);
            if (job != null)
                return job;
        }
        return null;
    }

    /** Cancels the job with this id; false when there is none. */
    public boolean cancel(int jobId) {
        Scheduled job = jobs.remove(jobId);
        if (job == null)
            return false;
        if (job.future != null)
            job.future.cancel(false);
        return true;
    }

    synchronized int schedule(JobRequest request) {
        Scheduled job = new Scheduled(lastId.incrementAndGet(), request);
        ids.edit().putInt("lastId", job.id).apply();
        jobs.put(job.id, job);
        job.runAfter(request.intervalMs > 0 ? request.intervalMs : request.startMs);
        return job.id;
    }
}
