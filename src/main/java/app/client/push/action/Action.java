package app.client.push.action;

import android.content.Context;

import co.ronash.pushe.Constants;

import app.json.DataMessage;

/** An action a push message asks for (open a URL, start an intent ...). */
public abstract class Action {
    public abstract ActionType getType();

    public void launch(Context context) {
    }

    /** The action as a map: its type, and in subclasses its fields. */
    public DataMessage toMap() {
        DataMessage dataMessage = new DataMessage();
        dataMessage.put(Constants.decode(""), getType().name());
        return dataMessage;
    }
}
