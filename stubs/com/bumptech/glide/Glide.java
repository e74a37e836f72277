// Stand-in for the image-loading library Glide's entry point: with(activity).load(url) starts a request bound to that
// activity.
package com.bumptech.glide;

import android.app.Activity;

public class Glide {

    /** The request manager bound to an activity: its loads are not set once the activity is destroyed. */
    public static RequestManager with(Activity activity) {
        return new RequestManager(activity);
    }
}
