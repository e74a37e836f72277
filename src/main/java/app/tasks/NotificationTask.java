/*
 * Handles a downstream notification command in four steps. It cancels an existing notification
 * when a numeric ID is given, and builds and shows a new notification from a nested data message.
 * It sends app broadcasts chosen by the action field, then queues an upstream acknowledgement
 * through SendManager. Each step reads its own field from the same data message. A non-numeric ID
 * skips only the cancel step because the NumberFormatException is swallowed, and the method always
 * returns SUCCESS.
 */
package app.tasks;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import co.ronash.pushe.Constants;

import common.android.os.helpers.DateFormatter;
import sdk.push.core.job.JobResult;
import sdk.push.core.job.Task;
import app.json.DataMessage;
import sdk.push.core.message.IdLookupException;
import sdk.push.core.messaging.model.MessageIdGenerator;
import sdk.push.core.messaging.model.UpstreamMessageBuilder;
import sdk.push.core.notification.NotificationAction;
import app.push.upstream.SendManager;
import logging.PusheLogger;

public class NotificationTask implements Task {

    @Override
    public JobResult execute(Context context, DataMessage data) {
        try {
            Integer notifyId = Integer.parseInt(data.getString(Constants.get("")));
            NotificationManager nMgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            nMgr.cancel(notifyId);
            String notifyBroadcast = data.optString(Constants.get(""), "");
            if (!notifyBroadcast.equals(Constants.get("")))
                context.sendBroadcast(new Intent(""));
        } catch (NumberFormatException e) {
        }

        //-----NOTIFICATION CREATION-----
        Integer newNotifyID = null;
        // The nested message carries an action key. NotificationAction maps it to a builder that
        // creates and shows the notification, and an unknown key is only logged.
        DataMessage notifData = data.getDataMessage(Constants.get(""));
        if (notifData != null) {
            String actionKey = notifData.optString(Constants.get(""), null);
            if (actionKey != null) {
                NotificationAction notificationAction = NotificationAction.fromKey(actionKey);
                if (notificationAction == null) {
                    PusheLogger.logError("", actionKey);
                } else {
                    notificationAction.builder.build(notifData).show(context);
                }
            }
        }
        //----NOTIFICATION CREATION-----


        String message_type = data.optString(Constants.get(""), "");
        String action = data.optString(Constants.get(""), "");
        String goalId = data.optString(Constants.get(""), null);

        try {
            // Integer.parseInt throws NumberFormatException for null and for non-numeric text,
            // leaving newNotifyID null in the acknowledgement: "42" gives 42, "abc" gives null.
            newNotifyID = Integer.parseInt(goalId);
        } catch (NumberFormatException e) {
        }
        if (action.equals(Constants.get(""))) {
            // Without a goal ID the broadcast carries no extra; otherwise the goal ID is attached
            // as an extra.
            if (goalId == null || goalId.isEmpty()) {
                Intent mIntent = new Intent();
                // The broadcast action is the app's package name followed by a fixed suffix.
                mIntent.setAction(context.getPackageName() + Constants.get(""));
                context.sendBroadcast(mIntent);
            } else {
                Intent mIntent = new Intent();
                mIntent.setAction(context.getPackageName() + Constants.get(""));
                mIntent.putExtra(Constants.get(""), goalId);
                context.sendBroadcast(mIntent);
            }
        } else if (action.equals(Constants.get(""))) {
            Intent mIntent = new Intent();
            mIntent.setAction(context.getPackageName() + Constants.get(""));
            context.sendBroadcast(mIntent);
        }
        // The acknowledgement gets a freshly generated ID plus the type, action and parsed
        // notification ID taken from the incoming data.
        UpstreamMessageBuilder umb = new UpstreamMessageBuilder();
        umb.id = MessageIdGenerator.generate();
        umb.type = message_type;
        umb.action = action;
        umb.notifyId = newNotifyID;
        DataMessage message = umb.build();

        //add headers
        String dateHeader;
        String dateHeaderValue = Constants.get("");
        // If DateFormatter throws IdLookupException, the default assigned just above stays in
        // place.
        try {
            dateHeaderValue = DateFormatter.getFormattedDate(context);
        } catch (IdLookupException e) {
        }
        // The header key depends on the formatted date value, and one branch first adds an extra
        // field to the message.
        if (Constants.get("").equals(dateHeaderValue)) {
            dateHeader = Constants.get("");
            dateHeaderValue = Constants.get("");
        } else if (!Constants.get("").equals(dateHeaderValue)) {
            message.put(Constants.get(""), Constants.get(""));

            dateHeader = Constants.get("");
        } else
            dateHeader = Constants.get("");
        message.put(dateHeader, dateHeaderValue);
        // The acknowledgement is handed to SendManager under a pack key instead of being sent
        // directly here.
        SendManager.getInstance(context).sendPack(Constants.get(""), message);


        return JobResult.SUCCESS;
    }
}
