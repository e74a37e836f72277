package sdk.push.core.data.store;

import android.content.Context;

import app.storage.PrefStore;

/** Saves the GCM token; a saved token is in state 1 (obtained, not yet sent to the server). */
public class TokenStore {
    public static final String TOKEN_KEY = "$gcm_token";
    public static final String TOKEN_STATE_KEY = "$gcm_token_state";

    public Context context;

    public TokenStore(Context context) {
        this.context = context;
    }

    public void saveToken(String token) {
        PrefStore.getInstance(context).prefs.edit().putString(TOKEN_KEY, token).putInt(TOKEN_STATE_KEY, 1).apply();
    }
}
