package app.client.push.action;

import app.json.DataMessage;

/** Makes an action of one type from its map. */
public abstract class ActionFactory {
    public abstract Action fromMap(DataMessage data);
}
