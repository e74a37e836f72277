/*
 * Click listener for the access dialog's allow button; it reports result 1 to the owner's
 * RequestAccessDialogActivity through sendResult.
 */
package app.dialog;

import android.view.View;

import co.ronash.pushe.activities.RequestAccessDialogActivity;

public class AllowClickListener implements View.OnClickListener {
    public final RequestAccessDialogBuilder owner;

    public AllowClickListener(RequestAccessDialogBuilder owner) {

        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        RequestAccessDialogActivity.sendResult(owner.activity, 1);

    }
}
