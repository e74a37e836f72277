/*
 * Holds string key/value extras for a LogRecord in a Bundle that is created on first access, and
 * exposes them as a map or as an iterable of keys.
 */
package logging;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

@SuppressWarnings("unused")
public class LogExtras implements Iterable<String> {
    public Bundle bundle;

    public final Bundle getBundle() {
        if (bundle == null) bundle = new Bundle();
        return bundle;
    }

    public LogExtras() {
    }

    /**
     * Arguments are read as key, value pairs. An odd trailing key is dropped, e.g. (a,1,b) stores
     * only a=1, and a repeated key keeps its last value.
     */
    public LogExtras(String... keyValuePairs) {
        for (int i = 0; i < (keyValuePairs.length / 2) * 2; i += 2) {
            String key = keyValuePairs[i];
            String value = keyValuePairs[i + 1];
            getBundle().putString(key, value);
        }
    }

    public Map<String, String> toMap() {
        Map<String, String> map = new HashMap<>();
        for (String key : getBundle().keySet()) {
            // getBundle in the loop header has already created the field, so it is non-null here.
            map.put(key, bundle.getString(key));
        }
        return map;
    }

    public void put(String key, String value) {
        getBundle().putString(key, value);
    }

    @Override
    public Iterator<String> iterator() {
        return getBundle().keySet().iterator();
    }
}
