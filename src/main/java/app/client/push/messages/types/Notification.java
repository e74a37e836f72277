/*
 * Builds push notifications from a data map and posts them on a channel named after the app.
 * fromMap reads the title and text and takes the next id from a static counter; show builds and
 * posts the notification under that id. The nested parser turns an array of button maps into
 * buttons. It finds each item's action type by name and lets that type's factory build the action
 * from the same map.
 */
package app.client.push.messages.types;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import co.ronash.pushe.Constants;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import app.client.push.action.Action;
import app.client.push.action.ActionType;
import app.json.DataMessage;
import app.json.JsonArray;
import logging.LogExtras;
import logging.PusheLogger;

/** A push notification (title and text) that shows itself as a system notification; and its buttons. */
public class Notification {
    public static final String CHANNEL_ID = "pushe";
    /**
     * Shared by every notification in the process. incrementAndGet makes the first id 1 and gives
     * distinct ids even across threads, so posted notifications do not replace one another.
     */
    static final AtomicInteger lastId = new AtomicInteger();

    public String title;
    public String content;
    public int id;

    public static Notification fromMap(DataMessage data) {
        Notification notification = new Notification();
        // A missing key gives an empty string, so title and content are never null.
        notification.title = data.optString(Constants.decode(""), "");
        notification.content = data.optString(Constants.decode(""), "");
        notification.id = lastId.incrementAndGet();
        return notification;
    }

    public void show(Context context) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        android.app.Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The channel is named with the app's label. Creating it again on each show only
            // refreshes that name.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getApplicationInfo().loadLabel(context.getPackageManager()), NotificationManager.IMPORTANCE_DEFAULT));
            builder = new android.app.Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new android.app.Notification.Builder(context);
        }
        // Uses the app's own icon resource as the small icon; no content intent is set here.
        builder.setSmallIcon(context.getApplicationInfo().icon)
                .setContentTitle(title)
                .setContentText(content)
                .setAutoCancel(true);
        manager.notify(id, builder.build());
    }

    /** A button: its text and the action it runs. */
    public static class Button {
        public Action action;
        public String text;
    }

    public static class ButtonList {
        public static class Parser {
            /** The buttons of the array, each with the action its type's factory makes; items of no known type are left out. */
            public List<Notification.Button> parse(DataMessage message, JsonArray buttons) {
                List<Notification.Button> list = new ArrayList<>();
                // Keeps the array order. getDataMessage throws ClassCastException if an element is
                // not an object.
                for (int i = 0; i < buttons.size(); i++) {
                    DataMessage item = buttons.getDataMessage(i);
                    // A missing type key gives a null name, which fromName turns into null.
                    ActionType type = ActionType.fromName(item.optString(Constants.decode(""), null));
                    if (type == null) {
                        PusheLogger.logWarning("Button of unknown action type left out", new LogExtras("Button", item.toJson()));
                        continue;
                    }
                    Notification.Button button = new Notification.Button();
                    button.text = item.optString(Constants.decode(""), "");
                    // The factory gets the whole button map, so for a dialog action the entire
                    // item, text included, becomes its message.
                    button.action = type.factory.fromMap(item);
                    list.add(button);
                }
                return list;
            }
        }
    }
}
