package sdk.push.core.messaging.model;

import co.ronash.pushe.Constants;

import app.json.DataMessage;

/**
 * Builds the report of what was done with a notification: message id, message type, action and notification id.
 */
public class UpstreamMessageBuilder {
    public String id;
    public String type;
    public String action;
    public Integer notifyId;

    public DataMessage build() {
        DataMessage message = new DataMessage();
        message.put(Constants.get(""), id);
        message.put(Constants.get(""), type);
        message.put(Constants.get(""), action);
        if (notifyId != null)
            message.put(Constants.get(""), String.valueOf(notifyId));
        return message;
    }
}
