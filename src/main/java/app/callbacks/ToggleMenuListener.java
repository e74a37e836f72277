/*
 * On click, closes the drawer and shows the contact dialog from MessageDialogs for the activity.
 */
package app.callbacks;

import android.view.View;

import sellefen.ir.talaclinicfars.HomeActivity;

import app.util.MessageDialogs;

public class ToggleMenuListener implements View.OnClickListener
{
    public final HomeActivity activity;

    public ToggleMenuListener(HomeActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View v)
    {
        HomeActivity.getDrawer(activity).close();
        MessageDialogs.showContact(activity);
    }
}
