/*
 * Opens a URL in the app's WebviewActivity. The factory reads a url and a title, toMap writes them
 * back, and launch passes them to the activity as intent extras, with a decoded intent action.
 */
package app.intent;

import android.content.Context;
import android.content.Intent;

import co.ronash.pushe.Constants;
import co.ronash.pushe.activities.WebviewActivity;

import app.client.push.action.Action;
import app.client.push.action.ActionFactory;
import app.client.push.action.ActionType;
import app.json.DataMessage;

/**
 * A type of action which launches an internal web view to show the content pointed by the URL
 */

public class WebviewAction extends Action {
    public String url;
    public String title;

    public static class WebviewActionFactory extends ActionFactory {
        @Override
        public Action fromMap(DataMessage data) {
            WebviewAction webviewAction = new WebviewAction();
            // Both fields default to empty strings, so launch and toMap get no null values from
            // this factory.
            webviewAction.url = data.optString(Constants.decode(""), "");
            webviewAction.title = data.optString(Constants.decode(""), "");
            return webviewAction;
        }
    }

    @Override
    public DataMessage toMap() {
        DataMessage dataMessage = super.toMap();
        dataMessage.put(Constants.decode(""), this.url);
        dataMessage.put(Constants.decode(""), this.title);
        return dataMessage;
    }

    @Override
    public ActionType getType() {
        return ActionType.SHOW_IN_WEBVIEW;
    }

    @Override
    public void launch(Context context) {
        Intent i = new Intent(context, WebviewActivity.class);
        // NEW_TASK allows starting from a non-activity context, and NO_HISTORY keeps the web view
        // out of the back stack once the user leaves it.
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_HISTORY);
        i.putExtra(Constants.decode(""), this.url);
        i.putExtra(Constants.decode(""), this.title);
        i.setAction(Constants.decode(""));
        context.startActivity(i);
    }
}
