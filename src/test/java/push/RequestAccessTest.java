/*
 * Tests RequestAccessDialogActivity. The activity is built four times from one intent that carries
 * a title, an HTML message, button texts and an image URL on a local BackendServer. Each pass
 * leaves the dialog a different way, and the test compares the result intent's EXTRA_RESULT with
 * the expected code. The first pass also checks the texts, the loaded image and the layout. The
 * server is stopped in finally.
 */
package push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import backend.BackendServer;
import co.ronash.pushe.R;
import co.ronash.pushe.activities.RequestAccessDialogActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RequestAccessTest {
    @Test
    public void dialogShowsTheRequestAndReportsTheChoice() throws Exception {
        Push.reset();
        // The image URL in the intent points at this server, so the dialog has an image to fetch.
        BackendServer images = BackendServer.start(0);
        try {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), RequestAccessDialogActivity.class)
                    .putExtra(RequestAccessDialogActivity.EXTRA_TITLE, "Access")
                    .putExtra(RequestAccessDialogActivity.EXTRA_MESSAGE, "<b>Allow</b> it?")
                    .putExtra(RequestAccessDialogActivity.EXTRA_OK_TEXT, "Yes")
                    .putExtra(RequestAccessDialogActivity.EXTRA_CANCEL_TEXT, "No")
                    .putExtra(RequestAccessDialogActivity.EXTRA_IMAGE_URL, images.baseUrl() + "/images/s1.png");
            // Indexed by choice: the OK button gives 1, the cancel button 0, and both the close
            // icon and cancelling the dialog give -1.
            int[] expected = {1, 0, -1, -1};   // allow, deny, close, cancel
            for (int choice = 0; choice < 4; choice++) {
                RequestAccessDialogActivity activity = Robolectric.buildActivity(RequestAccessDialogActivity.class, intent).setup().get();
                Push.until(() -> activity.dialogShown);
                // The content and layout are the same for every pass, so they are checked only on
                // the first.
                if (choice == 0) {
                    assertEquals("Access", text(activity, R.id.pusheDialogTitleTv));
                    // The message's bold tags are rendered, not shown as text, so only "Allow it?"
                    // remains.
                    assertEquals("Allow it?", text(activity, R.id.pusheDialogContentTv));
                    assertEquals("Yes", text(activity, R.id.pusheDialogOkBtn));
                    assertEquals("No", text(activity, R.id.pusheDialogCancelBtn));
                    // A drawable is present by the time dialogShown is true, so the image from the
                    // server is already set.
                    assertNotNull(((ImageView) activity.dialog.findViewById(R.id.pusheDialogIV)).getDrawable());
                    // a dialog of normal width (the screen is 320 px): the title on one line, both buttons there to press
                    assertTrue(activity.dialog.getWindow().getDecorView().getWidth() > 240);
                    assertEquals(1, ((TextView) activity.dialog.findViewById(R.id.pusheDialogTitleTv)).getLineCount());
                    assertTrue(activity.dialog.findViewById(R.id.pusheDialogOkBtn).getHeight() > 0);
                    assertTrue(activity.dialog.findViewById(R.id.pusheDialogCancelBtn).getHeight() > 0);
                }
                int[] target = {R.id.pusheDialogOkBtn, R.id.pusheDialogCancelBtn, R.id.pusheCloseIV};
                // The fourth choice has no view to click; dialog.cancel stands for leaving without
                // a button.
                if (choice < 3) activity.dialog.findViewById(target[choice]).performClick();
                else activity.dialog.cancel();
                Push.until(activity::isFinishing);
                // The default of 9 matches no expected code, so a result without the extra fails.
                assertEquals(expected[choice], shadowOf(activity).getResultIntent().getIntExtra(RequestAccessDialogActivity.EXTRA_RESULT, 9));
            }
        } finally {
            images.stop();
        }
    }

    /**
     * Reads the text of a view found in the dialog, not in the activity's own layout.
     */
    static String text(RequestAccessDialogActivity activity, int id) {
        return ((TextView) activity.dialog.findViewById(id)).getText().toString();
    }
}
