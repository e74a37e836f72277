package app.callbacks;

import sellefen.ir.talaclinicfars.MainActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * StatusCallback - JSON callback for status checking
 *
 * - status > 0: مرحله بعد در MainActivity شروع می‌شود
 * - در غیر این صورت فرم ورود بازنشانی می‌شود (ErrorStatusRunnable)
 */
public class StatusCallback implements ApiClient.ResponseCallback {

    public final MainActivity activity;

    public StatusCallback(MainActivity mainActivity) {

        this.activity = mainActivity;

    }

    @Override
    public void onResponse(JSONObject jSONObject) {

        try {

            if (jSONObject.getInt("status") > 0) {

                // loadRates is called directly on this callback's thread, not posted to the UI
                // thread.
                MainActivity.loadRates(this.activity);
                return;

            }
            // Failure is posted because it changes views.
            this.activity.runOnUiThread(new ErrorStatusRunnable(this, jSONObject));

        } catch (JSONException jSONException) {

            // A missing status posts nothing, so the form is not reset.
            jSONException.printStackTrace();

        }

    }
}
