package app.callbacks;

import android.util.Log;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads a JSON object out of an ApiClient response and hands it on, on the network thread. A
 * failed call, an error status or a body that is not JSON is logged and goes to failed().
 */
public abstract class JsonCallback implements Callback {

    public final ApiClient client;

    public JsonCallback(ApiClient client) {
        this.client = client;
    }

    public abstract void onJson(JSONObject json) throws JSONException;

    public void failed() {
    }

    @Override
    public void onFailure(Call call, IOException e) {
        Log.e("api", call.request().url() + " failed", e);
        failed();
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        String body = response.body().string();
        if (!response.isSuccessful()) {
            Log.e("api", call.request().url() + " answered " + response.code());
            failed();
            return;
        }
        try {
            onJson(new JSONObject(body));
        } catch (JSONException e) {
            Log.e("api", call.request().url() + " gave no JSON: " + body, e);
            failed();
        }
    }
}
