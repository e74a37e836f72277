/*
 * Runs on the UI thread after StatusCallback sees a non-positive status, and returns the login
 * form to its phone-entry stage by re-enabling the submit button and phone field and hiding the
 * code field. A JSONException while reading the response stops it before any of these resets.
 */
package app.callbacks;

import android.view.View;

import sellefen.ir.talaclinicfars.MainActivity;

import app.util.MessageDialogs;

import org.json.JSONException;
import org.json.JSONObject;

public class ErrorStatusRunnable implements Runnable {

    public final StatusCallback owner;
    public final JSONObject json;

    public ErrorStatusRunnable(StatusCallback statusCallback, JSONObject jSONObject) {

        this.owner = statusCallback;
        this.json = jSONObject;

    }

    @Override
    public void run() {

        try {

            // Only status -7 carrying a msg passes that text to MessageDialogs.showMessage. Other failures skip it.
            if (this.json.getInt("status") == -7 && this.json.has("msg")) {
                MessageDialogs.showMessage(owner.activity, this.json.getString("msg"));
            }
            MainActivity.getSubmitButton(this.owner.activity).setEnabled(true);
            // Hiding the code field makes SendCodeClickListener's next tap verify a phone number
            // again instead of submitting a code.
            MainActivity.getCodeInput(this.owner.activity).setVisibility(View.GONE);
            MainActivity.getPhoneInput(this.owner.activity).setEnabled(true);
        } catch (JSONException jSONException) {

            jSONException.printStackTrace();

        }
    }
}
