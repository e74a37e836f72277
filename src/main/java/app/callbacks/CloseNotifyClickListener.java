/*
 * Click listener that finishes the NotifyActivity it was built with, so tapping that activity's
 * back image closes the screen.
 */
package app.callbacks;

import android.view.View;

import sellefen.ir.talaclinicfars.NotifyActivity;

public class CloseNotifyClickListener implements View.OnClickListener {

    public final NotifyActivity activity;

    public CloseNotifyClickListener(NotifyActivity activity) {

        this.activity = activity;

    }

    @Override
    public void onClick(View view) {

        activity.finish();

    }
}
