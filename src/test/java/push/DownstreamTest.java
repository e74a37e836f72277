/*
 * Feeds GcmMessageHandler two messages and checks their effects. The first is a type-1 message
 * holding a SHOW notification: it is shown through NotificationManager, an ack and a report are
 * stored in the collection table, and it is counted in $stats_recv_messages. The second has type
 * 99 and no data: it only raises $stats_bad_recv_messages and shows nothing.
 */
package push;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.json.DataMessage;
import app.json.JsonArray;
import app.push.upstream.GcmMessageHandler;
import app.storage.CollectionDao;
import app.storage.PrefStore;

@RunWith(RobolectricTestRunner.class)
public class DownstreamTest {
    @Test
    public void notificationMessageIsAckedCountedShownAndReported() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Push.reset();
        // Type 1 (NOTIFICATION); hidden keys: the message's "" holds the notification, whose "" holds the action key
        DataMessage notification = new DataMessage();
        notification.put("", "SHOW");
        DataMessage data = new DataMessage();
        data.put("", notification);
        new GcmMessageHandler(app).processMessage("m1", data, "1", "sender");

        NotificationManager manager = app.getSystemService(NotificationManager.class);
        Push.until(() -> shadowOf(manager).getAllNotifications().size() == 1);
        assertEquals("SHOW", shadowOf(manager).getAllNotifications().get(0).extras.getString(Notification.EXTRA_TITLE));
        // the ack and then NotificationTask's report go through SendManager (kept for a batch: "send immediately" is off)
        Push.until(() -> collected(app).size() == 2);
        // The ack is stored first and carries the message id m1.
        assertEquals("m1", collected(app).getDataMessage(0).getString(""));
        assertEquals(1, PrefStore.getInstance(app).getInt("$stats_recv_messages", 0));

        // Type 99 matches no message type here, so it is counted as bad and the notification count
        // stays at one.
        new GcmMessageHandler(app).processMessage("m2", new DataMessage(), "99", "sender");
        assertEquals(1, PrefStore.getInstance(app).getInt("$stats_bad_recv_messages", 0));
        assertEquals(1, shadowOf(manager).getAllNotifications().size());
    }

    static JsonArray collected(Application app) {
        // getAll groups stored entries by type. The "" group is null until something of that type
        // is stored, so an empty array is returned instead and size checks work from the start.
        JsonArray rows = new CollectionDao(app).getAll().get("");
        return rows == null ? new JsonArray() : rows;
    }
}
