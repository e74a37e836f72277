package app.callbacks;

import android.view.View;

import sellefen.ir.talaclinicfars.NotificationsActivity;

/**
 * CloseClickListener - شنونده کلیک دکمه بستن
 *
 * وقتی دکمه back کلیک می‌شود، NotificationsActivity بسته می‌شود.
 */
public class CloseClickListener implements View.OnClickListener {

    public final NotificationsActivity activity;

    public CloseClickListener(NotificationsActivity activity) {

        this.activity = activity;

    }

    @Override
    public void onClick(View view) {

        // Returns to whichever screen started NotificationsActivity. The clicked view is not used.
        activity.finish();

    }
}
