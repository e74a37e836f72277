package push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import co.ronash.pushe.service.FallbackGcmTaskRunner;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.evernote.android.job.JobRequest;

import app.job.fallback.TaskScheduler;
import app.job.gcm.GcmScheduler;
import app.job.policy.RetryConfig;
import app.json.DataMessage;
import app.storage.DatabaseHelper;
import sdk.push.core.job.JobExecutor;
import sdk.push.core.job.JobResult;
import sdk.push.core.job.Task;

@RunWith(RobolectricTestRunner.class)
public class JobSchedulingTest {
    /** Counts its runs into its data and gives the result its data names (another name throws). */
    public static class Probe implements Task {
        static final AtomicInteger runs = new AtomicInteger();

        @Override
        public JobResult execute(Context context, DataMessage data) {
            runs.incrementAndGet();
            data.put("runs", data.optInt("runs", 0) + 1);
            return JobResult.valueOf(data.getString("result"));
        }
    }

    /** Schedules itself again from inside its first run, as ServerRegisterTask schedules GcmRegisterTask. */
    public static class Again implements Task {
        @Override
        public JobResult execute(Context context, DataMessage data) {
            RetryConfig config = new RetryConfig();
            config.startDelayMs = 200L;
            if (Probe.runs.incrementAndGet() == 1)
                JobExecutor.getInstance(context).schedule(Again.class, null, config);
            return JobResult.SUCCESS;
        }
    }

    static DataMessage job(String result) {
        DataMessage data = new DataMessage();
        data.put("result", result);
        return data;
    }

    static String tag(DataMessage data) {
        return Probe.class.getName() + "#" + Integer.toHexString(data.toJson().hashCode());
    }

    static DataMessage stored(JobExecutor executor, String tag) throws Exception {
        String json = executor.jobs.getString(tag, null);
        return json == null ? null : DataMessage.parse(json).getDataMessage("data");
    }

    @Test
    public void withPlayServicesTheJobLibraryRunsJobs() throws Exception {
        Application app = Core.start(true);
        JobExecutor executor = JobExecutor.getInstance(app);
        assertTrue(executor.scheduler instanceof GcmScheduler);
        Probe.runs.set(0);
        // RESCHEDULE keeps the job, with its data as the task left it; SUCCESS and FAIL end it
        DataMessage again = job("RESCHEDULE"), done = job("SUCCESS"), failed = job("FAIL");
        for (DataMessage data : new DataMessage[]{again, done, failed}) executor.schedule(Probe.class, data, null);
        Push.until(() -> Probe.runs.get() == 3);
        Push.until(() -> executor.jobs.getAll().size() == 1
                && executor.jobs.getString(tag(again), "").contains("\"runs\":1"));

        // the config is completed from DefaultRetryPolicy; a job scheduled twice is one job, and once cancelled it
        // does not run: a job scheduled after it with the same delay runs alone
        RetryConfig config = new RetryConfig();
        config.startDelayMs = 500L;
        DataMessage later = job("SUCCESS"), next = job("SUCCESS");
        next.put("n", 2);
        executor.schedule(Probe.class, later, config);
        executor.schedule(Probe.class, later, config);
        executor.scheduler.cancel(app, tag(later));
        assertEquals(30L, (long) config.backoffSeconds);
        assertEquals(0L, (long) config.deadlineMs);
        assertTrue(config.requiresNetwork);
        // a job that needs the network asks the job library for a connection
        JobRequest.Builder request = new JobRequest.Builder("t");
        ((GcmScheduler) executor.scheduler).configure(request, config);
        assertEquals(JobRequest.NetworkType.CONNECTED, request.networkType);
        executor.schedule(Probe.class, next, config);
        Push.until(() -> !executor.jobs.contains(tag(next)));
        assertEquals(4, Probe.runs.get());
        assertTrue(executor.jobs.contains(tag(later)));

        // a job scheduled again while it runs keeps its new entry, and runs again
        Probe.runs.set(0);
        executor.schedule(Again.class, null, null);
        Push.until(() -> Probe.runs.get() == 2 && !executor.jobs.contains(Again.class.getName()));
    }

    @Test
    public void withoutPlayServicesTaskSchedulerRunsJobsFromItsTable() throws Exception {
        Application app = Core.start(false);
        JobExecutor executor = JobExecutor.getInstance(app);
        assertTrue(executor.scheduler instanceof TaskScheduler.JobSchedulerAdapter);
        DataMessage again = job("RESCHEDULE");
        executor.schedule(Probe.class, again, null);
        executor.schedule(Probe.class, again, null);
        String tasks = "SELECT tag, task_type, back_off_count FROM _task_table";
        assertEquals("[" + tag(again) + "|1|0]", Core.rows(app, tasks).toString());

        // the alarm's receiver starts the runner for the due task; RESCHEDULE puts it back with a 2^1 s back-off
        runAlarm(app);
        Push.until(() -> Core.rows(app, tasks).toString().equals("[" + tag(again) + "|1|1]"));
        assertEquals(1, stored(executor, tag(again)).optInt("runs", 0));

        // a new process reloads the queues from the table; made due, the task runs and SUCCESS removes it
        DatabaseHelper.getInstance(app).getWritableDatabase()
                .execSQL("UPDATE _task_table SET next_try_time = 0");
        DataMessage record = DataMessage.parse(executor.jobs.getString(tag(again), null));
        record.getDataMessage("data").put("result", "SUCCESS");
        executor.jobs.edit().putString(tag(again), record.toJson()).commit();
        TaskScheduler.instance = null;
        runAlarm(app);
        Push.until(() -> Core.rows(app, tasks).isEmpty() && !executor.jobs.contains(tag(again)));

        // FAIL, or a task that throws, drops a one-off task
        for (String result : new String[]{"FAIL", "THROW"}) {
            DataMessage failed = job(result);
            executor.schedule(Probe.class, failed, null);
            runAlarm(app);
            Push.until(() -> Core.rows(app, tasks).isEmpty());
            assertFalse(executor.jobs.contains(tag(failed)));
        }
    }

    static void runAlarm(Application app) throws Exception {
        TaskScheduler.getInstance(app).lastRunMs = 0;
        shadowOf(app.getSystemService(AlarmManager.class)).getNextScheduledAlarm().operation.send();
        Push.until(() -> shadowOf(app).peekNextStartedService() != null);
        Intent runner = Core.startedService(app, FallbackGcmTaskRunner.class);
        Robolectric.buildService(FallbackGcmTaskRunner.class, runner).create().startCommand(0, 1);
    }
}
