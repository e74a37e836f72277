package app.callbacks;

/** Hands the parsed response on to the caller's callback. */
public class VerifyNumberCallback extends ForwardCallback {

    public VerifyNumberCallback(ApiClient client, ApiClient.ResponseCallback callback) {
        super(client, callback);
    }
}
