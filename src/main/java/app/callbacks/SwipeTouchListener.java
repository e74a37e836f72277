/*
 * Turns vertical swipes on the slider into image changes in HomeActivity. A down event records the
 * start position and time. An up event records the end point, then ignores presses that did not
 * move and presses that lasted maxSwipeTime or longer. A downward drag, where the end Y is greater
 * than the start Y, shows the previous image and an upward drag shows the next, both wrapping
 * around the slider url list. It shares scrollPos with AutoSlideRunnable.
 */
package app.callbacks;

import android.view.MotionEvent;
import android.view.View;

import sellefen.ir.talaclinicfars.HomeActivity;

/**
 * SwipeTouchListener - شنونده لمس برای تعویض تصویر اسلایدر
 *
 * - ACTION_DOWN: موقعیت و زمان شروع لمس ذخیره می‌شود
 * - ACTION_UP: موقعیت و زمان پایان لمس ذخیره شده و در صورت
 *   کشیدن انگشت در زمان کوتاه، تصویر قبلی یا بعدی نمایش داده می‌شود
 */
public class SwipeTouchListener implements View.OnTouchListener {

    public final HomeActivity activity;

    public SwipeTouchListener(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // ذخیره موقعیت شروع لمس
                HomeActivity.setTouchDownX(this.activity, motionEvent.getX());
                HomeActivity.setTouchDownY(this.activity, motionEvent.getY());
                HomeActivity.setTouchDownTime(this.activity, System.currentTimeMillis());
                return true;
            case MotionEvent.ACTION_UP:
                // ذخیره موقعیت پایان لمس
                HomeActivity.setTouchX(this.activity, motionEvent.getX());
                HomeActivity.setTouchY(this.activity, motionEvent.getY());
                HomeActivity.setMotionTime(this.activity, System.currentTimeMillis());

                // لمس بدون حرکت یا لمس طولانی نادیده گرفته می‌شود
                if (HomeActivity.getTouchY(activity) == HomeActivity.getTouchDownY(activity) &&
                        HomeActivity.getTouchX(activity) == HomeActivity.getTouchDownX(activity) &&
                        HomeActivity.getMotionTime(activity) - HomeActivity.getTouchDownTime(activity) < HomeActivity.getMaxSwipeTime(activity)) {
                    return true;
                }
                // Any press held maxSwipeTime or longer is ignored whether or not it moved; the
                // previous check covers only short taps that stayed in place.
                if (HomeActivity.getMotionTime(activity) - HomeActivity.getTouchDownTime(activity) >= HomeActivity.getMaxSwipeTime(activity)) {
                    return true;
                }
                // A move that is purely horizontal, with Y unchanged and X changed, matches
                // neither branch, so nothing changes but the event is still consumed.
                if (HomeActivity.getTouchY(activity) > HomeActivity.getTouchDownY(activity)) {
                    // تصویر قبلی

                    if (HomeActivity.getScrollPos(activity) - 1 <= -1) {
                        // Wrapping backwards: setting scrollPos to the url count makes the index
                        // below count minus one. For example, with 4 urls at position 0, scrollPos
                        // becomes 4, image 3 is shown, and the decrement leaves 3.
                        HomeActivity.setScrollPos(activity, HomeActivity.getSliderUrls(activity).length);
                    }
                    HomeActivity.animateImage(activity, HomeActivity.getSlider(activity),
                            HomeActivity.getSliderUrls(activity)[HomeActivity.getScrollPos(activity) - 1]);
                    HomeActivity.decrementScrollPos(activity);
                } else if (HomeActivity.getTouchDownY(activity) > HomeActivity.getTouchY(activity)) {

                    // تصویر بعدی

                    if (HomeActivity.getScrollPos(activity) + 1 >= HomeActivity.getSliderUrls(activity).length) {
                        // Setting -1 makes the next index 0. For example, with 4 urls at position
                        // 3, image 0 is shown and the increment leaves scrollPos at 0.
                        HomeActivity.setScrollPos(activity, -1);
                    }
                    HomeActivity.animateImage(activity, HomeActivity.getSlider(activity),
                            HomeActivity.getSliderUrls(activity)[HomeActivity.getScrollPos(activity) + 1]);
                    HomeActivity.incrementScrollPos(activity);
                }

                return true;
            default:
                // Other actions, including ACTION_MOVE, are not consumed; swipe detection uses
                // only the down and up points.
                return false;
        }

    }
}
