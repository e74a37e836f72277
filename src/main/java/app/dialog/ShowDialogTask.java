/*
 * Runnable that PopupDialogBuilder posts to the UI thread. It creates the dialog from the prepared
 * builder, stores it on the activity so ActionButtonListener can later dismiss it, and shows it.
 */
package app.dialog;

import android.app.AlertDialog;

import co.ronash.pushe.activities.PopupDialogActivity;

public class ShowDialogTask implements Runnable {
    public final PopupDialogBuilder owner;
    public final AlertDialog.Builder builder;

    public ShowDialogTask(PopupDialogBuilder owner, AlertDialog.Builder builder) {
        this.owner = owner;
        this.builder = builder;
    }

    @Override
    public void run() {
        PopupDialogActivity.setDialog(owner.activity, builder.create());
        PopupDialogActivity.getDialog(owner.activity).show();
    }
}
