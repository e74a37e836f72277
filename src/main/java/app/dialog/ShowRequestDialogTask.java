/*
 * Runnable that RequestAccessDialogBuilder posts to the UI thread. It creates the dialog, stores
 * it on the activity and shows it. setDialogShown(true) is recorded only after show has been
 * called.
 */
package app.dialog;

import android.app.AlertDialog;

import co.ronash.pushe.activities.RequestAccessDialogActivity;

public class ShowRequestDialogTask implements Runnable {
    public final RequestAccessDialogBuilder owner;
    public final AlertDialog.Builder builder;
    public ShowRequestDialogTask(RequestAccessDialogBuilder owner, AlertDialog.Builder builder)
    {
        this.owner = owner;
        this.builder = builder;
    }
    @Override
    public void run() {
        RequestAccessDialogActivity.setDialog(owner.activity, builder.create());
        RequestAccessDialogActivity.getDialog(owner.activity).show();
        RequestAccessDialogActivity.setDialogShown(owner.activity, true);
    }
}
