package app.callbacks;

/** Hands the parsed response on to the caller's callback. */
public class CheckStatusCallback extends ForwardCallback {

    public CheckStatusCallback(ApiClient client, ApiClient.ResponseCallback callback) {
        super(client, callback);
    }
}
