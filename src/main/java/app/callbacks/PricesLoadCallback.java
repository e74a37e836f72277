package app.callbacks;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sellefen.ir.talaclinicfars.HomeActivity;

/** Parses the rates and hands them on; null when the status is not positive or the list is empty. */
public class PricesLoadCallback extends JsonCallback {

    public final ApiClient.PricesCallback callback;

    public PricesLoadCallback(ApiClient client, ApiClient.PricesCallback callback) {
        super(client);
        this.callback = callback;
    }

    @Override
    public void onJson(JSONObject json) throws JSONException {
        int status = json.getInt("status");
        JSONArray data = json.optJSONArray("data");
        ArrayList<HomeActivity.Rate> rates = client.parseRates(data == null ? new JSONArray() : data);
        callback.onPricesLoaded(status, status > 0 && !rates.isEmpty() ? rates : null, data);
    }

    @Override
    public void failed() {
        callback.onPricesLoaded(-1, null, null);
    }
}
