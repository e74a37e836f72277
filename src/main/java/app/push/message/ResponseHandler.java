package app.push.message;

import android.content.Context;

/** Reacts to the server's responses to one type of upstream message. */
public interface ResponseHandler {
    void onResponse(MessageResponse response);

    interface Provider {
        ResponseHandler get(Context context);
    }
}
