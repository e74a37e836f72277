package sdk.push.core.notification;

import app.client.push.messages.types.Notification;
import app.json.DataMessage;

/** Maps the action key of a notification message to the builder of the notification it shows. */
public enum NotificationAction {
    SHOW(Notification::fromMap);

    public interface Builder {
        Notification build(DataMessage data);
    }

    public final Builder builder;

    NotificationAction(Builder builder) {
        this.builder = builder;
    }

    public static NotificationAction fromKey(String key) {
        for (NotificationAction action : values())
            if (action.name().equals(key))
                return action;
        return null;
    }
}
