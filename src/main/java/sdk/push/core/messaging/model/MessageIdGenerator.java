package sdk.push.core.messaging.model;

import app.push.json.IdUtils;

public class MessageIdGenerator {
    /** A fresh id for an outgoing message. */
    public static String generate() {
        return IdUtils.randomId(15);
    }
}
