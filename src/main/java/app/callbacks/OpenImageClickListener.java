/*
 * On click, starts a view intent for the first entry of the bundle's "image" string array. When no
 * app can view that URI, the error is logged and the click does nothing else.
 */
package app.callbacks;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import sellefen.ir.talaclinicfars.NotifyActivity;

/** Opens the notification's first image in a viewer. */
public class OpenImageClickListener implements View.OnClickListener {

    public final NotifyActivity activity;
    public final Bundle bundle;

    public OpenImageClickListener(NotifyActivity activity, Bundle bundle) {
        this.activity = activity;
        this.bundle = bundle;
    }

    @Override
    public void onClick(View v) {
        try {
            // Reads only index 0, so the bundle must hold a non-empty "image" array.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(bundle.getStringArray("image")[0])));
        } catch (ActivityNotFoundException e) {
            Log.e("image", "no viewer", e);
        }
    }
}
