package app.push.stats;

/**
 * The kinds of stats that can be sent periodically, each keyed by the type of message that controls it. None is
 * defined: no message type for stats is known.
 */
public enum StatType {
    ;

    public final String messageType;

    StatType(String messageType) {
        this.messageType = messageType;
    }
}
