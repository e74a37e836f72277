/*
 * Robolectric tests of the login screen: the SMS code flow, refusal of bad numbers and codes, the
 * status check for a saved login at start, the error toast when rates fail, notifications made
 * from announcements, and the contact dialog. Each test builds a MainActivity through start() and
 * checks its fields, the toasts, the next started intent and the stored login. backend.smsCode
 * gives the code held for a number.
 */
package sellefen.ir.talaclinicfars;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import app.util.MessageDialogs;

@RunWith(RobolectricTestRunner.class)
public class LoginTest extends AppTestBase {

    MainActivity main;

    @Before
    public void clearDialog() {
        // The static dialog outlives a test; clearing it stops waits on it from seeing an earlier
        // one.
        MessageDialogs.dialog = null;
    }

    MainActivity start() {
        // setup() runs create, start and resume, so start-time work has begun when this returns.
        return main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    Intent homeIntent() throws InterruptedException {
        // The home screen opens after a network reply, so this waits; getNextStartedActivity also
        // takes the intent off the queue.
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(main.isFinishing());
        return next;
    }

    @Test
    public void startShowsTheLoginForm() {
        // Only create() runs, so the form is checked before any start-time work.
        main = Robolectric.buildActivity(MainActivity.class).create().get();
        assertNotNull(main.logoView.getAnimation());
        assertEquals(View.GONE, main.codeInput.getVisibility());
        assertTrue(main.submitButton.isEnabled());
        assertTrue(main.phoneInput.isEnabled());
        assertNotNull(App.prefs);
    }

    @Test
    public void smsCodeLogsInAndOpensHomeWithTheRates() throws Exception {
        start();
        main.phoneInput.setText("09121234567");
        main.submitButton.performClick();
        // The button is off while the code request is out and on again once the code field shows.
        assertFalse(main.submitButton.isEnabled());
        waitFor(() -> main.codeInput.getVisibility() == View.VISIBLE);
        assertFalse(main.phoneInput.isEnabled());
        assertTrue(main.submitButton.isEnabled());
        assertEquals("پیامک تایید برای شما ارسال شد", ShadowToast.getTextOfLatestToast());

        main.codeInput.setText(backend.smsCode("09121234567"));
        main.submitButton.performClick();
        ArrayList<HomeActivity.Rate> rates = homeIntent().getParcelableArrayListExtra("rates");
        assertEquals("geram18_in_shiraz", rates.get(0).code);
        assertEquals("3,250,000", rates.get(0).price);
        assertEquals(6, rates.size());
        // A successful login stores the phone and a non-empty token.
        assertEquals("09121234567", App.prefs.getString("phone", ""));
        assertFalse(App.getToken().isEmpty());
        assertTrue(ShadowToast.showedToast("لطفا کمی صبر کنید ..."));
    }

    @Test
    public void badNumbersAndCodesAreRefused() throws Exception {
        start();
        // Ten digits without the leading 0 are refused at once: the toast is already shown, the
        // button stays enabled and no code is held for the number.
        main.phoneInput.setText("9121234567");
        main.submitButton.performClick();
        assertEquals("شماره موبایل نادرست است", ShadowToast.getTextOfLatestToast());
        assertTrue(main.submitButton.isEnabled());
        assertNull(backend.smsCode("9121234567"));

        main.phoneInput.setText("09127654321");
        main.submitButton.performClick();
        waitFor(() -> main.codeInput.getVisibility() == View.VISIBLE);
        String sent = backend.smsCode("09127654321");
        // A three-digit code is refused without disabling the button, and the sent code is
        // unchanged.
        main.codeInput.setText("123");
        main.submitButton.performClick();
        assertEquals("کد تایید نادرست است", ShadowToast.getTextOfLatestToast());
        assertEquals(sent, backend.smsCode("09127654321"));

        // Reset so the toast checked below comes from this attempt.
        ShadowToast.reset();
        // The sent code with a 0 in front goes out (the button disables) and the reply refuses it;
        // the token stays empty.
        main.codeInput.setText("0" + sent);
        main.submitButton.performClick();
        assertFalse(main.submitButton.isEnabled());
        waitFor(() -> main.submitButton.isEnabled());
        assertEquals("کد تایید نادرست است", ShadowToast.getTextOfLatestToast());
        assertEquals("", App.getToken());
    }

    @Test
    public void statusCheckAtStartDecidesTheWay() throws Exception {
        // A valid saved login skips the form and goes home with six rates; the button stays
        // disabled meanwhile.
        App.saveLogin(login("09351112233"), "09351112233");
        start();
        assertFalse(main.submitButton.isEnabled());
        assertEquals(6, homeIntent().getParcelableArrayListExtra("rates").size());

        // An unknown token leads back to the form: button enabled, no code field, no next screen.
        App.saveLogin("unknown", "09351112233");
        start();
        waitFor(() -> main.submitButton.isEnabled());
        assertEquals(View.GONE, main.codeInput.getVisibility());
        assertNull(shadowOf(main).peekNextStartedActivity());

        // For this number the check ends in a dialog whose message starts with the expected text,
        // and the form stays usable.
        App.saveLogin(login("09000000007"), "09000000007");
        start();
        waitFor(() -> MessageDialogs.dialog != null && MessageDialogs.dialog.isShowing());
        TextView message = MessageDialogs.dialog.findViewById(R.id.tv_about);
        assertTrue(message.getText().toString().startsWith("حساب شما مسدود شده است"));
        assertTrue(main.submitButton.isEnabled());
    }

    @Test
    public void failedRatesLoadToasts() throws Exception {
        // An empty prices list makes the rates load fail: an error toast and no home screen.
        Files.writeString(new File(copyData(), "prices.json").toPath(), "[]");
        try {
            App.saveLogin(login("09351112233"), "09351112233");
            start();
            waitFor(() -> "خطا رویداده است".equals(ShadowToast.getTextOfLatestToast()));
            assertNull(shadowOf(main).peekNextStartedActivity());
        } finally {
            copyData(); // the rates back for the other tests
        }
    }

    @Test
    public void announcementsBecomeNotifications() throws Exception {
        App.saveLogin(login("09351112233"), "09351112233");
        start();
        NotificationManager manager = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        // The two notifications come in no fixed order, so the linked one is picked by its title.
        waitFor(() -> shadowOf(manager).getAllNotifications().size() == 2);
        List<Notification> all = shadowOf(manager).getAllNotifications();
        Notification link = all.get(0).extras.getString(Notification.EXTRA_TITLE).equals("نرخ‌های امروز") ? all.get(0) : all.get(1);
        Intent opens = shadowOf(link.contentIntent).getSavedIntent();
        assertEquals(Intent.ACTION_VIEW, opens.getAction());
        assertEquals(backend.baseUrl() + "/images/s1.png", opens.getDataString());
        // Index xor 1 picks the other of the two: 0 gives 1, 1 gives 0.
        Notification plain = all.get(all.indexOf(link) ^ 1);
        assertEquals("خوش آمدید", plain.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(MainActivity.class.getName(), shadowOf(plain.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void contactDialogOpensAndCloses() {
        start();
        main.contactView.performClick();
        assertTrue(MessageDialogs.dialog.isShowing());
        TextView title = MessageDialogs.dialog.findViewById(R.id.tv_title);
        assertEquals("تماس با ما", title.getText().toString());
        MessageDialogs.dialog.findViewById(R.id.btn_back).performClick();
        assertFalse(MessageDialogs.dialog.isShowing());
    }
}
