/*
 * Manages the _upstream_n_notif_table of upstream messages keyed by message id: existence checks,
 * lookup with JSON parsing, deletion and expiry. getInstance creates one shared instance and also
 * records the application context that deleteOutdated needs to resend messages. The constructor
 * opens the writable database handle, and every query reuses it.
 */
package app.storage;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.text.format.DateFormat;

import co.ronash.pushe.Constants;

import app.json.DataMessage;
import app.json.JsonException;
import app.push.upstream.GcmMessageHandler;
import logging.LogExtras;
import logging.PusheLogger;

import java.util.Date;

/**
 * Access to the stored upstream messages.
 */
public class UpstreamDao {
    public static volatile UpstreamDao instance;
    public DatabaseHelper helper;
    public SQLiteDatabase database;

    public UpstreamDao(Context context) {
        helper = DatabaseHelper.getInstance(context);
        open();
    }

    public static UpstreamDao getInstance(Context context) {
        if (instance == null) {
            synchronized (UpstreamDao.class) {
                if (instance == null) {
                    UpstreamDao dao = new UpstreamDao(context);
                    // appContext is set only here, so an instance built directly with the
                    // constructor keeps it null. The application context is kept rather than the
                    // context the caller passed.
                    dao.appContext = context.getApplicationContext();
                    instance = dao;
                }
            }
        }
        return instance;
    }

    // opens the database in read-write mode if it is not open yet
    public void open() throws SQLException {
        // Reopens when the handle was never obtained or has been closed, and keeps one that is
        // already open.
        if (database == null || (database != null && !database.isOpen())) {
            database = helper.getWritableDatabase();
        }

    }

    public boolean containsMessage(String msgId) {
        String query = "SELECT * FROM _upstream_n_notif_table t WHERE t.gcm_msg_id = ?";
        // The id is passed as a bound argument, so its value is never parsed as SQL.
        Cursor cursor = database.rawQuery(query, new String[]{String.valueOf(msgId)});

        // Only whether a first row exists matters, and the row's columns are not read.
        boolean res = cursor.moveToFirst();
        cursor.close();
        return res;
    }

    public DataMessage find(String msgId) {
        String query = "SELECT * FROM _upstream_n_notif_table t WHERE t.gcm_msg_id = ?";
        Cursor cursor = database.rawQuery(query, new String[]{String.valueOf(msgId)});

        DataMessage dataMessage = null;
        // When several rows share the id, only the first is used; when none match, the result is
        // null.
        if (cursor.moveToFirst()) {
            String dataStr = cursor.getString(cursor.getColumnIndex("msg_data"));
            try {
                dataMessage = DataMessage.parse(dataStr);
            } catch (Exception e) {
                // unparsable data is returned as null
            }
        }
        cursor.close();
        return dataMessage;
    }

    public int delete(String msgId) {
        String selection = "gcm_msg_id = ? ";
        String[] selectionArgs = {msgId};
        int res = database.delete("_upstream_n_notif_table", selection, selectionArgs);
        // A count other than one is logged with the id and the count, not treated as an error.
        if (res != 1){
            PusheLogger.logDebug(
                    "Removing MessageId=" + msgId +
                            " from android sqlite DB affected " + res + " rows");
        }
        return res;
    }

    public final String getCurrentDate() {
        return DateFormat.format("yyyy-MM-dd", new Date()).toString();
    }

    public Context appContext;
    /** Re-sends qualifying upstream messages older than one day, then deletes all messages older than one day. */
    public int deleteOutdated() {
        // The cutoff is now minus 86,400,000 ms, so msg_create_time is compared as epoch
        // milliseconds. A message created 25 hours ago qualifies, and one created 23 hours ago
        // does not.
        long cutoffTime = new Date().getTime() - 24*60*60*1000;
        String query = "SELECT * FROM _upstream_n_notif_table t WHERE t.msg_create_time < " + cutoffTime;

        Cursor cursor = database.rawQuery(query, null);
        int k = 0;
        LogExtras logExtras = new LogExtras();
        // moveToNext from the starting position before the first row visits every row, and on an
        // empty result the loop body never runs.
        while (cursor.moveToNext()){
            String dataStr = cursor.getString(cursor.getColumnIndex("msg_data"));
            // A row is resent only if its text contains the marker string and parses to a
            // non-empty message. The integer under the Constants.a key is raised by one first,
            // starting from 0 when it is absent, so a first resend carries 1.
            if (dataStr != null && dataStr.contains(Constants.a(""))) {
                try {
                    DataMessage dataMessage = DataMessage.parse(dataStr);
                    if (!dataMessage.isEmpty()) {
                        dataMessage.put(Constants.a(""), dataMessage.optInt(Constants.a(""), 0) + 1);
                        // Resend the packet
                        GcmMessageHandler.sendNewMessage(dataMessage, appContext);
                        PusheLogger.logDebug("Retry sending upstream message", new LogExtras("message", dataStr));
                    }
                }catch (JsonException e){
                    // unparsable messages are not resent
                }
            }
            // Every outdated row is logged, resent or not, under the keys msg #0, msg #1 and so
            // on.
            logExtras.put("msg #"+k, dataStr);
            k++;
        }
        if(k>0)
            PusheLogger.logWarning("List and Content of outdated upstream messages: ",
                    logExtras);
        cursor.close();
        // The delete uses the same cutoff as the query, so every row older than it is removed,
        // including the ones just resent, and the count of removed rows is returned.
        String selection = "msg_create_time < ? ";
        String[] selectionArgs = {String.valueOf(cutoffTime)};
        int deleteCount = database.delete("_upstream_n_notif_table", selection, selectionArgs);
        return deleteCount;
    }

}
