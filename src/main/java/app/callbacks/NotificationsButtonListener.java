/*
 * On click, opens NotificationsActivity and passes the activity's current notification list under
 * the extra key notifies. Unlike the menu entry, it leaves the drawer as it is.
 */
package app.callbacks;

import android.content.Intent;
import android.view.View;

import sellefen.ir.talaclinicfars.HomeActivity;
import sellefen.ir.talaclinicfars.NotificationsActivity;

public class NotificationsButtonListener implements View.OnClickListener
{
    public final HomeActivity activity;

    public NotificationsButtonListener(HomeActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View v)
    {
        Intent intent = new Intent(activity, NotificationsActivity.class);
        intent.putExtra("notifies", HomeActivity.getNotifies(activity));
        activity.startActivity(intent);
    }
}
