/*
 * Persists scheduler task records in _task_table and turns rows back into TaskScheduler.TaskRecord
 * objects. Time values are stored in whole seconds and held in memory in milliseconds, so
 * insertTask divides by 1000 and cursorToTask multiplies back. The constructor sets only the
 * helper, so the database field must be assigned before insertTask, deleteTask or getTasksByType
 * is called.
 */
package app.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.util.MessageDialogs;
import app.job.fallback.TaskScheduler;
import logging.PusheLogger;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class TaskDao {
    public SQLiteDatabase database;
    public DatabaseHelper helper;

    public TaskDao(Context context) {
        this.helper = DatabaseHelper.getInstance(context);
    }

    public final TaskScheduler.TaskRecord cursorToTask(Cursor cursor) {
        TaskScheduler.TaskRecord task = new TaskScheduler.TaskRecord();
        task.rowId = cursor.getLong(cursor.getColumnIndex("_id"));
        task.retryCount = cursor.getInt(cursor.getColumnIndex("back_off_count"));
        task.type = cursor.getInt(cursor.getColumnIndex("task_type"));
        // Seconds in the row become milliseconds: a stored task_delay of 30 gives a backoffBaseMs
        // of 30000.
        task.backoffBaseMs = cursor.getLong(cursor.getColumnIndex("task_delay")) * 1000;
        task.runAt = cursor.getLong(cursor.getColumnIndex("next_try_time")) * 1000;
        task.tag = cursor.getString(cursor.getColumnIndex("tag"));
        // network_required is read as an integer flag, and only the value 1 counts as true.
        task.requiresNetwork = cursor.getInt(cursor.getColumnIndex("network_required")) == 1;
        // the stored flag is read, but loaded tasks are always non-periodic
        cursor.getInt(cursor.getColumnIndex("is_periodic"));
        task.periodic = false;
        return task;
    }

    public long insertTask(TaskScheduler.TaskRecord task) {
        if (task == null) {
            PusheLogger.logWarning("The task passed to insertTask was null.");
            return 0;
        }
        // checks if this task exists in database
        String taskCheckQuery = "SELECT * FROM _task_table t WHERE t._id = " + task.rowId;
        Cursor cursor = database.rawQuery(taskCheckQuery, null);
        boolean taskExists = cursor.moveToFirst();
        cursor.close();
        if (taskExists) // don't insert the task if already inserted
            return task.rowId;

        ContentValues values = new ContentValues();
        // SQLite stores ContentValues booleans as 1 or 0, which matches the == 1 check in
        // cursorToTask.
        values.put("network_required", task.requiresNetwork);
        values.put("is_periodic", task.periodic);
        // Integer division drops sub-second parts: a runAt of 1500 ms is stored as 1 and reads
        // back as 1000 ms.
        values.put("next_try_time", task.getRunAt()/1000);
        values.put("back_off_count", task.retryCount);
        values.put("task_delay", task.backoffBaseMs/1000);
        values.put("tag", task.tag);
        values.put("task_type", task.type);
        String createdAt = MessageDialogs.formatDate(new Date(), "yyyy-MM-dd kk:mm:ss");
        values.put("created_at", createdAt);
        // The record's rowId is not written, so the database assigns a new _id, and the returned
        // id is the value deleteTask takes.
        long insertId = database.insert("_task_table", null, values);
        if (insertId == -1) {
            PusheLogger.logWarning("Inserting single task to android sqlite DB failed.");
        }
        return insertId;
    }

    public int deleteTask(long taskDbRowId) {
        String selection = "_id = ?";
        String[] selectionArgs = {String.valueOf(taskDbRowId)};
        int res = database.delete("_task_table", selection, selectionArgs);
        // Any count other than one is only logged at debug level, and the count is still returned.
        if (res != 1)
            PusheLogger.logDebug(
                    "Removing single task from android sqlite DB affected 0 row or more than 1 rows");
        return res;
    }

    public List<TaskScheduler.TaskRecord> getTasksByType(int taskType) {
        List<TaskScheduler.TaskRecord> taskList = new ArrayList<>();
        String query = "SELECT * FROM _task_table t WHERE t.task_type = " + taskType;
        Cursor cursor = null;
        // If reading fails partway, the loop stops early, and the finally block closes the cursor
        // whether or not it fails.
        try {
            cursor = database.rawQuery(query, null);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                TaskScheduler.TaskRecord task = cursorToTask(cursor);
                taskList.add(task);
                cursor.moveToNext();
            }
        }catch (Exception e){
            // on failure the tasks read so far are returned
            PusheLogger.logWarning("Reading tasks from android sqlite DB failed.", e);
        }finally {
            if(cursor != null && !cursor.isClosed())
                cursor.close();
        }
        return taskList;
    }
}
