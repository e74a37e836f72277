package co.ronash.pushe.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.EditText;

import app.client.push.action.Action;
import app.dialog.ActionTask;
import app.dialog.PopupDialogBuilder;
import app.json.DataMessage;
import app.json.JsonException;
import logging.LogExtras;
import logging.PusheLogger;
import sdk.push.core.job.JobExecutor;

/**
 * Shows the popup dialog of a push message (the JSON text in the extra EXTRA_MESSAGE). PopupDialogBuilder builds it
 * off the UI thread; a button runs its action and the activity finishes.
 */
public class PopupDialogActivity extends Activity {
    public static final String EXTRA_MESSAGE = "co.ronash.pushe.MESSAGE";
    public static boolean dialogShowing;

    public DataMessage message;
    public AlertDialog dialog;
    public String firstInputLabel = "";
    public String secondInputLabel = "";
    public EditText firstInput;
    public EditText secondInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            message = DataMessage.parse(getIntent().getStringExtra(EXTRA_MESSAGE));
        } catch (JsonException e) {
            PusheLogger.logWarning("Popup dialog started without a message", new LogExtras("Error", e.getMessage()));
            finish();
            return;
        }
        JobExecutor.getInstance(this).execute(new PopupDialogBuilder(this, this));
    }

    public static DataMessage getMessage(PopupDialogActivity activity) {
        return activity.message;
    }

    /** Called when a button is clicked, before its action runs; nothing reads the input values yet. */
    public static void prepareAction(PopupDialogActivity activity) {
    }

    /** Runs the action (none for the close button) off the UI thread and finishes. */
    public static void runAction(PopupDialogActivity activity, Context context, Action action) {
        if (action != null)
            JobExecutor.getInstance(context).execute(new ActionTask(activity, action));
        activity.finish();
    }

    public static AlertDialog getDialog(PopupDialogActivity activity) {
        return activity.dialog;
    }

    public static void setDialog(PopupDialogActivity activity, AlertDialog dialog) {
        activity.dialog = dialog;
        dialogShowing = true;
    }

    public static void setFirstInputLabel(PopupDialogActivity activity, String label) {
        activity.firstInputLabel = label;
    }

    public static void setSecondInputLabel(PopupDialogActivity activity, String label) {
        activity.secondInputLabel = label;
    }

    public static String getFirstInputLabel(PopupDialogActivity activity) {
        return activity.firstInputLabel;
    }

    public static String getSecondInputLabel(PopupDialogActivity activity) {
        return activity.secondInputLabel;
    }

    /** Nothing reads the flag. */
    public static void setHasInputs(PopupDialogActivity activity, boolean hasInputs) {
    }

    public static void setFirstInput(PopupDialogActivity activity, EditText input) {
        activity.firstInput = input;
    }

    public static void setSecondInput(PopupDialogActivity activity, EditText input) {
        activity.secondInput = input;
    }

    public static EditText getFirstInput(PopupDialogActivity activity) {
        return activity.firstInput;
    }

    public static EditText getSecondInput(PopupDialogActivity activity) {
        return activity.secondInput;
    }
}
