package app.callbacks;

import android.view.View;

import sellefen.ir.talaclinicfars.MainActivity;

import a.b.b.a.e_2;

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
        // Every click hands the activity to e_2.h. The clicked view itself is never read.
        e_2.h(this.activity);
    }
}
