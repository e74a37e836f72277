/*
 * Shows the about dialog on click. It closes the drawer, inflates msg_dialog into an AlertDialog,
 * fills the title and body with fixed text, and wires the back button to a new
 * DismissClickListener. The built dialog goes into the static MessageDialogs.dialog before it is
 * shown.
 */
package app.callbacks;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import sellefen.ir.talaclinicfars.HomeActivity;
import sellefen.ir.talaclinicfars.R;

import app.util.MessageDialogs;

public class AboutDialogListener implements View.OnClickListener
{
    public final HomeActivity activity;

    public AboutDialogListener(HomeActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View v)
    {
        HomeActivity.getDrawer(activity).close();
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity);
        LayoutInflater inflater = activity.getLayoutInflater();
        // Because the parent is null, the root's layout parameters are not applied; the dialog
        // sizes the view once it is set below.
        View view = inflater.inflate(R.layout.msg_dialog, null);
        dialogBuilder.setView(view);
        Button btn_back = (Button) view.findViewById(R.id.btn_back);
        TextView textView = (TextView) view.findViewById(R.id.tv_about);
        TextView title = (TextView) view.findViewById(R.id.tv_title);
        textView.setText(
           "گالری نمونه" + "\n\n" +
                "مجری سیستم های امنیتی نمونه ساز" + "\n" + "دوربین های مدار بسته" + "\n" +
                "دزدگیر های هوشمند" + "\n" + "شیشه های ضد گلوله(ضد  کلت و ضد کلاشینکف)" + "\n" +
                "سیستم های اطلاع رسانی آنلاین نرخ طلا و سکه و اعلام هشدار  امنیتی");
        title.setText("درباره ما");
        btn_back.setOnClickListener(new DismissClickListener());
        // Each click overwrites whatever dialog the shared static field held before.
        MessageDialogs.dialog=dialogBuilder.create();
        // A transparent window background leaves only the inflated layout's own background
        // visible.
        MessageDialogs.dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        MessageDialogs.dialog.show();
    }
}
