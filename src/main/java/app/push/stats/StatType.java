package app.push.stats;

import app.push.message.inbound.InboundMessage;

/** The kinds of stats that can be sent periodically, each keyed by the type of message that controls it. */
public enum StatType {
    MESSAGE_STATS(String.valueOf(InboundMessage.Type.STATS.code));

    public final String messageType;

    StatType(String messageType) {
        this.messageType = messageType;
    }
}
