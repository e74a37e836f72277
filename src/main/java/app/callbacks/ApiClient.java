/*
 * Sends GET requests to the backend's mobile endpoints and reports the results through small
 * callback interfaces. Each request method builds a URL with an r parameter, adds a no-cache
 * header and enqueues the call on the shared OkHttp client. The response is therefore handled off
 * the UI thread by an endpoint-specific callback class, which is built from this client and the
 * caller's callback. The two parse methods turn JSON arrays into notification and rate lists.
 * parseNotifications also keeps the local alerts table in step with the ids the server returns.
 */
package app.callbacks;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.util.Log;

import sellefen.ir.talaclinicfars.App;
import sellefen.ir.talaclinicfars.HomeActivity;
import sellefen.ir.talaclinicfars.NotificationsActivity;

import java.util.ArrayList;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.Call;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public class ApiClient {

    /**
     * Only parseNotifications uses this, to open AlertDbHelper on the alerts table.
     */
    public Context context;

    public interface SlidersCallback{
        void onSlidersLoaded(JSONArray array);
    }
    public interface NotificationsCallback{
        void onAlertsReceived(int status, ArrayList<NotificationsActivity.Notify> notifies, JSONArray data);
    }
    public interface PricesCallback{
        void onPricesLoaded(int status,ArrayList<HomeActivity.Rate> rates, JSONArray data);
    }
     /**
      * Every instance shares sharedClient, so the backend.url redirect applies to all of them.
      */
     public ApiClient(Context context){
        this.context =context;
        this.client = sharedClient;
     }
    public interface ResponseCallback{
        void onResponse(JSONObject response);
    }

     /**
      * The number is URI-encoded so characters such as + survive in the query. No token is sent,
      * and the response goes to VerifyNumberCallback.
      */
     public void verifyNumber(String phone , final ResponseCallback callback){
         Request.Builder builder  = new Request.Builder();
         builder.addHeader("Cache-Control","no-cache");
         builder.url("https://backend.example/includes/mobiles_api/verfiyNumber.php?r="+ new Random()+"&number="+Uri.encode(phone));
         Request request = builder.build();
         Call call = client.newCall(request);
         call.enqueue(new VerifyNumberCallback(this,callback));
     }

    /**
     * Both code and number are URI-encoded into the query, and the response goes to
     * CheckCodeCallback.
     */
    public void checkCode(String code , String phone , final ResponseCallback callback){
        Random random  = new Random();
        Request.Builder builder  = new Request.Builder();
        builder.addHeader("Cache-Control","no-cache");
        builder.url("https://backend.example/includes/mobiles_api/checkCode.php?r="+ new Random()+"&code="+Uri.encode(code)+"&number="+Uri.encode(phone));
        Request request = builder.build();
        Log.d("aa2222","https://backend.example/includes/mobiles_api/checkCode.php?r="+ random.nextInt(5000)+"&number="+phone);
        Call call = client.newCall(request);
        call.enqueue(new CheckCodeCallback(this,callback));
    }
    /**
     * Builds one Notify per element and saves each parsed id to the alerts table, then deletes
     * stored ids that were not read. An empty array returns at once, so nothing is pruned. A
     * failing element is skipped, but an id read before the failure still counts as listed, so its
     * row survives. Example: server ids 3 and 5 with rows 2, 3 and 5 leaves rows 3 and 5.
     */
    public final ArrayList<NotificationsActivity.Notify> parseNotifications(JSONArray array){
        ArrayList<NotificationsActivity.Notify> notifies = new ArrayList<>();
        AlertDbHelper dbHelper;
        if(array.length()==0){
            return notifies;
        }
        ArrayList<Integer> ids = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            try {
                JSONObject object = array.getJSONObject(i);
                NotificationsActivity.Notify notify  = new NotificationsActivity.Notify();
                notify.id =(object.getInt("id"));
                ids.add(notify.id);
                notify.body =(object.getString("content"));
                // A missing or JSON-null date becomes an empty string.
                notify.date = (object.isNull("date")?"": object.getString("date"));
                // The title is a fixed prefix followed by the id, so id 7 ends in 7.
                notify.title = "اطلاعیه "+notify.id;
                JSONArray imgarray  = object.getJSONArray("images");
                // A notification with no images gets an empty array, not null.
                notify.attachments = new String[imgarray.length()];
                for (int j = 0; j < imgarray.length(); j++) {
                    notify.attachments[j]=imgarray.getJSONObject(j).getString("file");
                }
                notifies.add(notify);
                dbHelper = new AlertDbHelper(context);
                dbHelper.saveAlert(notify.id);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        // Stored alerts that the server no longer lists are deleted
        AlertDbHelper t = new AlertDbHelper(context);
        ArrayList<Integer> oldIds = new ArrayList<>();
        SQLiteDatabase dbaaa =t.getReadableDatabase();
        String selectQuery = "SELECT  * FROM alerts";
        Cursor cur = dbaaa.rawQuery(selectQuery,null);
        // An empty table skips the loop, so every listed id is kept.
        if (cur.getCount() > 0) {
            cur.moveToFirst();
            while(!cur.isAfterLast()) {
                int id = cur.getInt(cur.getColumnIndex("aid"));
                Log.i("log_is_is_1",id+"");
                oldIds.add(id);
                cur.moveToNext();
            }
        }
        cur.close();
        if(oldIds.size()>0){
            for(int i=0;i<oldIds.size();i++){
                int p=oldIds.get(i);
                if(ids.contains(p)){
                   Log.i("log_is_is_hast",p+"");
                }else {
                    Log.i("log_is_is_nist",p+"");
                    SQLiteDatabase db = t.getWritableDatabase();
                    // p is an int, so the concatenated clause is a plain numeric match such as
                    // aid=2.
                    int rowCount = db.delete("alerts","aid="+p,null);
                    if(rowCount >0){
                        Log.i("log_is_is_nist_hazf",p+"");
                    }
                }
            }
        }
        t.close();
        return notifies;
    }
    public void loadNotifications(final NotificationsCallback callback){
        Request.Builder builder  = new Request.Builder();
        builder.addHeader("Cache-Control","no-cache");
        // Sends the app token and hands the response to NotificationsLoadCallback.
        builder.url("https://backend.example/includes/mobiles_api/notifications.php?r="+ new Random()+"&token="+ App.getToken());
        Request request = builder.build();
        Call call = client.newCall(request);
        call.enqueue(new NotificationsLoadCallback(this,callback));
    }
    public void loadPrices(final PricesCallback callback){
        // This logged URL omits the token.
        Log.i("iurl_","https://backend.example/includes/mobiles_api/prices.php?r="+ new Random());
        Request.Builder builder  = new Request.Builder();
        builder.addHeader("Cache-Control","no-cache");
        builder.url("https://backend.example/includes/mobiles_api/prices.php?r="+ new Random()+"&token="+ App.getToken());
        Request request = builder.build();
        Call call = client.newCall(request);
        call.enqueue(new PricesLoadCallback(this,callback));
    }
    public void loadSliders(final SlidersCallback callback){
        Request.Builder builder  = new Request.Builder();
        builder.addHeader("Cache-Control","no-cache");
        builder.url("https://backend.example/includes/mobiles_api/slider.php?r="+ new Random()+"&token="+ App.getToken());
        Request request = builder.build();
        Call call = client.newCall(request);
        call.enqueue(new SlidersLoadCallback(this,callback));
    }
    public void loadDate(final ResponseCallback callback){
        Request.Builder builder  = new Request.Builder();
        builder.addHeader("Cache-Control","no-cache");
        // This request uses plain http, a different path and no token. The sharedClient redirect
        // still applies because it matches the host for either scheme.
        builder.url("http://backend.example/includes/api/date.php?r="+ new Random());
        Request request = builder.build();
        Call call = client.newCall(request);
        call.enqueue(new DateCallback(this,callback));
    }
    public void checkStatus(final ResponseCallback callback){
        Request.Builder builder  = new Request.Builder();
        builder.addHeader("Cache-Control","no-cache");
        // Sends the phone saved in prefs under phone, or an empty number when none is saved.
        builder.url("https://backend.example/includes/mobiles_api/status.php?r="+ new Random()+"&token="+ App.getToken()+"&number="+ Uri.encode(App.prefs.getString("phone","")));
        Request request = builder.build();
        Call call = client.newCall(request);
        call.enqueue(new CheckStatusCallback(this,callback));
    }
    public void updateNotifications(final ResponseCallback callback){
        Request.Builder builder  = new Request.Builder();
        builder.addHeader("Cache-Control","no-cache");
        builder.url("https://backend.example/includes/mobiles_api/updateNoti.php?r="+ new Random()+"&token="+ App.getToken()+"&ver=1.3");
        Request request = builder.build();
        Call call = client.newCall(request);
        call.enqueue(new UpdateNotificationsCallback(this,callback));
    }
    /**
     * Maps title to name, name to code, time to updateTime, price to price and dt to trend, all as
     * strings. An element missing any of these keys is skipped, so the result can be shorter than
     * the array.
     */
    public final ArrayList<HomeActivity.Rate> parseRates(JSONArray array){
        ArrayList<HomeActivity.Rate> rates = new ArrayList<>();
        if(array.length()==0){
            return rates;
        }
        for (int i = 0; i < array.length(); i++) {
            try {
                JSONObject object = array.getJSONObject(i);
                HomeActivity.Rate rate = new HomeActivity.Rate();
                rate.name = object.getString("title");
                rate.code = object.getString("name");
                rate.updateTime = object.getString("time");
                rate.price = object.getString("price");
                rate.trend = object.getString("dt");
                rates.add(rate);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        return rates;
    }

    public final OkHttpClient client;

    /**
     * The one HTTP client, shared by every ApiClient. Setting: the system property backend.url (e.g.
     * http://127.0.0.1:8080); when it is set, requests for backend.example (http or https) go there instead, with the
     * setting's scheme.
     */
    public static final OkHttpClient sharedClient = new OkHttpClient.Builder().addInterceptor(chain -> {
        Request request = chain.request();
        // The property is read on every request, so setting or clearing it affects later calls
        // without rebuilding the client.
        String backend = System.getProperty("backend.url");
        // Requests to other hosts pass through unchanged.
        if (backend != null && request.url().host().equals("backend.example")) {
            HttpUrl target = HttpUrl.get(backend);
            request = request.newBuilder().url(request.url().newBuilder()
                    .scheme(target.scheme()).host(target.host()).port(target.port()).build()).build();
        }
        return chain.proceed(request);
    }).build();
}
