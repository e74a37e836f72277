/*
 * Runs on the UI thread, where DateResponseHandler posts it. It copies the two stored date strings
 * into the activity's two date text views.
 */
package app.callbacks;

import sellefen.ir.talaclinicfars.HomeActivity;

public class DateUpdateRunnable implements Runnable
{
    public final DateResponseHandler host;

    public DateUpdateRunnable(DateResponseHandler host)
    {
        this.host = host;
    }

    @Override
    public void run()
    {
        HomeActivity.getDateFa(host.activity).setText(HomeActivity.getPersianDate(host.activity));
        HomeActivity.getDateEn(host.activity).setText(HomeActivity.getGregorianDate(host.activity));
    }
}
