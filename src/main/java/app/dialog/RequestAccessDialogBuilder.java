/*
 * Builds the access-request dialog from a custom layout. It fills in the title, an HTML message,
 * the allow and deny button texts and an optional image downloaded from a URL, then posts creation
 * and display to the UI thread through ShowRequestDialogTask. Allow, deny, close and cancel report
 * 1, 0, -1 and -1 to the activity through listeners that hold this builder as owner. If the
 * activity has no message, perform returns before anything is shown.
 */
package app.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import co.ronash.pushe.R;
import co.ronash.pushe.activities.RequestAccessDialogActivity;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import app.client.push.task.Task;
import logging.LogExtras;
import logging.PusheLogger;

/**
 * Builds the dialog of a {@link RequestAccessDialogActivity} and shows it on the UI thread
 */
public class RequestAccessDialogBuilder extends Task {
    public final RequestAccessDialogActivity activity;
    public final Context context;


    public RequestAccessDialogBuilder(RequestAccessDialogActivity activity, Context context) {
        this.activity = activity;
        this.context = context;
    }

    @Override
    public void perform(Context context) {
        final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this.context);
        dialogBuilder.setOnCancelListener(new RequestCancelListener(this));
        LayoutInflater layoutInflater = activity.getLayoutInflater();
        // The layout is inflated with a null parent because it becomes the dialog's content
        // through setView.
        View convertView = layoutInflater.inflate(R.layout.pushe_custom_dialog, null);
        TextView txtMessage = convertView.findViewById(R.id.pusheDialogContentTv);
        // ScrollingMovementMethod lets a long message scroll inside its TextView.
        txtMessage.setMovementMethod(new ScrollingMovementMethod());
        // A null or empty message ends perform before any dialog is created, so nothing is shown
        // and no result is sent from here.
        if (RequestAccessDialogActivity.getMessage(activity) == null || RequestAccessDialogActivity.getMessage(activity).isEmpty())
            return;

        // From API 24 (N) the fromHtml overload that takes a mode flag is used; older versions
        // only offer the one-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            txtMessage.setText(Html.fromHtml(RequestAccessDialogActivity.getMessage(activity), Html.FROM_HTML_MODE_COMPACT));
        else
            txtMessage.setText(Html.fromHtml(RequestAccessDialogActivity.getMessage(activity)));

        // Set the title
        ((TextView) convertView.findViewById(R.id.pusheDialogTitleTv)).setText(RequestAccessDialogActivity.getTitle(activity));

        // Show positive button
        Button btnAllow = convertView.findViewById(R.id.pusheDialogOkBtn);
        btnAllow.setOnClickListener(new AllowClickListener(this));
        // The layout's default button text stays unless the activity supplies a non-empty one.
        if (RequestAccessDialogActivity.getOkText(activity) != null && !RequestAccessDialogActivity.getOkText(activity).isEmpty())
            btnAllow.setText(RequestAccessDialogActivity.getOkText(activity));

        // Show negative button
        Button btnDeny = convertView.findViewById(R.id.pusheDialogCancelBtn);
        btnDeny.setOnClickListener(new DenyClickListener(this));
        if (RequestAccessDialogActivity.getCancelText(activity) != null && !RequestAccessDialogActivity.getCancelText(activity).isEmpty())
            btnDeny.setText(RequestAccessDialogActivity.getCancelText(activity));

        // Show bitmap
        if (RequestAccessDialogActivity.getImageUrl(activity) != null && !RequestAccessDialogActivity.getImageUrl(activity).isEmpty()) {
            // The image is fetched synchronously inside perform, before the dialog is posted, so a
            // slow server delays the dialog's appearance.
            Bitmap bitmap = null;
            String imageUrl = RequestAccessDialogActivity.getImageUrl(activity);
            HttpURLConnection connection = null;
            try {
                URL url = new URL(imageUrl);
                connection = (HttpURLConnection) url.openConnection();
                connection.setDoInput(true);
                connection.connect();
                // try-with-resources closes the stream, and the finally block disconnects even
                // when connecting or reading fails.
                try (InputStream input = connection.getInputStream()) {
                    bitmap = BitmapFactory.decodeStream(input);
                }
            } catch (IOException e) {
                // A failed download, including a malformed URL, only logs a warning with the URL;
                // the dialog is still shown without the image.
                PusheLogger.logWarning("Downloading image failed", new LogExtras("Url", imageUrl));
            } finally {
                if (connection != null)
                    connection.disconnect();
            }
            // decodeStream returns null for data it cannot decode, and then the image view keeps
            // whatever the layout gave it.
            if (bitmap != null)
                ((ImageView) convertView.findViewById(R.id.pusheDialogIV)).setImageBitmap(bitmap);
        }

        ImageView imgClose = convertView.findViewById(R.id.pusheCloseIV);
        imgClose.setOnClickListener(new CloseClickListener(this));

        dialogBuilder.setView(convertView);
        // Cancelable, so the back key cancels the dialog and RequestCancelListener reports -1.
        dialogBuilder.setCancelable(true);

        activity.runOnUiThread(new ShowRequestDialogTask(this, dialogBuilder));
    }
}
