/*
 * Forwards each GCM callback to a new GcmMessageHandler built on this service, so no state is kept
 * between callbacks.
 */
package co.ronash.pushe.service;

import android.os.Bundle;

import com.google.android.gms.gcm.GcmListenerService;

import app.push.upstream.GcmMessageHandler;

/** Receives GCM messages and upstream-send results and hands them to GcmMessageHandler. */
public class PusheGcmListenerService extends GcmListenerService {
    @Override
    public void onMessageReceived(String from, Bundle data) {
        new GcmMessageHandler(this).onMessageReceived(from, data);
    }

    @Override
    public void onMessageSent(String msgId) {
        new GcmMessageHandler(this).onMessageSent(msgId);
    }

    @Override
    public void onSendError(String msgId, String error) {
        new GcmMessageHandler(this).onSendError(msgId, error);
    }

    @Override
    public void onDeletedMessages() {
        // The deleted-messages callback has no message id and goes to onMessageDeleted.
        new GcmMessageHandler(this).onMessageDeleted();
    }
}
