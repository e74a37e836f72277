// Stand-in for Google Play services' InstanceID: a stable random id and, per sender and scope, a locally made random
// token of 152 characters (kept, so the same sender gets the same token). Nothing is fetched from a server.
package com.google.android.gms.iid;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import java.io.IOException;
import java.security.SecureRandom;

public class InstanceID {
    static final String CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789-_";
    static final SecureRandom RANDOM = new SecureRandom();

    final SharedPreferences prefs;

    InstanceID(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("com.google.android.gms.iid.stand-in", Context.MODE_PRIVATE);
    }

    public static InstanceID getInstance(Context context) {
        return new InstanceID(context);
    }

    public String getId() {
        return stored("id", 11);
    }

    public String getToken(String authorizedEntity, String scope, Bundle extras) throws IOException {
        String id = getId();
        return id + ":" + stored("token|" + authorizedEntity + "|" + scope, 152 - id.length() - 1);
    }

    /** Locked on the class: getInstance gives a new object each time. */
    final String stored(String key, int length) {
        synchronized (InstanceID.class) {
            String value = prefs.getString(key, null);
            if (value == null) {
                StringBuilder sb = new StringBuilder(length);
                for (int i = 0; i < length; i++)
                    sb.append(CHARS.charAt(RANDOM.nextInt(CHARS.length())));
                value = sb.toString();
                prefs.edit().putString(key, value).commit();
            }
            return value;
        }
    }
}
