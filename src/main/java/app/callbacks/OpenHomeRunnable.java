package app.callbacks;

import android.content.Intent;

import sellefen.ir.talaclinicfars.HomeActivity;

import java.util.ArrayList;

/**
 * OpenHomeRunnable - Runnable برای شروع HomeActivity
 *
 * نرخ‌های دریافت‌شده به HomeActivity داده می‌شوند،
 * HomeActivity شروع و MainActivity بسته می‌شود.
 */
public class OpenHomeRunnable implements Runnable {

    public final RatesErrorCallback owner;
    public final ArrayList rates;

    public OpenHomeRunnable(RatesErrorCallback ratesErrorCallback, ArrayList arrayList) {

        this.owner = ratesErrorCallback;
        this.rates = arrayList;

    }

    @Override
    public void run() {
        Intent intent = new Intent(this.owner.activity, HomeActivity.class);
        // MainActivity hands the loaded rates to HomeActivity under the "rates" key.
        intent.putExtra("rates", this.rates);
        this.owner.activity.startActivity(intent);
        // Finishing after the start removes MainActivity from the back stack, so Back on the home
        // screen does not return here.
        this.owner.activity.finish();
    }
}
