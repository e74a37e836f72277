/*
 * Reports result -1 to the access dialog's activity when the dialog is cancelled, the same code
 * the close image reports.
 */
package app.dialog;

import android.content.DialogInterface;

import co.ronash.pushe.activities.RequestAccessDialogActivity;

public class RequestCancelListener implements DialogInterface.OnCancelListener {
    public final RequestAccessDialogBuilder owner;

    public RequestCancelListener(RequestAccessDialogBuilder owner) {

        this.owner = owner;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        RequestAccessDialogActivity.sendResult(owner.activity, -1);
    }
}
