package app.callbacks;

import android.util.Log;

import sellefen.ir.talaclinicfars.App;
import sellefen.ir.talaclinicfars.HomeActivity;
import sellefen.ir.talaclinicfars.NotificationsActivity;

import java.util.ArrayList;

import org.json.JSONArray;

/**
 * AlertsCallback - Callback برای دریافت لیست اطلاعیه‌ها (Alerts) از سرور
 *
 * وقتی سرور لیست اطلاعیه‌ها را برمی‌گرداند، این callback
 * Badge را در UI تازه می‌کند و لیست را به HomeActivity می‌دهد.
 */
public class AlertsCallback implements ApiClient.NotificationsCallback {

    public final HomeActivity activity;

    @Override
    public void onAlertsReceived(int i, ArrayList<NotificationsActivity.Notify> arrayList, JSONArray jSONArray) {
        // Only a null list is skipped. get(0) below requires at least one entry, and element 0 is
        // what gets logged as last_id.
        if (arrayList != null) {
            Log.i("last_id", "" + arrayList.get(0).id);
            Log.i("last_id_sys", "" + App.prefs.getInt("lastid", 0));

            int previousAlertId = arrayList.get(0).id;
            App.prefs.getInt("lastid", 0);

            // The badge refresh is only queued for the UI thread. setNotifies runs right away on
            // the callback's thread.
            activity.runOnUiThread(new RefreshRunnable(this));
            HomeActivity.setNotifies(activity, arrayList);
        }
    }

    public AlertsCallback(HomeActivity activity) {

        this.activity = activity;

    }
}
