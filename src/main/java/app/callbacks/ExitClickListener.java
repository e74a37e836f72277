/*
 * On click, closes the drawer and then finishes the activity.
 */
package app.callbacks;

import android.view.View;

import sellefen.ir.talaclinicfars.HomeActivity;

public class ExitClickListener implements View.OnClickListener
{
    public final HomeActivity activity;

    public ExitClickListener(HomeActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View v)
    {
        HomeActivity.getDrawer(activity).close();
        activity.finish();
    }
}
