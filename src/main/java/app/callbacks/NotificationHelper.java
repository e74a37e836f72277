/*
 * Posts status-bar notifications that open either a URL or the app's main screen. Each public
 * method builds its intent and passes it to show. show registers the channel on Android O and
 * later, builds the notification and posts it. A counter shared across the process gives each
 * notification its own id, so a new one sits beside earlier ones instead of replacing them.
 */
package app.callbacks;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import java.util.concurrent.atomic.AtomicInteger;

import sellefen.ir.talaclinicfars.MainActivity;
import sellefen.ir.talaclinicfars.R;

/** Posts the announcements from the server as status-bar notifications, one per item. */
public class NotificationHelper {

    /**
     * Channel used on Android O and later; creating a channel that already exists again only
     * updates its name and description, so show can register it on every call.
     */
    static final String CHANNEL = "announcements";
    /**
     * Starts at 1 and lives only in memory, so ids start again from 1 after the process restarts.
     */
    static final AtomicInteger nextId = new AtomicInteger(1);

    /** A notification that opens the link. */
    public static void showLinkNotification(Context context, String title, String body, String url) {
        show(context, title, body, new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /** A notification that opens the app. */
    public static void showNotification(Context context, String title, String body) {
        show(context, title, body, new Intent(context, MainActivity.class));
    }

    static void show(Context context, String title, String body, Intent intent) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL, "اطلاعیه ها", NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, CHANNEL);
        } else {
            builder = new Notification.Builder(context);
        }
        // The same id is the notification id and the PendingIntent request code. Distinct request
        // codes keep equal intents, such as two that open the app, from sharing one PendingIntent.
        int id = nextId.getAndIncrement();
        // BigTextStyle shows the whole body when the notification is expanded, and auto-cancel
        // removes it once tapped.
        builder.setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(title)
                .setContentText(body)
                .setStyle(new Notification.BigTextStyle().bigText(body))
                .setAutoCancel(true)
                .setContentIntent(PendingIntent.getActivity(context, id, intent, PendingIntent.FLAG_IMMUTABLE));
        manager.notify(id, builder.build());
    }
}
