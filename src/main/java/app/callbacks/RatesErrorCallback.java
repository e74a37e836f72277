package app.callbacks;

import sellefen.ir.talaclinicfars.HomeActivity;
import sellefen.ir.talaclinicfars.MainActivity;

import java.util.ArrayList;

import org.json.JSONArray;

/**
 * RatesErrorCallback - Callback برای دریافت نرخ‌ها در MainActivity
 *
 * در صورت موفقیت کاربر به HomeActivity منتقل می‌شود (OpenHomeRunnable)،
 * در غیر این صورت پیام خطا نمایش داده می‌شود (ErrorToastRunnable).
 */
public class RatesErrorCallback implements ApiClient.PricesCallback {

    public final MainActivity activity;

    public RatesErrorCallback(MainActivity mainActivity) {

        this.activity = mainActivity;

    }

    @Override
    public void onPricesLoaded(int i, ArrayList<HomeActivity.Rate> arrayList, JSONArray jSONArray) {

        // Only a positive status with a non-null list opens the home screen. Anything else leaves
        // the user on MainActivity with an error toast.
        if (i > 0 && arrayList != null) {

            this.activity.runOnUiThread(new OpenHomeRunnable(this, arrayList));
            return;

        }
        this.activity.runOnUiThread(new ErrorToastRunnable(this));
    }
}
