package app.callbacks;

import sellefen.ir.talaclinicfars.App;
import sellefen.ir.talaclinicfars.MainActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * VerifyResponseCallback - Callback for processing code verification response
 *
 * 1. status را چک می‌کند (>0 = موفقیت)
 * 2. اگر موفق بود Token و شماره تلفن ذخیره می‌شوند (VerifyOkRunnable)
 * 3. اگر اشتباه بود پیام خطا نمایش داده می‌شود (VerifyFailRunnable)
 */
public class VerifyResponseCallback implements ApiClient.ResponseCallback {

    public final MainActivity activity;

    public VerifyResponseCallback(MainActivity mainActivity) {

        this.activity = mainActivity;

    }

    @Override
    public void onResponse(JSONObject jSONObject) {

        try {

            // Above zero means accepted. The login is saved on this thread before the UI step is
            // posted, using the number in the phone field that SmsSentRunnable disabled.
            if (jSONObject.getInt("status") > 0) {
                App.saveLogin(jSONObject.getString("token"), MainActivity.getPhoneInput(this.activity).getText().toString());
                this.activity.runOnUiThread(new VerifyOkRunnable(this));
                return;
            }
            this.activity.runOnUiThread(new VerifyFailRunnable(this));
        } catch (JSONException jSONException) {

            // A missing status or token ends here. Neither runnable is posted, so the button keeps
            // its current state.
            jSONException.printStackTrace();

        } catch (Exception e) {

            e.printStackTrace();

        }
    }
}
