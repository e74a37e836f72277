/*
 * Keeps a fallback job queue that works without a system job service and persists it through
 * TaskDao. Scheduled tasks wait in a network or no-network queue, keyed by tag, until a repeating
 * inexact alarm's receiver triggers runDueTasks. Due tasks then move to the pending queue and the
 * runner service is started with their tag. The runner's outcome methods on TaskRecord take a task
 * out of pending and, when it should run again, put it back into a waiting queue with a new run
 * time. All three queues sit in one process-wide instance, and changes are made while holding its
 * monitor.
 */
package app.job.fallback;

import android.Manifest;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import app.job.policy.RetryConfig;
import app.job.scheduler.JobScheduler;
import app.storage.TaskContract;
import app.storage.TaskDao;

import co.ronash.pushe.receiver.FallbackGcmNetworkManagerReceiver;
import co.ronash.pushe.service.FallbackGcmTaskRunner;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import app.util.MessageDialogs;

public class TaskScheduler {
    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built scheduler;
     * TaskRecord's outcome methods reach the queues through it.
     */
    public static volatile TaskScheduler instance;

    public TaskQueue networkQueue;
    public TaskQueue noNetworkQueue;
    public TaskQueue pendingQueue;

    public PendingIntent alarmIntent;

    public AlarmManager alarmManager;
    public Context context;
    public TaskDao database;
    /**
     * Wall-clock time of the last runDueTasks pass that was not skipped, used to drop calls that
     * come less than 500 ms apart.
     */
    public long lastRunMs;

    /**
     * A task's schedule and state; its type says which queue it belongs to when its row is
     * reloaded.
     */
    public static class TaskRecord {
        public String tag;
        public boolean requiresNetwork;
        public long backoffBaseMs;

        public long rowId;
        public boolean periodic;

        public int type;
        public long runAt;

        public int retryCount;

        // First run waits the base delay; retries back off exponentially
        public void computeNextRun() {
            long now;
            long delay;

            if (retryCount == 0) {
                now = new Date().getTime();
                delay = backoffBaseMs;
            } else {
                now = new Date().getTime() + 2000;
                // The cast applies to the power, so with retryCount 3 the delay is 8 * 1000 = 8000
                // ms and runAt falls 10 s from now; at the cap of 10 it is 1,024,000 ms, which
                // still fits in an int.
                delay = (int) Math.pow(2, retryCount) * 1000;
            }

            runAt = now + delay;
        }

        public long getRunAt() {
            return runAt;
        }

        /**
         * Periodic tasks are given a new run time and queued again; a one-off task ends here,
         * because removePending also deletes its stored row.
         */
        public void failWithRetry() {
            instance.removePending(this);
            if (periodic) {
                computeNextRun();
                instance.enqueue(this, true);
            }
        }

        public void retryLater() {
            instance.removePending(this);
            if (periodic) {
                computeNextRun();
                instance.enqueue(this, true);
            }
        }

        /**
         * Unlike the other outcomes, this requeues one-off tasks too and makes sure the alarm is
         * set so the retry is picked up.
         */
        public void incrementRetry() {
            instance.removePending(this);

            // Capping the count caps the backoff at 2^10 seconds.
            int maxRetries = 10;
            if (retryCount < maxRetries)
                retryCount++;

            computeNextRun();
            instance.enqueue(this, true);

            instance.scheduleAlarm();
        }
    }

    /**
     * Tasks are stored by tag, so adding a second task with the same tag replaces the first in
     * memory.
     */
    private class TaskQueue implements Iterable<TaskRecord> {

        public Map<String, TaskRecord> tasks;

        public TaskQueue(List<TaskRecord> records) {
            tasks = new HashMap<>();

            if (records != null) {
                for (int i = 0; i < records.size(); i++) {
                    addTask(records.get(i));
                }
            }
        }

        public int size() {
            return tasks.size();
        }

        public void addTask(TaskRecord record) {
            tasks.put(record.tag, record);
        }

        public void removeTask(TaskRecord record) {
            tasks.remove(record.tag);
            // The stored row is found through rowId, so this deletes only the row written by the
            // last persistAll for this task.
            database.deleteTask(record.rowId);
        }

        /**
         * Writes every task in the queue and keeps each returned id, so a later removeTask deletes
         * the right row.
         */
        public void persistAll() {
            for (TaskRecord task : tasks.values()) {
                long id = database.insertTask(task);
                task.rowId = id;
            }
        }

        @Override
        public Iterator<TaskRecord> iterator() {
            return tasks.values().iterator();
        }
    }

    public TaskScheduler(Context context) {
        this.context = context;

        // The field is always still null at this point, so each construction creates its own
        // TaskDao and opens it for writing if needed.
        if (database == null)
            database = new TaskDao(this.context);
        TaskDao dao = database;
        SQLiteDatabase db = dao.database;
        if (db == null || !db.isOpen())
            dao.database = dao.helper.getWritableDatabase();

        // The queues are rebuilt from the rows' stored types, which is why enqueue and addPending
        // set type before they persist.
        networkQueue = new TaskQueue(database.getTasksByType(TaskContract.TaskType.DB_TASK_TYPE_NETWORK.value));
        noNetworkQueue = new TaskQueue(database.getTasksByType(TaskContract.TaskType.DB_TASK_TYPE_NONE_NETWORK.value));
        pendingQueue = new TaskQueue(database.getTasksByType(TaskContract.TaskType.DB_TASK_TYPE_PENDING.value));
    }

    public static TaskScheduler getInstance(Context context) {
        if (instance == null) {
            synchronized (TaskScheduler.class) {
                if (instance == null) {
                    instance = new TaskScheduler(context);
                }
            }
        }
        return instance;
    }

    /**
     * Only the pending queue is searched; tasks that are still waiting are not found.
     */
    public synchronized TaskRecord findTask(String tag) {
        return pendingQueue.tasks.get(tag);
    }

    /**
     * With compact set, the remaining tasks of that queue are written again after the removal.
     */
    public final void dequeue(TaskRecord task, boolean compact) {
        synchronized (this) {
            if (task.requiresNetwork) {
                networkQueue.removeTask(task);
                if (compact)
                    networkQueue.persistAll();
            } else {
                noNetworkQueue.removeTask(task);
                if (compact)
                    noNetworkQueue.persistAll();
            }
        }
    }

    public final void enqueue(TaskRecord task, boolean push) {
        synchronized (this) {
            if (task.requiresNetwork) {
                task.type = TaskContract.TaskType.DB_TASK_TYPE_NETWORK.value;
                networkQueue.addTask(task);
                if (push)
                    networkQueue.persistAll();
            } else {
                task.type = TaskContract.TaskType.DB_TASK_TYPE_NONE_NETWORK.value;
                noNetworkQueue.addTask(task);
                if (push)
                    noNetworkQueue.persistAll();
            }
        }
    }

    public final synchronized void addPending(TaskRecord task) {
        task.type = TaskContract.TaskType.DB_TASK_TYPE_PENDING.value;
        pendingQueue.addTask(task);
        pendingQueue.persistAll();
    }

    public final synchronized void removePending(TaskRecord task) {
        pendingQueue.removeTask(task);
        pendingQueue.persistAll();
    }

    // Moves due tasks to the pending queue and starts the runner service for each
    public final void dispatchReady(TaskQueue queue) {
        synchronized (this) {
            long now = new Date().getTime();
            List<TaskRecord> downList = new ArrayList<>();
            for (TaskRecord record : queue.tasks.values()) {
                if (record.getRunAt() <= now)
                    downList.add(record);
            }
            for (TaskRecord task : downList) {
                dequeue(task, false);
                addPending(task);

                Intent i = new Intent(context, FallbackGcmTaskRunner.class);

                // The service receives only the tag; the task itself stays in the pending queue.
                i.setAction("co.ronash.pushe.ACTION_TASK_READY");
                i.putExtra("task_tag", task.tag);
                context.startService(i);
            }
        }
    }

    public synchronized void runDueTasks() {
        long now = new Date().getTime();
        // Calls closer together than 500 ms are ignored, so a burst of triggers causes at most one
        // dispatch.
        if (now - lastRunMs < 500)
            return;
        lastRunMs = now;

        dispatchReady(noNetworkQueue);
        noNetworkQueue.persistAll();

        boolean hasNetwork;
        // Without permission to read the network state, the network is assumed to be up and
        // network tasks are dispatched anyway.
        if (MessageDialogs.hasPermission(context, Manifest.permission.ACCESS_NETWORK_STATE)) {
            ConnectivityManager cm =
                    (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

            NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
            hasNetwork = activeNetwork != null &&
                    activeNetwork.isConnectedOrConnecting();
        } else {
            hasNetwork = true;
        }

        if (hasNetwork) {
            dispatchReady(networkQueue);
            networkQueue.persistAll();
        }

        // Only waiting tasks are counted; when none remain, the alarm is cancelled and cleared so
        // a later scheduleAlarm can set it again.
        int jobCount = networkQueue.size() + noNetworkQueue.size();
        if (jobCount > 0) {
            scheduleAlarm();
        } else {
            if (alarmIntent != null) {
                if (alarmManager == null)
                    alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                alarmManager.cancel(alarmIntent);
                alarmIntent = null;
            }
        }
    }

    public final void scheduleAlarm() {
        // At most one alarm is held per instance; while alarmIntent is set, later calls do
        // nothing.
        if (alarmIntent != null)
            return;

        if (alarmManager == null)
            alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        Intent i = new Intent(context, FallbackGcmNetworkManagerReceiver.class);
        i.setAction("co.ronash.pushe.CHECK_TASKS");
        alarmIntent = PendingIntent.getBroadcast(context,
                51729,
                i,
                PendingIntent.FLAG_UPDATE_CURRENT);

        // The elapsed-realtime alarm type does not wake the device, so the check runs at roughly
        // 15-minute intervals while the device is awake.
        alarmManager.setInexactRepeating(AlarmManager.ELAPSED_REALTIME,
                AlarmManager.INTERVAL_FIFTEEN_MINUTES,
                AlarmManager.INTERVAL_FIFTEEN_MINUTES, alarmIntent);
    }

    /**
     * Lets JobExecutor schedule through this class: the job waits in its queue (and _task_table) until the alarm's
     * receiver finds it due; a deadline above zero makes it periodic.
     */
    public static class JobSchedulerAdapter implements JobScheduler {
        public void schedule(Context context, String tag, RetryConfig config) {
            TaskScheduler scheduler = getInstance(context.getApplicationContext());
            TaskRecord task = new TaskRecord();
            task.tag = tag;
            task.requiresNetwork = config.requiresNetwork;
            // For a periodic task, the deadline becomes its base delay: a deadline of 3,600,000 ms
            // gives a first run one hour after scheduling, dispatched on the next alarm check
            // after that.
            task.periodic = config.deadlineMs > 0;
            task.backoffBaseMs = task.periodic ? config.deadlineMs : config.startDelayMs;
            task.computeNextRun();
            scheduler.enqueue(task, true);
            scheduler.scheduleAlarm();
        }

        public void cancel(Context context, String tag) {
            TaskScheduler scheduler = getInstance(context.getApplicationContext());
            synchronized (scheduler) {
                // Only the waiting queues are searched, so a task already moved to pending is not
                // cancelled here.
                TaskRecord task = scheduler.networkQueue.tasks.get(tag);
                if (task == null)
                    task = scheduler.noNetworkQueue.tasks.get(tag);
                if (task != null)
                    scheduler.dequeue(task, true);
            }
        }
    }
}
