/*
 * Turns a message map into an InboundMessage of this wrapper's type and copies the type's ack
 * flag. Each type's constructor makes one wrapper, and messageId is not set here.
 */
package app.push.message.inbound;

import app.json.DataMessage;

/** Builds the typed inbound message of one message type. */
public class MessageWrapper {
    public final InboundMessage.Type type;

    public MessageWrapper(InboundMessage.Type type) {
        this.type = type;
    }

    public InboundMessage wrap(DataMessage data) {
        InboundMessage message = new InboundMessage();
        message.type = type;
        message.ackRequired = type.ackRequired;
        message.data = data;
        return message;
    }
}
