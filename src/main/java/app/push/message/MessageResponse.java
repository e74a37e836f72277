package app.push.message;

import app.push.core.messages.model.UpstreamMessage;

/** The server's response to an upstream message. */
public class MessageResponse {
    public String messageId;
    public int status;
    public UpstreamMessage.UpstreamType type;
}
