package app.callbacks;

import org.json.JSONObject;

/** Hands the parsed response on to the caller's callback. */
public class ForwardCallback extends JsonCallback {

    public final ApiClient.ResponseCallback callback;

    public ForwardCallback(ApiClient client, ApiClient.ResponseCallback callback) {
        super(client);
        this.callback = callback;
    }

    @Override
    public void onJson(JSONObject json) {
        callback.onResponse(json);
    }
}
