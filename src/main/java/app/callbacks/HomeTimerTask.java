/*
 * TimerTask whose every run asks HomeActivity to refresh its rates; it runs on the Timer's own
 * thread, not the UI thread.
 */
package app.callbacks;

import sellefen.ir.talaclinicfars.HomeActivity;

import java.util.TimerTask;

/**
 * HomeTimerTask - TimerTask برای به‌روزرسانی نرخ‌ها
 */
public class HomeTimerTask extends TimerTask {

    public final HomeActivity activity;

    public HomeTimerTask(HomeActivity activity) {

        this.activity = activity;

    }

    @Override
    public void run() {

        HomeActivity.refreshRates(activity);

    }
}
