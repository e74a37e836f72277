package app.callbacks;

import android.widget.Toast;

/**
 * ErrorToastRunnable - Runnable for error toast in UI thread
 */
public class ErrorToastRunnable implements Runnable {

    public final RatesErrorCallback owner;

    public ErrorToastRunnable(RatesErrorCallback ratesErrorCallback) {

        this.owner = ratesErrorCallback;
    }

    @Override
    public void run() {
        // This toast shows when rates fail to load from MainActivity.
        Toast.makeText(this.owner.activity, "خطا رویداده است", Toast.LENGTH_SHORT).show();
    }
}
