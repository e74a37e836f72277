package app.callbacks;

/** Hands the parsed response on to the caller's callback. */
public class CheckCodeCallback extends ForwardCallback {

    public CheckCodeCallback(ApiClient client, ApiClient.ResponseCallback callback) {
        super(client, callback);
    }
}
