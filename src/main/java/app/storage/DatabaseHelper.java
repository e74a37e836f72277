/*
 * Gives the push client one shared SQLiteOpenHelper for its database file, created lazily from the
 * application context. Version 1 makes three tables: collected data as JSON text with its type,
 * scheduler tasks with their timing and back-off columns, and stored upstream messages.
 */
package app.storage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/** The push client's database: collected data, fallback-scheduler tasks and sent upstream messages. */
public class DatabaseHelper extends SQLiteOpenHelper {
    /**
     * volatile lets a thread that skips the lock still see a fully built helper.
     */
    public static volatile DatabaseHelper instance;

    public DatabaseHelper(Context context) {
        super(context, "co.ronash.pushe.db", null, 1);
    }

    public static DatabaseHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (DatabaseHelper.class) {
                // Checked again under the lock, so two threads that both saw null build only one
                // helper.
                if (instance == null)
                    instance = new DatabaseHelper(context.getApplicationContext());
            }
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE _collection_data (_id INTEGER PRIMARY KEY AUTOINCREMENT, col_json TEXT, col_type TEXT)");
        // task_type holds a TaskContract.TaskType value, for example 1 for the network queue.
        db.execSQL("CREATE TABLE _task_table (_id INTEGER PRIMARY KEY AUTOINCREMENT, network_required INTEGER,"
                + " is_periodic INTEGER, next_try_time INTEGER, back_off_count INTEGER, task_delay INTEGER, tag TEXT,"
                + " task_type INTEGER, created_at TEXT)");
        // msg_type holds UpstreamType.code, for example 2 for an ACK.
        db.execSQL("CREATE TABLE _upstream_n_notif_table (_id INTEGER PRIMARY KEY AUTOINCREMENT, gcm_msg_id TEXT,"
                + " msg_type INTEGER, msg_create_date TEXT, msg_create_time INTEGER, msg_data TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
