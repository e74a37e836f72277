/*
 * Lists the push action types. Each one holds a single factory, made with the enum constant, that
 * builds an action of that type from its map.
 */
package app.client.push.action;

import app.intent.IntentAction;
import app.intent.UrlAction;
import app.intent.UserActivityAction;
import app.intent.WebviewAction;

/** The action types, each with the factory that makes its actions. */
public enum ActionType {
    INTENT(new IntentAction.IntentActionFactory()),
    URL(new UrlAction.UrlActionFactory()),
    USER_ACTIVITY(new UserActivityAction.UserActivityActionFactory()),
    SHOW_IN_WEBVIEW(new WebviewAction.WebviewActionFactory()),
    DIALOG(new DialogAction.DialogActionFactory());

    public final ActionFactory factory;

    ActionType(ActionFactory factory) {
        this.factory = factory;
    }

    /**
     * Compares exact, case-sensitive enum names. An unknown name or null gives null, which the
     * button parser uses to skip the item.
     */
    public static ActionType fromName(String name) {
        for (ActionType type : values())
            if (type.name().equals(name))
                return type;
        return null;
    }
}
