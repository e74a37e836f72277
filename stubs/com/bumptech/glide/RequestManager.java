// Stand-in for Glide's RequestManager: starts requests bound to one activity.
package com.bumptech.glide;

import android.app.Activity;

public class RequestManager {
    private final Activity activity;

    RequestManager(Activity activity) {
        this.activity = activity;
    }

    /** A request for the image at url. */
    public RequestBuilder load(String url) {
        return new RequestBuilder(activity, url);
    }
}
