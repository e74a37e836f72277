package app.callbacks;

import sellefen.ir.talaclinicfars.HomeActivity;

import java.util.ArrayList;

import org.json.JSONArray;

/**
 * RatesCallback - Callback برای دریافت نرخ‌های جدید از سرور
 *
 * وقتی سرور نرخ‌های بروزرسانی شده را برمی‌گرداند، این callback
 * آنها را در UI بروزرسانی می‌کند.
 */
public class RatesCallback implements ApiClient.PricesCallback {

    public final HomeActivity activity;

    public RatesCallback(HomeActivity activity) {

        this.activity = activity;
    }

    @Override
    public void onPricesLoaded(int i, ArrayList<HomeActivity.Rate> arrayList, JSONArray jSONArray) {
        // A non-positive status or a null list is ignored, so the rates already on screen stay.
        // Otherwise the update is posted to the UI thread.
        if (i > 0 && arrayList != null) {
            activity.runOnUiThread(new RateListUpdater(this, arrayList));
        }
    }
}
