/*
 * Gives this installation one lasting UUID: the SessionIdGenerator constructor reads it from the
 * shared PrefStore preferences under "$install_id", makes and saves a random one when none is
 * stored, and publishes it in a static field.
 */
package sdk.push.core.device;

import android.content.Context;
import android.content.SharedPreferences;

import app.storage.PrefStore;

import java.util.UUID;

public class IdentityHelper {
    /** Sets sessionId to this installation's id, made once and kept. */
    public static class SessionIdGenerator {
        /**
         * Null until a SessionIdGenerator has been constructed; volatile so other threads see the
         * value once it is set.
         */
        public static volatile UUID sessionId;

        public SessionIdGenerator(Context context) {
            SharedPreferences prefs = PrefStore.getInstance(context).prefs;
            String id = prefs.getString("$install_id", null);
            if (id == null) {
                id = UUID.randomUUID().toString();
                // apply() writes to disk later but updates the in-memory preferences at once, so a
                // read made straight after this sees the new id.
                prefs.edit().putString("$install_id", id).apply();
            }
            sessionId = UUID.fromString(id);
        }
    }
}
