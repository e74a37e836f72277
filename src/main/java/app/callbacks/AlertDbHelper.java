package app.callbacks;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/** The local alerts table: one row per server notification id, visit 0 until it is read. */
public class AlertDbHelper extends SQLiteOpenHelper {

    public AlertDbHelper(Context context) {
        super(context, "alerts.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Helpers on the UI thread (badge) and on the sync thread may both create it on the first start.
        db.execSQL("CREATE TABLE IF NOT EXISTS alerts (_id INTEGER PRIMARY KEY AUTOINCREMENT, aid INTEGER UNIQUE, visit INTEGER DEFAULT 0)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS alerts");
        onCreate(db);
    }

    /** Adds the alert unread, unless it is known already (a read one stays read). */
    public void saveAlert(int id) {
        ContentValues values = new ContentValues();
        values.put("aid", id);
        values.put("visit", 0);
        getWritableDatabase().insertWithOnConflict("alerts", null, values, SQLiteDatabase.CONFLICT_IGNORE);
        close();
    }
}
