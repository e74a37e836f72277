/*
 * Reads the activity's message and prepares an AlertDialog from it: a title and message (localized
 * values first), up to three action buttons, and optional text inputs whose views are stored back
 * on the activity. perform only prepares the builder. ShowDialogTask later creates and shows the
 * dialog on the activity's UI thread and stores it on the activity, so ActionButtonListener can
 * dismiss it. Every listener receives this builder as owner to reach the same activity.
 */
package app.dialog;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Build;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import co.ronash.pushe.Constants;
import co.ronash.pushe.R;
import co.ronash.pushe.activities.PopupDialogActivity;

import java.util.List;

import app.client.push.action.ActionType;
import app.json.JsonArray;
import app.client.push.messages.types.Notification;
import app.client.push.task.Task;

/**
 * Builds the popup dialog of a {@link PopupDialogActivity} and shows it on the UI thread
 */
public class PopupDialogBuilder extends Task {
    /**
     * The activity whose message supplies the contents and on which the dialog, input labels and
     * input fields are stored; the listeners reach it through this field.
     */
    public final PopupDialogActivity activity;
    public final Context context;
    
    public PopupDialogBuilder(PopupDialogActivity activity, Context context) {
        this.activity = activity;
        this.context = context;
    }
    
    @Override
    public void perform(Context context) {
        // The builder and every view below use the constructor's context, not the context passed
        // to perform.
        final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this.context);
        // The plain title and message use optString with a null default, while the localized
        // fields below are read with getString.
        String title = PopupDialogActivity.getMessage(activity).optString(Constants.decode(""), null);
        String message = PopupDialogActivity.getMessage(activity).optString(Constants.decode(""), null);
        JsonArray actions;
        String titleLocal = PopupDialogActivity.getMessage(activity).getString(Constants.decode(""));
        String messageLocal = PopupDialogActivity.getMessage(activity).getString(Constants.decode(""));
        String action = PopupDialogActivity.getMessage(activity).getString(Constants.decode(""));
        String buttonText = PopupDialogActivity.getMessage(activity).getString(Constants.decode(""));
        actions = PopupDialogActivity.getMessage(activity).getJsonArray(Constants.decode(""));

        // If neither a title nor a message was found, every field is read again, replacing all the
        // values above, including the localized ones and the actions array.
        if (title == null && message == null) {
            title = PopupDialogActivity.getMessage(activity).optString(Constants.decode(""), null);
            message = PopupDialogActivity.getMessage(activity).optString(Constants.decode(""), null);
            titleLocal = PopupDialogActivity.getMessage(activity).getString(Constants.decode(""));
            messageLocal = PopupDialogActivity.getMessage(activity).getString(Constants.decode(""));
            action = PopupDialogActivity.getMessage(activity).getString(Constants.decode(""));
            buttonText = PopupDialogActivity.getMessage(activity).getString(Constants.decode(""));
            actions = PopupDialogActivity.getMessage(activity).getJsonArray(Constants.decode(""));
        }

        // Prefer the localized title and message when they are given
        boolean isTitleLocal = titleLocal != null && !titleLocal.isEmpty();
        boolean isMessageLocal = messageLocal != null && !messageLocal.isEmpty();
        boolean isButtonLocal = buttonText != null && !buttonText.isEmpty();

        // An empty localized title counts as absent: with titleLocal "" the plain title is used,
        // and that may itself be null.
        dialogBuilder.setTitle(isTitleLocal ? titleLocal : title);
        dialogBuilder.setMessage(isMessageLocal ? messageLocal : message);

        // i counts the buttons actually added. It stays 0 when actions is null or every parsed
        // button has a DIALOG action, and that adds the close button below.
        int i = 0;
        if (actions != null) {
            // The parser receives the whole message as well as the actions array.
            List<Notification.Button> options = new Notification.ButtonList.Parser().parse(PopupDialogActivity.getMessage(activity), actions);
            for (Notification.Button opt : options) {
                // Buttons with a DIALOG action are skipped and do not advance i.
                if (opt.action.getType() == ActionType.DIALOG)
                    continue;

                ActionButtonListener listener = new ActionButtonListener(this, context, opt);
                // Slots fill in the order negative, positive, neutral: the first kept button (i 0)
                // becomes negative, the second positive and the third neutral. A fourth or later
                // button matches no case and is dropped, though i still grows.
                switch (i++) {
                    case 0:
                        dialogBuilder.setNegativeButton(opt.text, listener);
                        break;
                    case 2:
                        dialogBuilder.setNeutralButton(opt.text, listener);
                        break;
                    case 1:
                        dialogBuilder.setPositiveButton(opt.text, listener);
                        break;
                }
            }
        }

        // With no action button, a single negative close button is added, so the dialog still has
        // a button; its listener runs a null action.
        if (i == 0) {
            dialogBuilder.setNegativeButton(R.string.pushe_close_dialog,
                    new CloseButtonListener(this, context));
        }

        dialogBuilder.setOnCancelListener(new DialogCancelListener(this));
        // The labels default to an empty string, so a missing key means no input field for that
        // slot. They are stored on the activity and read back through its getters.
        PopupDialogActivity.setFirstInputLabel(activity, PopupDialogActivity.getMessage(activity).optString(Constants.decode(""), ""));
        PopupDialogActivity.setSecondInputLabel(activity, PopupDialogActivity.getMessage(activity).optString(Constants.decode(""), ""));

        // The input layout is built only when at least one label is non-empty, and setHasInputs
        // records on the activity that this dialog has inputs.
        if (!PopupDialogActivity.getFirstInputLabel(activity).isEmpty() || !PopupDialogActivity.getSecondInputLabel(activity).isEmpty()) {
            PopupDialogActivity.setHasInputs(activity, true);
            LinearLayout layout = new LinearLayout(this.context);
            int sdk = Build.VERSION.SDK_INT;
            // The layout wraps its content, while each EditText below gets MATCH_PARENT in both
            // directions.
            layout.setLayoutParams(new ActionBar.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

            layout.setOrientation(LinearLayout.VERTICAL);

            if (!PopupDialogActivity.getFirstInputLabel(activity).isEmpty()) {
                TextView txt = new TextView(this.context);
                txt.setText(PopupDialogActivity.getFirstInputLabel(activity));
                txt.setGravity(Gravity.CENTER);
                // The EditText is stored on the activity first, and every later use here goes
                // through getFirstInput.
                PopupDialogActivity.setFirstInput(activity, new EditText(this.context));
                LinearLayout.LayoutParams params =
                        new LinearLayout.LayoutParams(
                                ActionBar.LayoutParams.MATCH_PARENT,
                                ActionBar.LayoutParams.MATCH_PARENT);
                PopupDialogActivity.getFirstInput(activity).setLayoutParams(params);
                PopupDialogActivity.getFirstInput(activity).setGravity(Gravity.CENTER);
                // Each label is added before its field, so in the vertical layout a label sits
                // directly above its input.
                layout.addView(txt);
                layout.addView(PopupDialogActivity.getFirstInput(activity));
            }

            if (!PopupDialogActivity.getSecondInputLabel(activity).isEmpty()) {
                TextView txt = new TextView(this.context);
                txt.setText(PopupDialogActivity.getSecondInputLabel(activity));
                txt.setGravity(Gravity.CENTER);
                PopupDialogActivity.setSecondInput(activity, new EditText(this.context));
                LinearLayout.LayoutParams params =
                        new LinearLayout.LayoutParams(
                                ActionBar.LayoutParams.MATCH_PARENT,
                                ActionBar.LayoutParams.MATCH_PARENT);
                PopupDialogActivity.getSecondInput(activity).setLayoutParams(params);
                PopupDialogActivity.getSecondInput(activity).setGravity(Gravity.CENTER);

                layout.addView(txt);
                layout.addView(PopupDialogActivity.getSecondInput(activity));
            }

            // setView is called only when inputs exist; otherwise the dialog holds just the title,
            // message and buttons.
            dialogBuilder.setView(layout);
        }
        // The builder, not a finished dialog, is posted through runOnUiThread, so create() and
        // show() both happen on the UI thread.
        activity.runOnUiThread(new ShowDialogTask(this, dialogBuilder));
    }
}
