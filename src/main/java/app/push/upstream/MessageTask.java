/*
 * Wraps a handler and the inbound message meant for it in a Task, which GcmMessageHandler hands to
 * JobExecutor. perform passes the stored message to the stored handler's handle method.
 */
package app.push.upstream;

import android.content.Context;

import app.push.handler.MessageHandler;
import app.push.message.inbound.InboundMessage;
import app.client.push.task.Task;

public class MessageTask extends Task {
    public final MessageHandler receiver;
    public final InboundMessage message;

    @Override
    public void perform(Context context) {
        receiver.handle(message);
    }

    public MessageTask(final GcmMessageHandler outer, MessageHandler receiver, InboundMessage message) {
        super();
        this.receiver = receiver;
        this.message = message;
    }
}
