package app.callbacks;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sellefen.ir.talaclinicfars.NotificationsActivity;

/**
 * Syncs the alerts table with the listed notifications and hands the list on; null when the
 * status is not positive or the list is empty.
 */
public class NotificationsLoadCallback extends JsonCallback {

    public final ApiClient.NotificationsCallback callback;

    public NotificationsLoadCallback(ApiClient client, ApiClient.NotificationsCallback callback) {
        super(client);
        this.callback = callback;
    }

    @Override
    public void onJson(JSONObject json) throws JSONException {
        int status = json.getInt("status");
        JSONArray data = json.optJSONArray("data");
        ArrayList<NotificationsActivity.Notify> notifies = client.parseNotifications(data == null ? new JSONArray() : data);
        callback.onAlertsReceived(status, status > 0 && !notifies.isEmpty() ? notifies : null, data);
    }

    @Override
    public void failed() {
        callback.onAlertsReceived(-1, null, null);
    }
}
