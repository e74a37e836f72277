package app.callbacks;

/** Hands the parsed response on to the caller's callback. */
public class UpdateNotificationsCallback extends ForwardCallback {

    public UpdateNotificationsCallback(ApiClient client, ApiClient.ResponseCallback callback) {
        super(client, callback);
    }
}
