/*
 * Stores collected JSON payloads in the _collection_data table, with each row tagged by a
 * collection type, and reads them back grouped by that type. Both insert paths turn the data into
 * a string and write one row per item. Each successful insert adds the string's byte length to a
 * running total kept in shared preferences through PrefStore. The constructor opens the database
 * handle, and every later method reuses it.
 */
package app.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.json.DataMessage;
import app.json.JsonArray;
import app.json.JsonException;
import logging.LogExtras;
import logging.PusheLogger;

import java.util.HashMap;
import java.util.Map;

public class CollectionDao {
    public Context context;
    public SQLiteDatabase database;
    public DatabaseHelper helper;

    public CollectionDao(Context context) {
        this.helper = DatabaseHelper.getInstance(context);
        this.context = context;
        // Opens the writable handle that getAll and both insert methods share.
        if (database == null || !database.isOpen())
            database = helper.getWritableDatabase();
    }

    // Query 1: Get all collected data grouped by collection type
    public Map<String, JsonArray> getAll() {
        String selectQuery = "select * from _collection_data";
        Cursor cursor = database.rawQuery(selectQuery, null);
        DataMessage dm = new DataMessage();
        Map<String, JsonArray> res = new HashMap<>();
        try {
            if (!cursor.moveToFirst())
                return res;
            // The loop runs exactly getCount times and advances with moveToNext at the end of each
            // pass, since moveToFirst above has already placed the cursor on the first row.
            for (int i = 0; i < cursor.getCount(); i++) {
                String dataStr = cursor.getString(cursor.getColumnIndex("col_json"));
                String collectionType = cursor.getString(cursor.getColumnIndex("col_type"));
                // The first row of a type creates its array, so every key in the result maps to a
                // non-empty array, and an empty table yields an empty map.
                if (!res.containsKey(collectionType))
                    res.put(collectionType, new JsonArray());

                // Adds the parsed DataMessage, or the raw string if it does not parse
                try {
                    DataMessage data = DataMessage.parse(dataStr);
                    res.get(collectionType).add(data);
                } catch (JsonException e) {
                    res.get(collectionType).add(dataStr);
                }

                cursor.moveToNext();
            }
        } finally {
            cursor.close();
        }
        return res;
    }

    // Query 2: Insert data into DB
    public long insertList(JsonArray data, String collectionType) {
        if(data == null)
            return 0;
        database.beginTransaction();
        // All rows go in one transaction. A failed row is only logged, the loop goes on, and the
        // transaction is still marked successful, so the other rows are kept. Any non-null list
        // returns 1, an empty one included.
        for (int i = 0; i < data.size(); i++) {
            String jsonStr;
            try {
                // An element that is not a DataMessage throws ClassCastException and is stored as
                // its string form instead, which matches getAll returning raw strings for rows
                // that do not parse.
                jsonStr = data.getDataMessage(i).toJson();
            } catch (ClassCastException e) {
                jsonStr = data.getString(i);
            }
            ContentValues values = new ContentValues();
            values.put("col_json", jsonStr);
            values.put("col_type", collectionType);
            long insertId = database.insert("_collection_data", null, values);
            if (insertId == -1) {
                PusheLogger.logWarning("Insert Transaction: Inserting data to CollectionDB failed."
                        , new LogExtras("collection-type",collectionType,"Data",jsonStr));
            } else { // running only on success
                updateTotalSize(jsonStr.getBytes().length);
            }
        }
        database.setTransactionSuccessful();
        database.endTransaction();
        return 1;
    }

    /**
     * Adds size to the stored running total. For example, a total of 100 plus the 7-byte payload
     * {"a":1} stores 107.
     */
    public final void updateTotalSize(int size) {
        int currentSize = size + PrefStore.getInstance(context).prefs.getInt("_$_sch_total_size", 0);
        PrefStore.getInstance(context).prefs.edit().putInt("_$_sch_total_size", currentSize).apply();
    }

    // Query 3: Insert data into DB
    public long insertPack(DataMessage data, String collectionType) {
        if (data == null)
            return 0;
        // Unlike insertList, this writes a single row outside any explicit transaction and returns
        // the new row id, or -1 on failure.
        String jsonStr = data.toJson();
        ContentValues values = new ContentValues();
        values.put("col_json", jsonStr);
        values.put("col_type", collectionType);
        long insertId = database.insert("_collection_data", null, values);
        if (insertId == -1) {
            PusheLogger.logWarning("Inserting data to CollectionDB failed."
                    , new LogExtras("collection-type",collectionType,"Data",jsonStr));
        } else { // running only on success
            updateTotalSize(jsonStr.getBytes().length);
        }
        return insertId;
    }
}
