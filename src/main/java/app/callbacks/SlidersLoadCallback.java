/*
 * Passes the response's "data" array on only when the status is positive and the array exists and
 * is not empty. Otherwise, and on any failed call, the callback gets null.
 */
package app.callbacks;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** Hands the slider images on when there are any, else null. */
public class SlidersLoadCallback extends JsonCallback {

    public final ApiClient.SlidersCallback callback;

    public SlidersLoadCallback(ApiClient client, ApiClient.SlidersCallback callback) {
        super(client);
        this.callback = callback;
    }

    @Override
    public void onJson(JSONObject json) throws JSONException {
        JSONArray data = json.optJSONArray("data");
        callback.onSlidersLoaded(json.getInt("status") > 0 && data != null && data.length() > 0 ? data : null);
    }

    @Override
    public void failed() {
        callback.onSlidersLoaded(null);
    }
}
