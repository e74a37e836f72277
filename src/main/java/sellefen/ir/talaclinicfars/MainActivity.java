/*
 * Runs the login screen: a phone field, a hidden code field and a submit button whose clicks go to
 * SendCodeClickListener. If a token is saved (App.getToken not empty), onCreate skips input and
 * calls startWaiting. That method asks the server for status and refreshes notifications through
 * callbacks holding this activity. Without a token, the submit button is enabled for phone entry.
 * The static helpers let those callbacks reach the views and api client, submit a code or load
 * prices.
 */
package sellefen.ir.talaclinicfars;

import android.support.v7.app.AppCompatActivity;

import android.os.Bundle;
import android.support.v7.widget.AppCompatEditText;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import app.callbacks.ApiClient;
import app.callbacks.MainClickListener;
import app.callbacks.NotificationParser;
import app.callbacks.RatesErrorCallback;
import app.callbacks.SendCodeClickListener;
import app.callbacks.StatusCallback;
import app.callbacks.VerifyResponseCallback;

public class MainActivity extends AppCompatActivity {

    public ImageView logoView;
    public ApiClient apiClient;
    public Button submitButton;
    public AppCompatEditText codeInput, phoneInput;
    public TextView contactView;

    /**
     * Needs apiClient, so it may only run after onCreate has created it. It shows a short toast,
     * then results come back through StatusCallback and NotificationParser.
     */
    public final void startWaiting() {
        Toast.makeText(MainActivity.this, "لطفا کمی صبر کنید ...", Toast.LENGTH_SHORT).show();

        apiClient.checkStatus(new StatusCallback(this));
        apiClient.updateNotifications(new NotificationParser(this));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        codeInput = findViewById(R.id.et_code);
        phoneInput = findViewById(R.id.et_phone);
        logoView = findViewById(R.id.img_logo);
        submitButton = findViewById(R.id.btn_submit);
        contactView = findViewById(R.id.tv_contact);

        // Submit stays disabled until the token check below decides. Nothing in this class makes
        // the code field visible.
        submitButton.setEnabled(false);
        codeInput.setVisibility(View.GONE);
        phoneInput.setEnabled(true);

        apiClient = new ApiClient(this);

        contactView.setOnClickListener(new MainClickListener(this));

        Animation myBounceAnimation = AnimationUtils.loadAnimation(this, R.anim.bounce);
        logoView.startAnimation(myBounceAnimation);


        // With a saved token, submit stays disabled, although its listener is still attached
        // below.
        if (!App.getToken().equals("")) {
            startWaiting();

        } else {
            submitButton.setEnabled(true);
            codeInput.setVisibility(View.GONE);
            phoneInput.setEnabled(true);
        }

        submitButton.setOnClickListener(new SendCodeClickListener(this));

    }

    public static AppCompatEditText getCodeInput(final MainActivity activity) {
        return activity.codeInput;
    }

    public static AppCompatEditText getPhoneInput(final MainActivity activity) {
        return activity.phoneInput;
    }

    public static Button getSubmitButton(final MainActivity activity) {
        return activity.submitButton;
    }

    public static ApiClient getApiClient(final MainActivity mainActivity) {
        return mainActivity.apiClient;
    }

    public static void startWaiting(final MainActivity mainActivity) {
        mainActivity.startWaiting();
    }


    public static void submitCode(final MainActivity mainActivity) {

        // The code must be at least 4 characters: "123" shows an error toast, while "1234" is sent
        // with the phone text. The button is disabled while the check runs and is not re-enabled
        // here.
        if (mainActivity.codeInput.getText().toString().length() > 3) {

            mainActivity.submitButton.setEnabled(false);

            mainActivity.apiClient.checkCode(mainActivity.codeInput.getText().toString(), mainActivity.phoneInput.getText().toString(), new VerifyResponseCallback(mainActivity));
        } else {
            Toast.makeText(mainActivity, "کد تایید نادرست است", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Loads the rates; RatesErrorCallback opens the home screen with them.
     */
    public static void loadRates(final MainActivity mainActivity) {

        mainActivity.apiClient.loadPrices(new RatesErrorCallback(mainActivity));
    }

}
