package app.callbacks;

import android.widget.Toast;

import sellefen.ir.talaclinicfars.MainActivity;

/**
 * VerifyFailRunnable - Runnable for failed code verification
 *
 * وقتی کد تایید اشتباه است:
 * 1. SubmitButton دوباره فعال می‌شود برای تلاش دوباره
 * 2. پیام خطا نمایش داده می‌شود
 *
 * این runnable در UI thread اجرا می‌شود.
 */
public class VerifyFailRunnable implements Runnable {

    public final VerifyResponseCallback owner;

    public VerifyFailRunnable(VerifyResponseCallback verifyResponseCallback) {

        this.owner = verifyResponseCallback;

    }

    /**
     * Posted for a zero or negative status. CodeInput stays visible, so re-enabling lets the user
     * try another code without a new SMS.
     */
    @Override
    public void run() {

        // فعال کردن دکمه ارسال برای تلاش دوباره
        MainActivity.getSubmitButton(this.owner.activity).setEnabled(true);

        Toast.makeText(owner.activity, "کد تایید نادرست است", Toast.LENGTH_SHORT).show();

    }
}
