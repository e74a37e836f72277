// Stand-in for the support library's AlertDialog (a.b.e.a.l) and its builder (l.a_2): a dialog that shows one view and no title.
package a.b.e.a;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;

public class l extends AlertDialog {

    protected l(Context context) {
        super(context);
    }

    public static class a_2 {
        private final Context context;
        private View view;

        public a_2(Context context) {
            this.context = context;
        }

        /** Sets the dialog's content view. */
        public a_2 a(View view) {
            this.view = view;
            return this;
        }

        /** Creates the dialog (not yet shown). */
        public l a() {
            l dialog = new l(context);
            dialog.setView(view);
            return dialog;
        }
    }
}
