/*
 * Wraps one private SharedPreferences file behind a lazily created singleton. Typed getters fall
 * back to a caller default, and each setter writes a single key with apply(). JSON values are kept
 * as strings and converted to and from DataMessage on the way in and out.
 */
package app.storage;

import android.content.Context;
import android.content.SharedPreferences;

import app.json.DataMessage;
import app.json.JsonException;

public class PrefStore {
    public static volatile PrefStore instance;
    public SharedPreferences prefs;

    public PrefStore(Context context) {
        this.prefs = context.getSharedPreferences("co.ronash.pushe.keystore", Context.MODE_PRIVATE);
    }

    /**
     * Double-checked locking on the volatile field creates the instance once. The context passed
     * on that first call opens the preferences file, and contexts passed on later calls are not
     * used.
     */
    public static PrefStore getInstance(Context context) {
        if (instance == null) {
            synchronized (PrefStore.class) {
                if (instance == null) {
                    instance = new PrefStore(context);
                }
            }
        }
        return instance;
    }

    public int getInt(String key, int defValue) {
        return prefs.getInt(key, defValue);
    }

    public synchronized long getLong(String key, long defValue) {
        return prefs.getLong(key, defValue);
    }

    /**
     * A missing key yields defValue, so with a null defValue both a missing key and invalid JSON
     * return null.
     */
    public DataMessage getJsonMap(String key, DataMessage defValue) {
        String json = prefs.getString(key, null);
        if (json == null)
            return defValue;
        else
            try {
                return DataMessage.parse(json);
            } catch (JsonException e) {
                // a stored value that is not valid JSON yields null, not the default
                return null;
            }
    }

    public String getString(String key, String defValue) {
        return prefs.getString(key, defValue);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return prefs.getBoolean(key, defValue);
    }

    public void putInt(String name, int value) {
        // apply() updates the in-memory value at once and writes to disk in the background, so a
        // following getInt already sees the new value.
        prefs.edit().putInt(name, value).apply();
    }

    public synchronized void putLong(String name, long value) {
        prefs.edit().putLong(name, value).apply();
    }

    public void putJsonMap(String name, DataMessage value) {
        prefs.edit().putString(name, value.toJson()).apply();
    }

    public void putString(String name, String value) {
        prefs.edit().putString(name, value).apply();
    }

    public void putBoolean(String name, boolean value) {
        prefs.edit().putBoolean(name, value).apply();
    }

    public void remove(String name) { prefs.edit().remove(name).apply(); }
}
