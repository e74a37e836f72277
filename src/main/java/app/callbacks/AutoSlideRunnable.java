package app.callbacks;

import sellefen.ir.talaclinicfars.HomeActivity;

/**
 * AutoSlideRunnable - برای اسلاید خودکار تصاویر
 *
 * این Runnable هر دو دقیقه اجرا شده و
 * تصویر بعدی را نمایش می‌دهد.
 */
public class AutoSlideRunnable implements Runnable {

    public final HomeActivity activity;

    public AutoSlideRunnable(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // scrollPos is the index currently shown. Past the end it becomes -1 so the next image is
        // index 0. Example: length 3, pos 2 gives -1, shows [0], then pos becomes 0.
        if ((HomeActivity.getScrollPos(this.activity) + 1) >= HomeActivity.getSliderUrls(this.activity).length) {
            HomeActivity.setScrollPos(this.activity, -1);
        }

        HomeActivity.animateImage(this.activity, HomeActivity.getSlider(this.activity),
                HomeActivity.getSliderUrls(this.activity)[HomeActivity.getScrollPos(this.activity) + 1]);
        HomeActivity.incrementScrollPos(this.activity);

        // Reschedules itself every 120000 ms, so sliding continues until removed from the handler.
        HomeActivity.getTickHandler(this.activity).postDelayed(this, 120000L);
    }
}
