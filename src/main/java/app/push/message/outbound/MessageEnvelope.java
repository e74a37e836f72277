package app.push.message.outbound;

import co.ronash.pushe.Constants;

import app.json.DataMessage;
import sdk.push.core.messaging.MessageType;
import sdk.push.core.messaging.model.MessageIdGenerator;

/** The envelope fields of an outgoing batch. */
public class MessageEnvelope {
    public static class Builder {
        /** Marks the batch as an upstream message and gives it a fresh id (the key UpstreamSender.send reads). */
        public void writeTo(DataMessage message) {
            message.put(Constants.get(""), MessageType.UPSTREAM.name());
            message.put(Constants.get(""), MessageIdGenerator.generate());
        }
    }
}
