/*
 * SliderResponseHandler posts this to start the activity's slider on the UI thread once the URLs
 * are stored.
 */
package app.callbacks;

import sellefen.ir.talaclinicfars.HomeActivity;

public class SliderUpdateRunnable implements Runnable
{
    public final SliderResponseHandler host;

    public SliderUpdateRunnable(SliderResponseHandler host)
    {
        this.host = host;
    }

    @Override
    public void run()
    {
        HomeActivity.startSlider(host.activity);
    }
}
