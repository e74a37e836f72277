package app.callbacks;

/**
 * RefreshRunnable - Runnable برای بروزرسانی Badge در UI thread
 *
 * بعد از دریافت لیست اطلاعیه‌ها از سرور، این runnable
 * نمایشگر تعداد اطلاعیه‌ها را بروزرسانی می‌کند.
 */
public class RefreshRunnable implements Runnable {

    public final AlertsCallback owner;

    public RefreshRunnable(AlertsCallback owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // Posted through runOnUiThread by AlertsCallback, so the badge changes on the UI thread.
        owner.activity.updateBadge();
    }
}
