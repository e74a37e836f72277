package app.push.core.messages.model;

import app.json.DataMessage;
import app.push.message.ResponseHandler;

/** An outbound (upstream) message: its id, its type and the data that is sent. */
public class UpstreamMessage {
    public String messageId;
    public UpstreamType type;
    /** The data sent; UpstreamSender adds the device fields to this same object before it stores it. */
    public DataMessage messageData = new DataMessage();

    public DataMessage getMessageData() {
        return messageData;
    }

    public UpstreamType getType() {
        return type;
    }

    /** Kinds of upstream message; the code is stored in _upstream_n_notif_table.msg_type and comes back in responses. */
    public enum UpstreamType {
        REFACTORED_UPSTREAM(1),
        ACK(2);

        public final int code;
        /** Reacts to the server's response to this kind of message; null when nothing does. */
        public ResponseHandler.Provider responseHandler;

        UpstreamType(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }

        public static UpstreamType fromCode(int code) {
            for (UpstreamType type : values()) {
                if (type.code == code)
                    return type;
            }
            return null;
        }
    }
}
