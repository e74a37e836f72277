/*
 * Robolectric tests of the home screen: the rates grid and its refresh sound, the clock and date
 * lines, the image slider and its swipes, the side menu, and what stops once the screen is
 * destroyed. Each test starts from the data copy made in setUp, opens the screen with start(),
 * then drives it by idling the main looper or by waiting on a condition. The helpers read the
 * activity's own fields, so they need start() to have run first.
 */
package sellefen.ir.talaclinicfars;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.TextView;

import app.callbacks.HomeTimerTask;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.stream.LongStream;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import app.util.MessageDialogs;

@RunWith(RobolectricTestRunner.class)
public class HomeTest extends AppTestBase {

    /**
     * The per-test data copy; tests edit prices.json or slider.json in it to change what the
     * screen gets next.
     */
    File data;
    /**
     * Filled by the create listener set in setUp with every player made during the test; plays()
     * reads their states.
     */
    List<ShadowMediaPlayer> sounds = new ArrayList<>();
    HomeActivity home;

    @Before
    public void setUp() throws Exception {
        data = copyData();
        // The device has a notification sound and its ring volume up; the media players made for it are kept.
        Context context = RuntimeEnvironment.getApplication();
        // A 60-second media entry for the default notification URI gives any player made for it
        // something to prepare and start.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(context, Settings.System.DEFAULT_NOTIFICATION_URI),
                new ShadowMediaPlayer.MediaInfo(60000, 0));
        ((AudioManager) context.getSystemService(Context.AUDIO_SERVICE)).setStreamVolume(AudioManager.STREAM_RING, 7, 0);
        ShadowMediaPlayer.setCreateListener((player, shadow) -> sounds.add(shadow));
        // The dialog field is static and outlives a test, so it is cleared to keep an earlier
        // test's dialog from being seen.
        MessageDialogs.dialog = null;
    }

    ActivityController<HomeActivity> controller;

    /**
     * Keeps the controller for lifecycle steps and the activity for the helpers.
     */
    HomeActivity start() throws Exception {
        return home = (controller = home("09131110001")).get();
    }

    /** How many notification sounds are playing. */
    long plays() {
        // Counts only players in STARTED, so a started ring stays counted while its 60-second
        // media runs.
        return sounds.stream().filter(s -> s.getState() == ShadowMediaPlayer.State.STARTED).count();
    }

    static void idleFor(long ms) {
        // Runs the paused main looper through ms of virtual time, so timers and posted tasks due
        // in that span run at once.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Each cell as "gold|blue price #colour". */
    List<String> cells() {
        List<String> cells = new ArrayList<>();
        for (int i = 0; i < home.recyclerView.getChildCount(); i++) {
            View cell = home.recyclerView.getChildAt(i);
            TextView price = cell.findViewById(R.id.tv_price);
            // The cast needs each cell's background to be a ColorDrawable; the gold_cell colour
            // names a cell gold, any other colour blue.
            boolean gold = ((ColorDrawable) cell.getBackground()).getColor() == home.getColor(R.color.gold_cell);
            // Masking with 0xffffff drops the alpha byte, so an opaque 0xff14a500 prints as
            // #14a500.
            cells.add((gold ? "gold " : "blue ") + price.getText() + String.format(" #%06x", price.getCurrentTextColor() & 0xffffff));
        }
        return cells;
    }

    @Test
    public void ratesGridRefreshesAndRingsWhenTheTrackedPriceChanges() throws Exception {
        start();
        assertEquals("بروزرسانی : 14:30", home.updateText.getText().toString());
        assertEquals(List.of("gold 3,250,000 #14a500", "gold 14,080,000 #e40000", "blue 36,500,000 #14a500",
                "blue 34,900,000 #916903", "blue 19,800,000 #e40000", "blue 11,600,000 #916903"), cells());
        assertEquals("طلای ۱۸ عیار شیراز", ((TextView) home.recyclerView.getChildAt(0).findViewById(R.id.tv_name)).getText().toString());
        // The timer's first run asks again at once and rebuilds the grid with new Rate objects: same prices, no sound.
        ArrayList<HomeActivity.Rate> given = home.getIntent().getParcelableArrayListExtra("rates");
        // Compares by identity: the field keeps the intent's list until the refresh replaces it.
        waitFor(() -> home.rates != given);
        // Cancelling stops further scheduled runs, so the manual run below is the only later
        // refresh.
        home.timer.cancel();
        assertEquals(6, home.recyclerView.getChildCount());
        assertEquals(0, plays());

        File prices = new File(data, "prices.json");
        // Raises the first price from 3,250,000 to 3,260,000, moves the time to 14:31, turns the
        // first "high" into "same" and then the first "low" into "high"; the first two cells'
        // expected colours change with these edits.
        Files.writeString(prices.toPath(), Files.readString(prices.toPath()).replace("3,250,000", "3,260,000")
                .replaceFirst("\"high\"", "\"same\"").replace("14:30", "14:31").replaceFirst("\"low\"", "\"high\""));
        new HomeTimerTask(home).run();
        waitFor(() -> home.updateText.getText().toString().equals("بروزرسانی : 14:31"));
        assertEquals(List.of("gold 3,260,000 #ffbf2f", "gold 14,080,000 #14a500", "blue 36,500,000 #14a500",
                "blue 34,900,000 #916903", "blue 19,800,000 #e40000", "blue 11,600,000 #916903"), cells());
        // The tracked price changed, so exactly one sound has started.
        assertEquals(1, plays());
    }

    @Test
    public void clockTicksEachSecondAndTheDateLineShowsToday() throws Exception {
        start();
        SimpleDateFormat hms = new SimpleDateFormat("HH:mm:ss");
        for (int i = 0; i < 2; i++) {
            // Cleared first, so the text read after idling must come from a tick in that second.
            home.timeView.setText("");
            long before = System.currentTimeMillis();
            idleFor(1000);
            long after = System.currentTimeMillis();
            String shown = home.timeView.getText().toString();
            // Accepts any whole-second step from before up to after plus 999 ms; with before at
            // 10:00:00.400 and after at 10:00:01.400, that is 10:00:00 or 10:00:01.
            assertTrue(shown, LongStream.iterate(before, t -> t <= after + 999, t -> t + 1000).mapToObj(hms::format).anyMatch(shown::equals));
        }
        // The expected lines are built from the same endpoint's reply fields.
        JSONObject date = new JSONObject(get("/includes/api/date.php"));
        waitFor(() -> home.dateEn.getText().length() > 0);
        assertEquals(date.getString("day") + " " + date.getString("shamsi_day") + " " + date.getString("shamsi_month")
                + " " + date.getString("shamsi_year"), home.dateFa.getText().toString());
        assertEquals(new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date()) + " " + date.getString("day_miladi"),
                home.dateEn.getText().toString());
    }

    /** Waits until the slider shows the image. */
    void shows(Drawable image) throws InterruptedException {
        // Both sides go through centre rather than identity, so a loaded copy of the served image
        // matches.
        int want = centre(image);
        waitFor(() -> centre(home.slider.getDrawable()) == want);
    }

    /** A quick swipe fades the slider over to the image at pos. */
    void swipesTo(float y1, float y2, Drawable image, int pos) throws Exception {
        touch(y1, y2, 0);
        // A quick swipe starts the fade and sets scrollPos at once; the image may load later,
        // hence the wait in shows.
        assertTrue(home.slider.getAnimation() instanceof AlphaAnimation);
        assertEquals(pos, home.scrollPos);
        shows(image);
    }

    /** A finger on the slider, through the window: down at y1, three moves, up at y2 (y from the slider's top). */
    void touch(float y1, float y2, long holdMs) throws Exception {
        int[] at = new int[2];
        // Window coordinates, since the events go through the activity's dispatchTouchEvent.
        home.slider.getLocationInWindow(at);
        long t = SystemClock.uptimeMillis();
        home.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, at[0] + 100, at[1] + y1, 0));
        // The hold is a real sleep; the event times stay t to t+40 whatever it is.
        if (holdMs > 0) Thread.sleep(holdMs);
        for (int i = 1; i <= 3; i++)
            home.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, at[0] + 100, at[1] + y1 + (y2 - y1) * i / 4, 0));
        home.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, at[0] + 100, at[1] + y2, 0));
    }

    /** Runs the main looper task by task until the slider moves on (at most 200 s); gives the looper time then. */
    long nextImageAt() {
        int pos = home.scrollPos;
        long limit = SystemClock.uptimeMillis() + 200000;
        while (home.scrollPos == pos && SystemClock.uptimeMillis() < limit) shadowOf(Looper.getMainLooper()).runToNextTask();
        return SystemClock.uptimeMillis();
    }

    @Test
    public void sliderShowsTheImagesInTurnAndOnQuickSwipes() throws Exception {
        // A fourth image that the back end does not have: the placeholder shows in its place.
        File slider = new File(data, "slider.json");
        // The added entry becomes position 3.
        Files.writeString(slider.toPath(), Files.readString(slider.toPath()).replace("s3.png\"}", "s3.png\"}, {\"url\": \"{base}/images/none.png\"}"));
        start();
        waitFor(() -> home.scrollPos == 0);
        shows(served("s1.png"));
        long first = nextImageAt();
        assertEquals(1, home.scrollPos);
        shows(served("s2.png"));
        // The second automatic change comes 120 s after the first, within 100 ms.
        assertEquals(120000, nextImageAt() - first, 100);
        assertEquals(2, home.scrollPos);
        shows(served("s3.png"));

        // the rates page scrolls, and a swipe on the slider still changes the image
        assertTrue(((View) home.recyclerView.getParent().getParent()).canScrollVertically(1));
        // Upward swipes step forward and downward ones back, wrapping: 2 → 3 (placeholder) → 0,
        // then 0 → 3 → 2.
        swipesTo(140, 40, home.getDrawable(R.mipmap.holder), 3);
        swipesTo(140, 40, served("s1.png"), 0);
        swipesTo(40, 140, home.getDrawable(R.mipmap.holder), 3);
        swipesTo(40, 140, served("s3.png"), 2);
        idleFor(2000);
        // A held drag and then a tap with no movement start no fade and leave position 2.
        touch(40, 140, 150);
        touch(100, 100, 0);
        assertNull(home.slider.getAnimation());
        assertEquals(2, home.scrollPos);
    }

    @Test
    public void sideMenuOpensClosesAndLeadsToItsItems() throws Exception {
        start();
        View menu = (View) home.findViewById(R.id.lay_close).getParent();
        assertEquals(View.GONE, menu.getVisibility());
        home.findViewById(R.id.img_menu).performClick();
        idleFor(1000);
        assertEquals(View.VISIBLE, menu.getVisibility());
        assertTrue(home.menuOpen);
        home.findViewById(R.id.lay_close).performClick();
        idleFor(1000);
        assertEquals(View.GONE, menu.getVisibility());
        assertFalse(home.menuOpen);

        home.findViewById(R.id.img_menu).performClick();
        idleFor(1000);
        // With the menu open, back is consumed to close it without moving the task back; a second
        // back does move it.
        assertTrue(home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        idleFor(1000);
        assertFalse(home.menuOpen);
        assertEquals(View.GONE, menu.getVisibility());
        assertFalse(shadowOf(home).isTaskMovedToBack());
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(shadowOf(home).isTaskMovedToBack());

        String[] titles = {"تماس با ما", "درباره ما"};
        int[] items = {R.id.contact_item, R.id.about_item};
        for (int i = 0; i < 2; i++) {
            home.findViewById(R.id.img_menu).performClick();
            idleFor(1000);
            home.findViewById(items[i]).performClick();
            idleFor(1000);
            assertFalse(home.menuOpen);
            assertTrue(MessageDialogs.dialog.isShowing());
            assertEquals(titles[i], ((TextView) MessageDialogs.dialog.findViewById(R.id.tv_title)).getText().toString());
            MessageDialogs.dialog.findViewById(R.id.btn_back).performClick();
            assertFalse(MessageDialogs.dialog.isShowing());
        }

        // The notifications item needs the loaded list.
        waitFor(() -> home.notifies != null);
        home.findViewById(R.id.img_menu).performClick();
        idleFor(1000);
        home.findViewById(R.id.notify_item).performClick();
        Intent list = shadowOf(home).getNextStartedActivity();
        assertEquals(NotificationsActivity.class.getName(), list.getComponent().getClassName());
        assertEquals(3, list.getParcelableArrayListExtra("notifies").size());
        idleFor(1000);
        assertFalse(home.menuOpen);

        home.findViewById(R.id.img_menu).performClick();
        idleFor(1000);
        // Position 0 here makes the last check meaningful: it must still be 0 after destroy and
        // more than one 120 s interval.
        waitFor(() -> home.scrollPos == 0);
        home.findViewById(R.id.exit_item).performClick();
        assertTrue(home.isFinishing());
        idleFor(1000);
        assertFalse(home.menuOpen);

        // once closed, the screen asks for no more prices (its timer takes no task) and its clock and slider stand still
        controller.pause().stop().destroy();
        // Destroying the screen cancelled its timer, and java.util.Timer throws
        // IllegalStateException on scheduling once cancelled.
        assertThrows(IllegalStateException.class, () -> home.timer.schedule(new HomeTimerTask(home), 0));
        home.timeView.setText("");
        // 130 s spans over a slider interval and many clock seconds, yet neither the time text nor
        // the position changes.
        idleFor(130000);
        assertEquals("", home.timeView.getText().toString());
        assertEquals(0, home.scrollPos);
    }
}
