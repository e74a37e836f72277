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

public class ApiClient {

    public Context context;

    public interface SlidersCallback{
        void onSlidersLoaded(JSONArray array);
    }
    public interface NotificationsCallback{
        void onAlertsReceived(int status, ArrayList<NotificationsActivity.Notify> notifies, JSONArray data);
    }
    public interface PricesCallback{
        void onPricesLoaded(int success,ArrayList<HomeActivity.Rate> rates, JSONArray image_urls);
    }
     public ApiClient(Context context){
        this.context =context;
        this.client = new h.C();
     }
    public interface ResponseCallback{
        void onResponse(JSONObject response);
    }

     public void verifyNumber(String phone , final ResponseCallback callback){
         h.F.a_2 builder  = new h.F.a_2();
         builder.c.a("Cache-Control","no-cache");
         builder.a("https://backend.example/includes/mobiles_api/verfiyNumber.php?r="+ new Random()+"&number="+Uri.encode(phone));
         h.F request = builder.a();
         h.e_2 call = client.a(request);
         ((h.E) call).a(new VerifyNumberCallback(this,callback));
     }

    public void checkCode(String code , String phone , final ResponseCallback callback){
        Random random  = new Random();
        h.F.a_2 builder  = new h.F.a_2();
        builder.c.a("Cache-Control","no-cache");
        builder.a("https://backend.example/includes/mobiles_api/checkCode.php?r="+ new Random()+"&code="+Uri.encode(code)+"&number="+Uri.encode(phone));
        h.F request = builder.a();
        Log.d("aa2222","https://backend.example/includes/mobiles_api/checkCode.php?r="+ random.nextInt(5000)+"&number="+phone);
        h.e_2 call = client.a(request);
        ((h.E) call).a(new CheckCodeCallback(this,callback));
    }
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
                notify.date = (object.isNull("date")?"": object.getString("date"));
                notify.title = "اطلاعیه "+notify.id;
                JSONArray imgarray  = object.getJSONArray("images");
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
        h.F.a_2 builder  = new h.F.a_2();
        builder.c.a("Cache-Control","no-cache");
        builder.a("https://backend.example/includes/mobiles_api/notifications.php?r="+ new Random()+"&token="+ App.getToken());
        h.F request = builder.a();
        h.e_2 call = client.a(request);
        ((h.E) call).a(new NotificationsLoadCallback(this,callback));
    }
    public void loadPrices(final PricesCallback callback){
        Log.i("iurl_","https://backend.example/includes/mobiles_api/prices.php?r="+ new Random());
        h.F.a_2 builder  = new h.F.a_2();
        builder.c.a("Cache-Control","no-cache");
        builder.a("https://backend.example/includes/mobiles_api/prices.php?r="+ new Random()+"&token="+ App.getToken());
        h.F request = builder.a();
        h.e_2 call = client.a(request);
        ((h.E) call).a(new PricesLoadCallback(this,callback));
    }
    public void loadSliders(final SlidersCallback callback){
        h.F.a_2 builder  = new h.F.a_2();
        builder.c.a("Cache-Control","no-cache");
        builder.a("https://backend.example/includes/mobiles_api/slider.php?r="+ new Random()+"&token="+ App.getToken());
        h.F request = builder.a();
        h.e_2 call = client.a(request);
        ((h.E) call).a(new SlidersLoadCallback(this,callback));
    }
    public void loadDate(final ResponseCallback callback){
        h.F.a_2 builder  = new h.F.a_2();
        builder.c.a("Cache-Control","no-cache");
        builder.a("http://backend.example/includes/api/date.php?r="+ new Random());
        h.F request = builder.a();
        h.e_2 call = client.a(request);
        ((h.E) call).a(new DateCallback(this,callback));
    }
    public void checkStatus(final ResponseCallback callback){
        h.F.a_2 builder  = new h.F.a_2();
        builder.c.a("Cache-Control","no-cache");
        builder.a("https://backend.example/includes/mobiles_api/status.php?r="+ new Random()+"&token="+ App.getToken()+"&number="+ Uri.encode(App.prefs.getString("phone","")));
        h.F request = builder.a();
        h.e_2 call = client.a(request);
        ((h.E) call).a(new CheckStatusCallback(this,callback));
    }
    public void updateNotifications(final ResponseCallback callback){
        h.F.a_2 builder  = new h.F.a_2();
        builder.c.a("Cache-Control","no-cache");
        builder.a("https://backend.example/includes/mobiles_api/updateNoti.php?r="+ new Random()+"&token="+ App.getToken()+"&ver=1.3");
        h.F request = builder.a();
        h.e_2 call = client.a(request);
        ((h.E) call).a(new UpdateNotificationsCallback(this,callback));
    }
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

    public final h.C client;
}
