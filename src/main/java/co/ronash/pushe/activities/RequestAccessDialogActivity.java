/*
 * onCreate copies the extras into fields and hands the activity to RequestAccessDialogBuilder
 * through JobExecutor. The builder reads the texts through the static getters and stores its
 * dialog with setDialog. sendResult is the only exit in this class: it sets the result, dismisses
 * a dialog that is still showing and finishes. The static accessors take the activity as an
 * argument instead of being instance methods.
 */
package co.ronash.pushe.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;

import app.dialog.RequestAccessDialogBuilder;
import sdk.push.core.job.JobExecutor;

/**
 * Asks the user for access: a dialog (pushe_custom_dialog) with the title, the message (HTML), the ok and cancel
 * texts and an optional image from the extras. The choice (1 allow, 0 deny, -1 close or cancel) is set as the
 * activity's result (extra EXTRA_RESULT) and the activity finishes.
 */
public class RequestAccessDialogActivity extends Activity {
    public static final String EXTRA_TITLE = "co.ronash.pushe.TITLE";
    /**
     * Same key string as PopupDialogActivity.EXTRA_MESSAGE.
     */
    public static final String EXTRA_MESSAGE = "co.ronash.pushe.MESSAGE";
    public static final String EXTRA_OK_TEXT = "co.ronash.pushe.OK_TEXT";
    public static final String EXTRA_CANCEL_TEXT = "co.ronash.pushe.CANCEL_TEXT";
    public static final String EXTRA_IMAGE_URL = "co.ronash.pushe.IMAGE_URL";
    /**
     * The key under which sendResult puts the choice in the result intent.
     */
    public static final String EXTRA_RESULT = "co.ronash.pushe.RESULT";

    public String title;
    public String message;
    public String okText;
    public String cancelText;
    public String imageUrl;
    public AlertDialog dialog;
    public boolean dialogShown;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // An extra that was not sent leaves its field null, and the matching getter then returns
        // null.
        title = intent.getStringExtra(EXTRA_TITLE);
        message = intent.getStringExtra(EXTRA_MESSAGE);
        okText = intent.getStringExtra(EXTRA_OK_TEXT);
        cancelText = intent.getStringExtra(EXTRA_CANCEL_TEXT);
        imageUrl = intent.getStringExtra(EXTRA_IMAGE_URL);
        // Building runs through the job executor, so the dialog exists only after this returns;
        // until setDialog is called, dialog stays null.
        JobExecutor.getInstance(this).execute(new RequestAccessDialogBuilder(this, this));
    }

    public static void sendResult(RequestAccessDialogActivity activity, int result) {
        // The result code is always RESULT_OK; the choice itself travels in the extra. For
        // example, sendResult(activity, 0) on deny gives the caller RESULT_OK with EXTRA_RESULT 0.
        activity.setResult(RESULT_OK, new Intent().putExtra(EXTRA_RESULT, result));
        // Dismissing before finish keeps a showing dialog from outliving its window; the null
        // check covers a result sent before the builder set the dialog.
        if (activity.dialog != null && activity.dialog.isShowing())
            activity.dialog.dismiss();
        activity.finish();
    }

    public static String getMessage(RequestAccessDialogActivity activity) {
        return activity.message;
    }

    public static String getTitle(RequestAccessDialogActivity activity) {
        return activity.title;
    }

    public static String getOkText(RequestAccessDialogActivity activity) {
        return activity.okText;
    }

    public static String getCancelText(RequestAccessDialogActivity activity) {
        return activity.cancelText;
    }

    public static String getImageUrl(RequestAccessDialogActivity activity) {
        return activity.imageUrl;
    }

    public static void setDialog(RequestAccessDialogActivity activity, AlertDialog dialog) {
        activity.dialog = dialog;
    }

    public static AlertDialog getDialog(RequestAccessDialogActivity activity) {
        return activity.dialog;
    }

    public static void setDialogShown(RequestAccessDialogActivity activity, boolean shown) {
        activity.dialogShown = shown;
    }
}
