package app.callbacks;

import sellefen.ir.talaclinicfars.HomeActivity;

public class ActivityCallback implements e.h.a.b.a_2
{
    public final HomeActivity activity;

    public ActivityCallback(HomeActivity activity)
    {
        this.activity = activity;
    }

    public void a()
    {
        HomeActivity.setMenuOpen(activity, true);
    }

    public void b()
    {
        HomeActivity.setMenuOpen(activity, false);
    }
}
