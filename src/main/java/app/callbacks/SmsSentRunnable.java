package app.callbacks;

import android.view.View;
import android.widget.Toast;

import sellefen.ir.talaclinicfars.MainActivity;

/**
 * SmsSentRunnable - Runnable for UI updates after SMS sent
 *
 * این Runnable بعد از ارسال کد تایید SMS اجرا می‌شود
 * و رابط کاربری را آماده برای ورود کد تایید می‌کند:
 * 1. SubmitButton فعال می‌شود
 * 2. PhoneInput غیرفعال می‌شود
 * 3. CodeInput نمایان می‌شود
 * 4. پیام موفقیت نمایش داده می‌شود
 */
public class SmsSentRunnable implements Runnable {

    public final SmsResponseCallback owner;

    public SmsSentRunnable(SmsResponseCallback smsResponseCallback) {

        this.owner = smsResponseCallback;

    }

    /**
     * Runs on the UI thread. Making CodeInput visible switches SendCodeClickListener to its second
     * phase, so the next tap submits the code.
     */
    @Override
    public void run() {

        // فعال کردن دکمه ارسال (برای ورود کد)
        MainActivity.getSubmitButton(owner.owner.activity).setEnabled(true);

        // غیرفعال کردن ورودی شماره موبایل
        MainActivity.getPhoneInput(owner.owner.activity).setEnabled(false);

        // نمایش فیلد ورود کد
        MainActivity.getCodeInput(owner.owner.activity).setVisibility(View.VISIBLE);

        // نمایش پیام موفقیت
        Toast.makeText(owner.owner.activity, "پیامک تایید برای شما ارسال شد", Toast.LENGTH_SHORT).show();

    }
}
