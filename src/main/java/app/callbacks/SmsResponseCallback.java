package app.callbacks;

import org.json.JSONObject;

/**
 * SmsResponseCallback - Callback برای پاسخ درخواست ارسال SMS
 *
 * تغییرات UI در UI thread اجرا می‌شوند (SmsSentRunnable).
 */
public class SmsResponseCallback implements ApiClient.ResponseCallback {

    public final SendCodeClickListener owner;

    public SmsResponseCallback(SendCodeClickListener sendCodeClickListener) {

        this.owner = sendCodeClickListener;

    }

    /**
     * Any response moves to code entry. This callback never reads the JSON content or its status.
     */
    @Override
    public void onResponse(JSONObject jSONObject) {

        // اجرای تغییرات UI در UI thread
        this.owner.activity.runOnUiThread(new SmsSentRunnable(this));

    }
}
