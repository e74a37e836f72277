package app.push.handler;

import android.content.Context;

import app.push.message.inbound.InboundMessage;
import app.tasks.NotificationTask;

/** Shows a notification message (NotificationTask builds it through its NotificationAction and reports it). */
public class NotificationHandler implements MessageHandler {
    public final Context context;

    public NotificationHandler(Context context) {
        this.context = context;
    }

    @Override
    public void handle(InboundMessage message) {
        new NotificationTask().execute(context, message.data);
    }
}
