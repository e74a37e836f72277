/*
 * Keeps the activity's menu-open flag in step with the guillotine menu, setting it true when the
 * menu opens and false when it closes.
 */
package app.callbacks;

import com.yalantis.guillotine.interfaces.GuillotineListener;

import sellefen.ir.talaclinicfars.HomeActivity;

public class ActivityCallback implements GuillotineListener
{
    public final HomeActivity activity;

    public ActivityCallback(HomeActivity activity)
    {
        this.activity = activity;
    }

    public void onGuillotineOpened()
    {
        HomeActivity.setMenuOpen(activity, true);
    }

    public void onGuillotineClosed()
    {
        HomeActivity.setMenuOpen(activity, false);
    }
}
