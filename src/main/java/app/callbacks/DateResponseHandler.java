/*
 * Handles the date endpoint's JSON. It reads six string fields, stores a shamsi and a miladi date
 * line on the activity, then posts DateUpdateRunnable to the UI thread to display them.
 */
package app.callbacks;

import sellefen.ir.talaclinicfars.HomeActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class DateResponseHandler implements ApiClient.ResponseCallback
{
    public final HomeActivity activity;

    public DateResponseHandler(HomeActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onResponse(JSONObject response)
    {
        try
        {
            // Every field is read before anything is stored, so a missing key throws before either
            // line changes.
            String day = response.getString("day");
            String shamsi_year = response.getString("shamsi_year");
            String shamsi_month = response.getString("shamsi_month");
            String shamsi_day = response.getString("shamsi_day");
            String miladi = response.getString("miladi");
            String day_miladi = response.getString("day_miladi");
            // For example, day D, shamsi_day 5, shamsi_month M and shamsi_year Y give "D 5 M Y".
            HomeActivity.setPersianDate(activity,day+" "+shamsi_day+" "+shamsi_month+" "+shamsi_year);
            HomeActivity.setGregorianDate(activity,miladi+" "+day_miladi);
            activity.runOnUiThread(new DateUpdateRunnable(this));
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }
}
