package app.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import app.callbacks.DismissClickListener;
import sellefen.ir.talaclinicfars.R;

/**
 * The app's message dialogs (contact us, server message) and two small helpers of the push client.
 * dialog is the dialog that is showing; DismissClickListener closes it.
 */
public class MessageDialogs {

    public static AlertDialog dialog;

    /** The contact-us dialog. */
    public static void showContact(Activity activity) {
        showMessage(activity, "تماس با ما", "تلفن: 071-00000000");
    }

    /** A message from the server, e.g. why the number is blocked. */
    public static void showMessage(Activity activity, String msg) {
        showMessage(activity, "پیام", msg);
    }

    static void showMessage(Activity activity, String title, String text) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity);
        View view = activity.getLayoutInflater().inflate(R.layout.msg_dialog, null);
        dialogBuilder.setView(view);
        ((TextView) view.findViewById(R.id.tv_title)).setText(title);
        ((TextView) view.findViewById(R.id.tv_about)).setText(text);
        ((Button) view.findViewById(R.id.btn_back)).setOnClickListener(new DismissClickListener());
        dialog = dialogBuilder.create();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
    }

    /** Whether the permission is granted. */
    public static boolean hasPermission(Context context, String permission) {
        return context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static String formatDate(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.US).format(date);
    }
}
