package app.push.upstream;

import android.content.Context;

import app.push.handler.MessageHandler;
import app.push.message.inbound.InboundMessage;
import app.push.task.JobTask;

public class MessageTask extends JobTask {
    public final MessageHandler receiver;
    public final InboundMessage message;

    @Override
    public void run(Context context) {
        receiver.handle(message);
    }

    public MessageTask(final GcmMessageHandler outer, MessageHandler receiver, InboundMessage message) {
        super();
        this.receiver = receiver;
        this.message = message;
    }
}
