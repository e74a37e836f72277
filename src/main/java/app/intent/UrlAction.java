/*
 * Builds a VIEW intent for a URL. The factory puts the message's URL into dataUri with ACTION_VIEW
 * and sets packageName only when the message gives a non-empty one, so IntentAction.launch pins
 * the intent to that package if it is installed. getType reports URL, and toMap adds the URL to
 * IntentAction's fields.
 */
package app.intent;

import android.content.Intent;

import co.ronash.pushe.Constants;

import app.client.push.action.Action;
import app.client.push.action.ActionFactory;
import app.client.push.action.ActionType;
import app.json.DataMessage;

/**
 * UrlAction returns an IntentAction with ACTION_VIEW that makes a simple view url action.
 */

public class UrlAction extends IntentAction {
    public static class UrlActionFactory extends ActionFactory {
        @Override
        public Action fromMap(DataMessage data) {
            IntentAction intentAction = new UrlAction();
            // A missing URL becomes an empty string, not null, so launch still calls setData on
            // the intent.
            intentAction.dataUri = data.optString(Constants.decode(""), "");
            intentAction.action = Intent.ACTION_VIEW;
            String pkgName;
            pkgName = data.getString(Constants.decode(""));
            if (pkgName != null && !pkgName.isEmpty()) {
                intentAction.packageName = pkgName;
            }

            return intentAction;
        }
    }

    @Override
    public ActionType getType() {
        return ActionType.URL;
    }

    @Override
    public DataMessage toMap() {
        DataMessage dataMessage = super.toMap();
        dataMessage.put(Constants.decode(""), this.dataUri);
        return dataMessage;
    }
}
