// Stand-in for Google Play services' GcmListenerService: a started service that hands each GCM intent it receives
// to onMessageReceived / onMessageSent / onSendError / onDeletedMessages, on a background thread.
package com.google.android.gms.gcm;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.IBinder;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class GcmListenerService extends Service {
    static final String ACTION_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";
    static final String EXTRA_MESSAGE_TYPE = "message_type";
    static final String EXTRA_MESSAGE_ID = "google.message_id";
    static final String EXTRA_ERROR = "error";
    static final String EXTRA_FROM = "from";
    static final String TYPE_SEND_EVENT = "send_event";
    static final String TYPE_SEND_ERROR = "send_error";
    static final String TYPE_DELETED = "deleted_messages";

    final ExecutorService executor = Executors.newSingleThreadExecutor();

    /** Starts the app's service that handles GCM intents (none declared: the intent is dropped). */
    static void deliver(Context context, Intent intent) {
        intent.setPackage(context.getPackageName());
        List<ResolveInfo> services = context.getPackageManager().queryIntentServices(intent, 0);
        if (services == null || services.isEmpty())
            return;
        intent.setClassName(services.get(0).serviceInfo.packageName, services.get(0).serviceInfo.name);
        context.startService(intent);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        executor.shutdown();
        super.onDestroy();
    }

    @Override
    public int onStartCommand(final Intent intent, int flags, final int startId) {
        executor.execute(() -> {
            try {
                dispatch(intent);
            } finally {
                stopSelf(startId);
            }
        });
        return START_NOT_STICKY;
    }

    void dispatch(Intent intent) {
        if (intent == null || !ACTION_RECEIVE.equals(intent.getAction()))
            return;
        String type = intent.getStringExtra(EXTRA_MESSAGE_TYPE);
        String msgId = intent.getStringExtra(EXTRA_MESSAGE_ID);
        if (type == null || "gcm".equals(type)) {
            Bundle data = intent.getExtras() == null ? new Bundle() : new Bundle(intent.getExtras());
            String from = data.getString(EXTRA_FROM);
            data.remove(EXTRA_FROM);
            data.remove(EXTRA_MESSAGE_TYPE);
            onMessageReceived(from, data);
        } else if (TYPE_DELETED.equals(type)) {
            onDeletedMessages();
        } else if (TYPE_SEND_EVENT.equals(type)) {
            onMessageSent(msgId);
        } else if (TYPE_SEND_ERROR.equals(type)) {
            onSendError(msgId, intent.getStringExtra(EXTRA_ERROR));
        }
    }

    public void onMessageReceived(String from, Bundle data) {
    }

    public void onDeletedMessages() {
    }

    public void onMessageSent(String msgId) {
    }

    public void onSendError(String msgId, String error) {
    }
}
