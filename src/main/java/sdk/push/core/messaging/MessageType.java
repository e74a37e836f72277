package sdk.push.core.messaging;

/** Direction of a stored message. */
public enum MessageType {
    UPSTREAM,
    DOWNSTREAM
}
