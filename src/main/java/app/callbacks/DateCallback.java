package app.callbacks;

/** Hands the parsed response on to the caller's callback. */
public class DateCallback extends ForwardCallback {

    public DateCallback(ApiClient client, ApiClient.ResponseCallback callback) {
        super(client, callback);
    }
}
