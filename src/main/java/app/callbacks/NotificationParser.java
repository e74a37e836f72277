/*
 * Turns a server response into system notifications for MainActivity. It processes a response only
 * when status is positive and the data array has at least one entry; each entry with a non-empty
 * title becomes one notification, and url-type entries also carry their link. A JSONException, for
 * example from a missing status or an entry that is not an object, stops the loop, so later
 * entries are skipped while earlier notifications stay shown.
 */
package app.callbacks;

import android.util.Log;

import sellefen.ir.talaclinicfars.MainActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * NotificationParser - تجزیه‌کننده اطلاعیه‌های دریافتی
 *
 * این callback:
 * 1. لیست اطلاعیه‌ها را از پاسخ سرور می‌خواند
 * 2. برای هر اطلاعیه دارای عنوان، یک نوتیفیکیشن نمایش می‌دهد
 *    (اطلاعیه‌های نوع url همراه با آدرس)
 */
public class NotificationParser implements ApiClient.ResponseCallback {

    public final MainActivity activity;

    public NotificationParser(MainActivity mainActivity) {

        this.activity = mainActivity;

    }

    @Override
    public void onResponse(JSONObject jSONObject) {
        try {
            Log.i("geter_data", jSONObject + "");

            // A zero or negative status, such as 0 or -7, drops the response silently.
            if (jSONObject.getInt("status") > 0) {

                if (jSONObject.has("data")) {

                    Log.i("geter_data", jSONObject.getJSONArray("data") + "");
                    JSONArray array = jSONObject.getJSONArray("data");

                    if (array.length() > 0) {

                        Log.i("geter_data", array.length() + "");
                        for (int i = 0; i < array.length(); i++) {

                            JSONObject item = array.getJSONObject(i);
                            Log.i("geter_data", item + "");
                            Log.i("geter_data", item.optString("type") + "");

                            // Missing fields default to empty strings, so an entry without a type
                            // gets a plain notification and an entry without a title is skipped.
                            String type = item.has("type") ? item.getString("type") : "";
                            String title = item.has("title") ? item.getString("title") : "";
                            String body = item.has("desc") ? item.getString("desc") : "";
                            String url = item.has("url") ? item.getString("url") : "";

                            if (title.length() > 0) {

                                Log.i("geter_data", title + "");
                                Log.i("geter_data", type + "");

                                // Only the exact lowercase type "url" takes the link path; an
                                // entry of type "URL" or "link" gets a plain notification, and its
                                // url is not used.
                                if (type.equals("url")) {
                                    NotificationHelper.showLinkNotification(this.activity, title, body, url);
                                } else {
                                    NotificationHelper.showNotification(this.activity, title, body);
                                }
                            }
                        }
                    }
                }
            }

        } catch (JSONException jSONException) {

            jSONException.printStackTrace();

        }
    }
}
