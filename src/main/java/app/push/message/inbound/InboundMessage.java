package app.push.message.inbound;

import app.json.DataMessage;
import app.push.handler.MessageHandler;
import app.push.handler.NotificationHandler;

/** A downstream message as its type wraps it. */
public class InboundMessage {
    public String messageId;
    public boolean ackRequired;
    public Type type;
    public DataMessage data;

    /** The downstream message types: each has its numeric code, whether it is acked, its wrapper and its handler. */
    public enum Type {
        NOTIFICATION(1, true, NotificationHandler::new);

        public final int code;
        public final boolean ackRequired;
        public final MessageWrapper wrapper;
        public final MessageHandler.Factory handlerFactory;

        Type(int code, boolean ackRequired, MessageHandler.Factory handlerFactory) {
            this.code = code;
            this.ackRequired = ackRequired;
            this.wrapper = new MessageWrapper(this);
            this.handlerFactory = handlerFactory;
        }

        public static Type fromCode(int code) {
            for (Type type : values())
                if (type.code == code)
                    return type;
            return null;
        }
    }
}
