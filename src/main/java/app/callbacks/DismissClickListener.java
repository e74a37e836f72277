package app.callbacks;

import android.view.View;

/** Closes the dialog that is showing (a.b.b.a.e_2.o). */
public class DismissClickListener implements View.OnClickListener {

    @Override
    public void onClick(View v) {
        if (a.b.b.a.e_2.o != null) a.b.b.a.e_2.o.dismiss();
    }
}
