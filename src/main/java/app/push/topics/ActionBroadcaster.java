package app.push.topics;

import android.content.Context;
import android.content.Intent;

/** Tells the host app about push events: a broadcast to its own package named <package>.<action>. */
public class ActionBroadcaster {
    public Context context;

    public ActionBroadcaster(Context context) {
        this.context = context;
    }

    public void sendAction(String action) {
        Intent intent = new Intent(context.getPackageName() + "." + action);
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }
}
