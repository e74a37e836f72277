package app.push.message.outbound;

import app.push.core.messages.model.UpstreamMessage;

/** Fills the common fields of an outbound message. */
public interface MessageInitializer {
    void initialize(UpstreamMessage message);
}
