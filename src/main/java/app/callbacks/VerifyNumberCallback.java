package app.callbacks;

import org.json.JSONObject;

/** Hands the parsed response on to the caller's callback. */
public class VerifyNumberCallback extends JsonCallback {

    public final ApiClient.ResponseCallback callback;

    public VerifyNumberCallback(ApiClient client, ApiClient.ResponseCallback callback) {
        super(client);
        this.callback = callback;
    }

    @Override
    public void onJson(JSONObject json) {
        callback.onResponse(json);
    }
}
