/*
 * Turns the slider response into the activity's array of image URLs, one per element's url field.
 * It then asks the UI thread to start the slider.
 */
package app.callbacks;

import sellefen.ir.talaclinicfars.HomeActivity;

import org.json.JSONArray;
import org.json.JSONException;

public class SliderResponseHandler implements ApiClient.SlidersCallback
{
    public final HomeActivity activity;

    public SliderResponseHandler(HomeActivity activity)
    {
        this.activity = activity;
    }

    public void onSlidersLoaded(JSONArray array)
    {
        // A null response leaves the previous URLs and slider untouched.
        if (array == null) return;
        HomeActivity.setSliderUrls(activity,new String[array.length()]);
        for (int i = 0; i < array.length(); i++)
        {
            try
            {
                // An element without a url stays null at its index, and later entries do not
                // shift.
                HomeActivity.getSliderUrls(activity)[i] = array.getJSONObject(i).getString(
                   "url");
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }
        activity.runOnUiThread(new SliderUpdateRunnable(this));
    }
}
