package app.callbacks;

import android.view.View;
import android.widget.Toast;

import sellefen.ir.talaclinicfars.App;
import sellefen.ir.talaclinicfars.MainActivity;

/**
 * SendCodeClickListener - Click handler for SubmitButton
 *
 * عملکرد دوگانه:
 * 1. وقتی CodeInput مخفی است:
 *    - شماره موبایل اعتبارسنجی می‌شود
 *    - اگر معتبر است، کد تایید SMS درخواست می‌شود
 *    - اگر نامعتبر است، پیام خطا نمایش داده می‌شود
 *
 * 2. وقتی CodeInput نمایان است:
 *    - کد وارد شده ارسال می‌شود
 */
public class SendCodeClickListener implements View.OnClickListener {

    public final MainActivity activity;

    public SendCodeClickListener(MainActivity activity) {

        this.activity = activity;

    }

    @Override
    public void onClick(View view) {

        // CodeInput visibility is the phase flag. GONE means the number is not yet sent.
        // SmsSentRunnable shows the field and ErrorStatusRunnable hides it again.
        if (MainActivity.getCodeInput(this.activity).getVisibility() == View.GONE) {

            // فاز 1: تایید شماره موبایل
            if (App.isValidPhone(MainActivity.getPhoneInput(this.activity).getText().toString())) {
                // Disabled before the request so repeated taps cannot send another SMS request.
                // SmsSentRunnable re-enables it.
                MainActivity.getSubmitButton(this.activity).setEnabled(false);

                // درخواست کد تایید SMS
                MainActivity.getApiClient(this.activity).verifyNumber(
                        MainActivity.getPhoneInput(this.activity).getText().toString(),
                        new SmsResponseCallback(this)
                );
                return;
            } else {

                // Invalid number: the button stays enabled and no request is sent.
                Toast.makeText(this.activity, "شماره موبایل نادرست است", Toast.LENGTH_SHORT).show();
                return;

            }
        }

        // فاز 2: تایید کد
        MainActivity.submitCode(this.activity);
    }
}
