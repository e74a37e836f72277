/*
 * Fallback listener that PopupDialogBuilder attaches when no action button was added. A click runs
 * a null action through PopupDialogActivity.runAction and clears the shared dialogShowing flag,
 * without dismissing the dialog itself.
 */
package app.dialog;

import android.content.Context;
import android.content.DialogInterface;

import co.ronash.pushe.activities.PopupDialogActivity;

public class CloseButtonListener implements DialogInterface.OnClickListener {
    public final PopupDialogBuilder owner;
    public final Context context;

    public CloseButtonListener(PopupDialogBuilder owner, Context context) {

        this.owner = owner;
        this.context = context;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        PopupDialogActivity.runAction(owner.activity, context, null);
        PopupDialogActivity.dialogShowing = false;
    }
}
