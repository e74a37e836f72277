package app.callbacks;

import sellefen.ir.talaclinicfars.MainActivity;

/**
 * VerifyOkRunnable - Runnable for successful code verification
 *
 * بعد از تایید موفقیت‌آمیز کد:
 * 1. SubmitButton غیرفعال می‌شود
 * 2. مرحله بعد در MainActivity شروع می‌شود
 *
 * این runnable در UI thread اجرا می‌شود.
 */
public class VerifyOkRunnable implements Runnable {

    public final VerifyResponseCallback owner;

    public VerifyOkRunnable(VerifyResponseCallback verifyResponseCallback) {

        this.owner = verifyResponseCallback;

    }

    /**
     * Runs on the UI thread after a positive status. The login has already been saved by
     * VerifyResponseCallback before this is posted.
     */
    @Override
    public void run() {

        // غیرفعال کردن دکمه ارسال
        MainActivity.getSubmitButton(this.owner.activity).setEnabled(false);

        MainActivity.startWaiting(this.owner.activity);

    }
}
