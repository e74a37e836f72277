// Stand-in for Google Play services' GoogleCloudMessaging (GCM upstream send). There is no GCM server here: send keeps
// what was sent (a test may read `sent`) and tells the app's GCM listener service that it was sent. The instance is
// replaced when the Application changes (in tests each test has a new one).
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class GoogleCloudMessaging {
    static volatile GoogleCloudMessaging instance;

    public static class Sent {
        public final String to;
        public final String msgId;
        public final Bundle data;

        Sent(String to, String msgId, Bundle data) {
            this.to = to;
            this.msgId = msgId;
            this.data = data;
        }
    }

    /** Every message sent, oldest first. */
    public final List<Sent> sent = new CopyOnWriteArrayList<>();
    final Context context;

    GoogleCloudMessaging(Context context) {
        this.context = context;
    }

    public static synchronized GoogleCloudMessaging getInstance(Context context) {
        Context app = context.getApplicationContext();
        if (instance == null || instance.context != app)
            instance = new GoogleCloudMessaging(app);
        return instance;
    }

    public void send(String to, String msgId, Bundle data) throws IOException {
        sent.add(new Sent(to, msgId, new Bundle(data)));
        Intent intent = new Intent(GcmListenerService.ACTION_RECEIVE);
        intent.putExtra(GcmListenerService.EXTRA_MESSAGE_TYPE, GcmListenerService.TYPE_SEND_EVENT);
        intent.putExtra(GcmListenerService.EXTRA_MESSAGE_ID, msgId);
        GcmListenerService.deliver(context, intent);
    }
}
