/*
 * Tests PopupDialogActivity and the actions its buttons launch. The start helper passes a
 * DataMessage to the activity as serialized JSON in an extra and waits until its dialog shows. The
 * nextStarted helper polls the application's shadow for the next started intent, so each call
 * takes the next launch in order. The test covers a one-button message that opens WebviewActivity,
 * then an empty message with a close button. It then runs IntentAction, UrlAction and
 * UserActivityAction directly against an activity registered with the shadow package manager.
 */
package push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;

import co.ronash.pushe.R;
import co.ronash.pushe.activities.PopupDialogActivity;
import co.ronash.pushe.activities.WebviewActivity;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import app.intent.IntentAction;
import app.intent.UrlAction;
import app.intent.UserActivityAction;
import app.json.DataMessage;
import app.json.JsonArray;

@RunWith(RobolectricTestRunner.class)
public class PopupDialogTest {
    Application app = RuntimeEnvironment.getApplication();

    @Test
    public void popupShowsTheMessageAndItsButtonsRunTheirActions() throws Exception {
        // Clears singletons left by earlier tests before the popup reads its settings.
        Push.reset();
        // Hidden keys: the message's "" holds the buttons, so the title, the text and both input labels are their JSON
        DataMessage button = new DataMessage();
        button.put("", "SHOW_IN_WEBVIEW");
        DataMessage message = new DataMessage();
        message.put("", new JsonArray(Collections.singletonList(button)));
        PopupDialogActivity popup = start(message);
        AlertDialog dialog = PopupDialogActivity.getDialog(popup);
        // The expected title and text are computed from the same message, the JSON of its button
        // array, rather than written out.
        String json = message.getJsonArray("").toJson();
        assertEquals(json, shadowOf(dialog).getTitle().toString());
        assertEquals(json, shadowOf(dialog).getMessage().toString());
        assertNotNull(popup.firstInput);
        assertNotNull(popup.secondInput);
        // The single button sits in the negative slot, and its label is its action value.
        assertEquals("SHOW_IN_WEBVIEW", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        Intent web = nextStarted();
        assertEquals(WebviewActivity.class.getName(), web.getComponent().getClassName());
        assertTrue(popup.isFinishing());
        // Building the WebviewActivity from the captured intent shows that the intent carries the
        // URL the page loads, here the button's value.
        WebviewActivity webview = Robolectric.buildActivity(WebviewActivity.class, web).setup().get();
        assertEquals("SHOW_IN_WEBVIEW", shadowOf(webview.webView).getLastLoadedUrl());

        // no buttons: a close button; cancel finishes
        popup = start(new DataMessage());
        dialog = PopupDialogActivity.getDialog(popup);
        // A message without buttons still gets one button, labelled with the close string from
        // resources.
        assertEquals(app.getString(R.string.pushe_close_dialog), dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        dialog.cancel();
        // Finishing after cancel can happen through posted work, so the test polls instead of
        // asserting at once.
        Push.until(popup::isFinishing);

        // the other actions, as their fields are set
        ComponentName viewer = new ComponentName(app, "push.Viewer");
        // Registers one activity with filters for both implicit actions used below, so each
        // launched intent has a target to resolve to.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(viewer);
        for (String action : new String[]{"push.OPEN", Intent.ACTION_VIEW}) {
            IntentFilter filter = new IntentFilter(action);
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            // Only the VIEW filter accepts the http scheme, which matches the URL launched below;
            // push.OPEN carries no data.
            if (action.equals(Intent.ACTION_VIEW)) filter.addDataScheme("http");
            shadowOf(app.getPackageManager()).addIntentFilterForActivity(viewer, filter);
        }
        IntentAction intentAction = new IntentAction();
        intentAction.action = "push.OPEN";
        intentAction.launch(app);
        assertEquals("push.OPEN", nextStarted().getAction());
        DataMessage url = new DataMessage();
        url.put("", "http://127.0.0.1/page");
        new UrlAction.UrlActionFactory().fromMap(url).launch(app);
        assertEquals("http://127.0.0.1/page", nextStarted().getDataString());
        UserActivityAction userActivity = new UserActivityAction();
        // A name beginning with a dot is completed with the prefix sellefen.ir.talaclinicfars, as
        // the assertion shows.
        userActivity.activityName = ".NotifyActivity";
        userActivity.launch(app);
        assertEquals("sellefen.ir.talaclinicfars.NotifyActivity", nextStarted().getComponent().getClassName());
    }

    PopupDialogActivity start(DataMessage message) throws InterruptedException {
        // Clears Robolectric's record of shown dialogs, so a dialog from a previous popup cannot
        // satisfy the wait below.
        ShadowAlertDialog.reset();
        Intent intent = new Intent(app, PopupDialogActivity.class).putExtra(PopupDialogActivity.EXTRA_MESSAGE, message.toJson());
        PopupDialogActivity popup = Robolectric.buildActivity(PopupDialogActivity.class, intent).setup().get();
        // The dialog may not exist right after setup, so the wait checks for null first, then
        // isShowing.
        Push.until(() -> PopupDialogActivity.getDialog(popup) != null && PopupDialogActivity.getDialog(popup).isShowing());
        return popup;
    }

    Intent nextStarted() throws InterruptedException {
        // A one-element array lets the lambda keep the intent it took off the shadow's queue; each
        // poll removes one intent.
        Intent[] started = new Intent[1];
        Push.until(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null);
        return started[0];
    }
}
