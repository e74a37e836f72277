// Stand-in for the image-loading library's entry point (e.b.a.c_2): c(context).a(activity).a(url) starts a request
// bound to that activity.
package e.b.a;

import android.app.Activity;
import android.content.Context;

public class c_2 {
    private final Activity activity;

    private c_2(Activity activity) {
        this.activity = activity;
    }

    /** The loader for a context. */
    public static c_2 c(Context context) {
        return new c_2(null);
    }

    /** The loader bound to an activity: its loads are not set once the activity is destroyed. */
    public c_2 a(Activity activity) {
        return new c_2(activity);
    }

    /** A request for the image at url. */
    public k a(String url) {
        return new k(activity, url);
    }
}
