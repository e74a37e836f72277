/*
 * Checks three rules the app's screens rely on. App.isValidPhone accepts only "09" followed by
 * nine digits. ApiClient drops incomplete items when it parses the rate and notification lists.
 * NotificationParser shows notifications only from an answer with status 1, and only for items
 * with a non-empty title. The notification check runs against a real MainActivity, and the test
 * reads the posted notifications back from the shadow NotificationManager.
 */
package sellefen.ir.talaclinicfars;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import app.callbacks.ApiClient;
import app.callbacks.NotificationParser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rules the login and home jobs rest on: phone numbers, parsing the server's lists, which announcements show. */
@RunWith(RobolectricTestRunner.class)
public class AppRulesTest {

    @Test
    public void phoneNumbersAre09AndNineMoreDigits() {
        assertTrue(App.isValidPhone("09123456789"));
        // Rejected cases: ten digits, twelve digits, an "08" start, no leading 0 and a letter
        // among the digits.
        for (String bad : new String[]{"0912345678", "091234567890", "08123456789", "9123456789", "09a23456789"})
            assertFalse(bad, App.isValidPhone(bad));
    }

    @Test
    public void incompleteItemsAreSkippedWhenListsAreParsed() throws Exception {
        ApiClient client = new ApiClient(RuntimeEnvironment.getApplication());
        // The second rate has no dt, so it is dropped; the first rate's title becomes its name,
        // and its price string is kept as written.
        ArrayList<HomeActivity.Rate> rates = client.parseRates(new JSONArray(
                "[{name:a,title:Label,price:'1,000',time:'10:00',dt:high},{name:b,title:L,price:2,time:t}]"));
        assertEquals(1, rates.size());
        assertEquals("Label", rates.get(0).name);
        assertEquals("1,000", rates.get(0).price);

        ArrayList<NotificationsActivity.Notify> notifies = client.parseNotifications(new JSONArray(
                "[{id:5,content:c,date:null,images:[{file:x},{file:y}]},{id:6,content:d}]"));
        assertEquals(1, notifies.size());
        assertEquals("اطلاعیه 5", notifies.get(0).title);
        assertEquals("", notifies.get(0).date);
        assertArrayEquals(new String[]{"x", "y"}, notifies.get(0).attachments);
    }

    @Test
    public void onlyTitledAnnouncementsOfAGoodAnswerShow() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).create().get();
        // The status 0 answer shows nothing; in the status 1 answer the item with an empty title
        // is skipped.
        new NotificationParser(main).onResponse(new JSONObject("{status:0,data:[{title:a}]}"));
        new NotificationParser(main).onResponse(new JSONObject("{status:1,data:[{title:'',desc:d,type:url,url:u},{type:URL,title:b,url:u}]}"));
        List<Notification> shown = shadowOf((NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertEquals(1, shown.size());
        assertEquals("b", shown.get(0).extras.getString(Notification.EXTRA_TITLE));
        // Tapping the notification opens MainActivity.
        assertEquals(MainActivity.class.getName(), shadowOf(shown.get(0).contentIntent).getSavedIntent().getComponent().getClassName());
    }
}
