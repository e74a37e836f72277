/*
 * Robolectric tests of notifications: the unread badge on the home screen, the alerts table it is
 * counted from, the list screen and a single notification's screen. The table is read and written
 * directly through AlertDbHelper, so a test can mark rows read and then check the badge after a
 * pause and resume. loaded() is the common entry: it waits for the home screen's notifications,
 * then idles the main looper so the table sync and badge refresh have run.
 */
package sellefen.ir.talaclinicfars;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import app.callbacks.AlertDbHelper;
import app.callbacks.ApiClient;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;
import java.util.TreeMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class NotificationsTest extends AppTestBase {

    File data;

    @Before
    public void copy() throws Exception {
        // Fresh copy per test; tests rewrite notifications.json in it.
        data = copyData();
    }

    /** The home screen once the notifications have loaded (the alerts table synced, the badge refreshed). */
    ActivityController<HomeActivity> loaded(ActivityController<HomeActivity> controller) throws Exception {
        HomeActivity home = controller.get();
        // Each home screen built here is added to homes.
        homes.add(home);
        waitFor(() -> home.notifies != null);
        // Idling after the list arrives runs work posted after it, such as the badge refresh,
        // before the caller checks.
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    /** The alerts table as aid -> visit. */
    static Map<Integer, Integer> alerts(Activity activity) {
        // A TreeMap keeps rows ordered by aid; comparing with Map.of ignores order anyway.
        Map<Integer, Integer> rows = new TreeMap<>();
        AlertDbHelper db = new AlertDbHelper(activity);
        // try-with-resources closes the cursor; the helper is closed after it.
        try (Cursor c = db.getReadableDatabase().rawQuery("SELECT aid, visit FROM alerts", null)) {
            while (c.moveToNext()) rows.put(c.getInt(0), c.getInt(1));
        }
        db.close();
        return rows;
    }

    static void read(Activity activity, int aid) {
        AlertDbHelper db = new AlertDbHelper(activity);
        // Marks one alert read, leaving the other rows as they are.
        db.getWritableDatabase().execSQL("UPDATE alerts SET visit = 1 WHERE aid = ?", new Object[]{aid});
        db.close();
    }

    /** Whether a red badge is drawn over the bell. */
    static boolean badgeDrawn(HomeActivity home) {
        // Draws the bell view into a bitmap of its size and scans each pixel for exact Color.RED;
        // any other shade counts as no badge.
        Bitmap bell = Bitmap.createBitmap(home.notifyImage.getWidth(), home.notifyImage.getHeight(), Bitmap.Config.ARGB_8888);
        home.notifyImage.draw(new Canvas(bell));
        for (int x = 0; x < bell.getWidth(); x++)
            for (int y = 0; y < bell.getHeight(); y++)
                if (bell.getPixel(x, y) == Color.RED) return true;
        return false;
    }

    static void badge(HomeActivity home, int count) {
        assertTrue(badgeDrawn(home));
        assertEquals(count, home.badgeView.count);
    }

    static Intent next(Activity activity, Class<?> screen) {
        // Takes the next started intent off the queue and checks it opens the given screen.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void unreadBadgeFollowsTheAlertsTable() throws Exception {
        ActivityController<HomeActivity> first = loaded(home("09131110002"));
        HomeActivity home = first.get();
        // Notifications 7, 8 and 9, all unread, give a badge of 3.
        assertEquals(Map.of(7, 0, 8, 0, 9, 0), alerts(home));
        badge(home, 3);
        read(home, 9);
        // Resume makes the screen count again: with 9 read, 2.
        first.pause().resume();
        badge(home, 2);

        // The server drops 8 and lists a new 10: the next home screen syncs the table; 9 stays read.
        File list = new File(data, "notifications.json");
        // Renaming id 8 to 10: the second screen drops 8, adds 10 unread and keeps 9 read, so the
        // badge is 2 (7 and 10).
        Files.writeString(list.toPath(), Files.readString(list.toPath()).replace("\"id\": 8", "\"id\": 10"));
        ActivityController<HomeActivity> second = loaded(Robolectric.buildActivity(HomeActivity.class, home.getIntent()).setup());
        // The table is shared, so the first activity still reads it.
        assertEquals(Map.of(7, 0, 9, 1, 10, 0), alerts(home));
        badge(second.get(), 2);
        read(home, 7);
        read(home, 10);
        second.pause().resume();
        // With all three remaining rows read, no red pixel is drawn.
        assertFalse(badgeDrawn(second.get()));
    }

    @Test
    public void listOpensEachNotificationAndMarksItRead() throws Exception {
        ActivityController<HomeActivity> controller = loaded(home("09131110003"));
        HomeActivity home = controller.get();
        home.toolbarLayout.performClick();
        NotificationsActivity list = Robolectric.buildActivity(NotificationsActivity.class, next(home, NotificationsActivity.class)).setup().get();
        assertEquals(3, list.recyclerView.getChildCount());
        Spanned title = (Spanned) ((TextView) list.recyclerView.getChildAt(0).findViewById(R.id.tv_title)).getText();
        // Row 0 is notification 9 and row 2 is 7; the bracketed date is the one red span.
        assertEquals("اطلاعیه 9 (1403/05/12)", title.toString());
        ForegroundColorSpan red = title.getSpans(0, title.length(), ForegroundColorSpan.class)[0];
        assertEquals(Color.RED, red.getForegroundColor());
        assertEquals("(1403/05/12)", title.subSequence(title.getSpanStart(red), title.getSpanEnd(red)).toString());
        // The highest listed id is stored as lastid.
        assertEquals(9, App.prefs.getInt("lastid", 0));

        list.recyclerView.getChildAt(0).performClick();
        NotifyActivity notify = Robolectric.buildActivity(NotifyActivity.class, next(list, NotifyActivity.class)).setup().get();
        assertEquals("اطلاعیه 9", notify.titleView.getText().toString());
        assertEquals("ساعت کاری فروشگاه در روز پنجشنبه تا ۱۴ است.", notify.messageView.getText().toString());
        int image = centre(served("n1.png"));
        waitFor(() -> centre(notify.imageView.getDrawable()) == image);
        // Opening notification 9 marks it read in the table.
        assertEquals(1, (int) alerts(home).get(9));
        notify.container.performClick();
        Intent view = shadowOf(notify).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(backend.baseUrl() + "/images/n1.png", view.getDataString());
        notify.backView.performClick();
        assertTrue(notify.isFinishing());
        controller.pause().resume();
        // After resume the badge drops from 3 to 2.
        badge(home, 2);

        list.recyclerView.getChildAt(2).performClick();
        NotifyActivity plain = Robolectric.buildActivity(NotifyActivity.class, next(list, NotifyActivity.class)).setup().get();
        assertEquals("اطلاعیه 7", plain.titleView.getText().toString());
        // Notification 7 has no image, so its container is hidden.
        assertEquals(View.GONE, plain.container.getVisibility());
        list.backButton.performClick();
        assertTrue(list.isFinishing());

        // With no notifications listed there is no list to show: the list screen closes.
        Files.writeString(new File(data, "notifications.json").toPath(), "[]");
        HomeActivity none = Robolectric.buildActivity(HomeActivity.class, home.getIntent()).setup().get();
        homes.add(none);
        // Every call has been answered, the empty list too (all go through the one shared client).
        waitFor(() -> ApiClient.sharedClient.dispatcher().runningCallsCount() == 0);
        none.toolbarLayout.performClick();
        // With nothing listed, the list screen is finishing as soon as it is set up.
        assertTrue(Robolectric.buildActivity(NotificationsActivity.class, next(none, NotificationsActivity.class)).setup().get().isFinishing());
    }
}
