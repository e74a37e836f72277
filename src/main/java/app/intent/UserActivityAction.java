/*
 * Starts an activity class of the host application named in the message. The factory reads the
 * activity name and an extra string. launch resolves the class by reflection from the app's
 * package name joined with that name, then starts it with the extra attached. toMap writes both
 * fields back.
 */
package app.intent;

import android.content.Context;
import android.content.Intent;

import co.ronash.pushe.Constants;

import app.client.push.action.Action;
import app.client.push.action.ActionFactory;
import app.client.push.action.ActionType;
import app.json.DataMessage;
import logging.LogExtras;
import logging.PusheLogger;

/**
 * An action that launches an activity of the host application by its class name
 */

public class UserActivityAction extends Action {
    public String activityName;
    public String extra;

    public static class UserActivityActionFactory extends ActionFactory {
        @Override
        public Action fromMap(DataMessage data) {
            UserActivityAction userActivityAction = new UserActivityAction();
            // Both fields default to empty strings, so toMap always writes two string values when
            // the action comes from this factory.
            userActivityAction.activityName = data.optString(Constants.decode(""), "");
            userActivityAction.extra = data.optString(Constants.decode(""), "");
            return userActivityAction;
        }
    }

    @Override
    public DataMessage toMap() {
        DataMessage dataMessage = super.toMap();
        dataMessage.put(Constants.decode(""), activityName);
        dataMessage.put(Constants.decode(""), extra);
        return dataMessage;
    }

    @Override
    public ActionType getType() {
        return ActionType.USER_ACTIVITY;
    }

    @Override
    public void launch(Context context) {
        try {
            // Class.forName resolves the joined name. An unknown class, like any other exception
            // here, is logged as a warning with the activity name and is not rethrown.
            Intent i = new Intent(context, Class.forName(context.getPackageName() + "" + this.activityName));
            i.putExtra(Constants.decode(""), this.extra);
            // FLAG_ACTIVITY_NEW_TASK lets the activity start from a non-activity context.
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(i);
        } catch (Exception e) {
            PusheLogger.logWarning("Failed to start user activity", new LogExtras("error", e.getMessage(), "activity name", this.activityName));
        }
    }
}
