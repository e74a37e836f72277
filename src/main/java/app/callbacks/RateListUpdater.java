package app.callbacks;

import sellefen.ir.talaclinicfars.HomeActivity;

import java.util.ArrayList;

/**
 * RateListUpdater - Runnable برای بروزرسانی لیست نرخ‌ها در HomeActivity
 *
 * بعد از دریافت نرخ‌های جدید از سرور:
 * 1. لیست rates جدید ذخیره می‌شود
 * 2. متن زمان بروزرسانی تنظیم می‌شود
 * 3. RateAdapter جدید ساخته می‌شود
 * 4. adapter به RecyclerView داده می‌شود
 *
 * این runnable در UI thread اجرا می‌شود.
 */
public class RateListUpdater implements Runnable {

    public final RatesCallback owner;
    /**
     * Raw list of HomeActivity.Rate items, cast when read.
     */
    public final ArrayList rates;

    public RateListUpdater(RatesCallback owner, ArrayList rates) {
        this.owner = owner;
        this.rates = rates;
    }

    /**
     * Runs on the UI thread, posted by RatesCallback. The header shows updateTime of the first
     * rate, so the list must hold at least one item. Every update builds a new RateAdapter that
     * replaces the previous one.
     */
    @Override
    public void run() {
        // ذخیره نرخ‌ها
        HomeActivity.setRates(owner.activity, rates);

        // بروزرسانی متن زمان بروزرسانی
        HomeActivity.getUpdateText(owner.activity).setText(
                "بروزرسانی : " + ((HomeActivity.Rate) HomeActivity.getRates(owner.activity).get(0)).updateTime
        );

        // ساخت adapter جدید
        HomeActivity.setRateAdapter(owner.activity, owner.activity.new RateAdapter(HomeActivity.getRates(owner.activity), owner.activity));

        // اضافه کردن adapter به RecyclerView
        HomeActivity.getRecyclerView(owner.activity).setAdapter(HomeActivity.getRateAdapter(owner.activity));
    }
}
