/*
 * Handles a click on one of the popup dialog's action buttons. It prepares and runs the button's
 * action through PopupDialogActivity, then dismisses the dialog if it is still showing and clears
 * the shared dialogShowing flag. PopupDialogBuilder creates one listener per button and passes
 * itself as owner, so the listener reaches the same activity.
 */
package app.dialog;

import android.content.Context;
import android.content.DialogInterface;

import co.ronash.pushe.activities.PopupDialogActivity;

import app.client.push.messages.types.Notification;

public class ActionButtonListener implements DialogInterface.OnClickListener {
    public final PopupDialogBuilder owner;
    public final Context context;
    public final Notification.Button option;
    public ActionButtonListener(PopupDialogBuilder owner, Context context, Notification.Button option)
    {
        this.owner = owner;
        this.context = context;
        this.option = option;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        PopupDialogActivity.prepareAction(owner.activity);
        PopupDialogActivity.runAction(owner.activity, context, option.action);
        // Dismiss runs only when the stored dialog is still showing, but the dialogShowing flag is
        // cleared in either case.
        if (PopupDialogActivity.getDialog(owner.activity).isShowing())
            PopupDialogActivity.getDialog(owner.activity).dismiss();
        PopupDialogActivity.dialogShowing = false;
    }
}
