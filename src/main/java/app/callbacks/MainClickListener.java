package app.callbacks;

import android.view.View;

import sellefen.ir.talaclinicfars.MainActivity;

import app.util.MessageDialogs;

/**
 * MainClickListener - شنونده‌ی کلیک در MainActivity
 */
public class MainClickListener implements View.OnClickListener {

    public final MainActivity activity;

    public MainClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Every click hands the activity to MessageDialogs.showContact. The clicked view itself is never read.
        MessageDialogs.showContact(this.activity);
    }
}
