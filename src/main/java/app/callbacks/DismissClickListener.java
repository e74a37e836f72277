package app.callbacks;

import android.view.View;

import app.util.MessageDialogs;

/** Closes the dialog that is showing (MessageDialogs.dialog). */
public class DismissClickListener implements View.OnClickListener {

    @Override
    public void onClick(View v) {
        if (MessageDialogs.dialog != null) MessageDialogs.dialog.dismiss();
    }
}
