/*
 * A menu entry that closes the drawer and then opens NotificationsActivity with the activity's
 * notification list under the extra key notifies.
 */
package app.callbacks;

import android.content.Intent;
import android.view.View;

import sellefen.ir.talaclinicfars.HomeActivity;
import sellefen.ir.talaclinicfars.NotificationsActivity;

public class NotificationsMenuListener implements View.OnClickListener
{
    public final HomeActivity activity;

    public NotificationsMenuListener(HomeActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View v)
    {
        HomeActivity.getDrawer(activity).close();
        Intent intent = new Intent(activity, NotificationsActivity.class);
        // The list is read at click time, so it reflects whatever notifications the activity holds
        // at that moment.
        intent.putExtra("notifies", HomeActivity.getNotifies(activity));
        activity.startActivity(intent);
    }
}
