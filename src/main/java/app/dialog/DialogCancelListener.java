/*
 * Runs when the popup dialog is cancelled, for example with the back key; it clears the shared
 * dialogShowing flag and finishes the owning activity.
 */
package app.dialog;

import android.content.DialogInterface;

import co.ronash.pushe.activities.PopupDialogActivity;

public class DialogCancelListener implements DialogInterface.OnCancelListener {
    public final PopupDialogBuilder owner;

    public DialogCancelListener(PopupDialogBuilder owner) {
        this.owner = owner;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        PopupDialogActivity.dialogShowing = false;
        owner.activity.finish();
    }
}
