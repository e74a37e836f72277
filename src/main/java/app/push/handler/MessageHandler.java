package app.push.handler;

import android.content.Context;

import app.push.message.inbound.InboundMessage;

/** Handles one type of downstream message. */
public interface MessageHandler {
    void handle(InboundMessage message);

    interface Factory {
        MessageHandler create(Context context);
    }
}
