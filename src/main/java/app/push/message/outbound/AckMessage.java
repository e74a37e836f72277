package app.push.message.outbound;

import co.ronash.pushe.Constants;

import app.json.DataMessage;
import app.push.core.messages.model.UpstreamMessage;

/** The acknowledgement of a downstream message: messageId is the id of the message acked. */
public class AckMessage extends UpstreamMessage {

    public static class Initializer implements MessageInitializer {
        @Override
        public void initialize(UpstreamMessage message) {
            message.type = UpstreamType.ACK;
            message.messageData.put(Constants.a(""), String.valueOf(System.currentTimeMillis()));
        }
    }

    @Override
    public DataMessage getMessageData() {
        messageData.put(Constants.a(""), messageId);
        return messageData;
    }
}
