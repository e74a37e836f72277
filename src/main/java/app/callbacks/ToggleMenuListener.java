package app.callbacks;

import android.view.View;

import sellefen.ir.talaclinicfars.HomeActivity;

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
        a.b.b.a.e_2.h(activity);
    }
}
