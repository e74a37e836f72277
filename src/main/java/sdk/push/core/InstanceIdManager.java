package sdk.push.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;

import app.storage.PrefStore;
import exceptions.MessageException;
import sdk.push.core.data.store.TokenStore;

/**
 * The push identity: instance id, GCM token and token state (0 = none, 1 = obtained but not sent to the server,
 * 2 = sent), and the sender id from the manifest.
 */
public class InstanceIdManager {
    /** Manifest meta-data holding the GCM sender id. */
    public static final String SENDER_ID_META = "co.ronash.pushe.sender_id";

    public static volatile InstanceIdManager instance;
    public Context context;

    public InstanceIdManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static InstanceIdManager getInstance(Context context) {
        if (instance == null) {
            synchronized (InstanceIdManager.class) {
                if (instance == null)
                    instance = new InstanceIdManager(context);
            }
        }
        return instance;
    }

    public final SharedPreferences prefs() {
        return PrefStore.getInstance(context).prefs;
    }

    public String getSenderId() throws MessageException {
        try {
            Bundle metaData = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            Object senderId = metaData == null ? null : metaData.get(SENDER_ID_META);
            if (senderId != null && !senderId.toString().isEmpty())
                return senderId.toString();
        } catch (PackageManager.NameNotFoundException e) {
            // no application info: treated as a missing setting
        }
        throw new MessageException("No push sender id: set the manifest meta-data " + SENDER_ID_META);
    }

    /** Written by GcmRegisterTask; null until then. */
    public String getInstanceId() {
        return prefs().getString("$instance_id", null);
    }

    public void setTokenState(Context context, int state) {
        PrefStore.getInstance(context).putInt(TokenStore.TOKEN_STATE_KEY, state);
    }

    public int getTokenState() {
        return prefs().getInt(TokenStore.TOKEN_STATE_KEY, 0);
    }

    public String getToken() {
        return prefs().getString(TokenStore.TOKEN_KEY, null);
    }
}
