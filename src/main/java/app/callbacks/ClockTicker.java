package app.callbacks;

import sellefen.ir.talaclinicfars.HomeActivity;

import java.text.DateFormat;
import java.util.Date;

/**
 * ClockTicker - ساعت نمایشگر در صفحه اصلی
 *
 * این Runnable هر ثانیه یکبار اجرا شده و زمان جاری را
 * در TextView ساعت در HomeActivity نمایش می‌دهد.
 */
public class ClockTicker implements Runnable {

    public final HomeActivity activity;
    public final DateFormat format;

    public ClockTicker(HomeActivity activity, DateFormat format) {
        this.activity = activity;
        this.format = format;
    }

    @Override
    public void run() {
        HomeActivity.getTimeView(activity).setText(format.format(new Date()));

        // Reposts itself one second later. Once started it keeps ticking until removed from the
        // handler, and each tick shows the time at that moment.
        HomeActivity.getTickHandler(activity).postDelayed(this, 1000);
    }
}
