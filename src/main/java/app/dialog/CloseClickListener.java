/*
 * Click listener for the access dialog's close image; it reports result -1, the same code
 * RequestCancelListener sends on cancel.
 */
package app.dialog;

import android.view.View;

import co.ronash.pushe.activities.RequestAccessDialogActivity;

public class CloseClickListener implements View.OnClickListener {
    public final RequestAccessDialogBuilder owner;

    public CloseClickListener(RequestAccessDialogBuilder owner) {

        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        RequestAccessDialogActivity.sendResult(owner.activity, -1);
    }
}
