/*
 * Sets up process-wide state when the application starts. It swaps the platform serif typeface for
 * a bundled font. It also opens the shared preferences that the static helpers use for the login
 * token and phone. The static prefs and prefsEditor fields stay null until onCreate runs, so the
 * helpers work only after the application has been created.
 */
package sellefen.ir.talaclinicfars;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.util.Log;

import e.d.f.a.a.b_2;

import java.lang.reflect.Field;

public class App extends Application {

    public static final Boolean ENABLED = true;

    public static SharedPreferences.Editor prefsEditor;
    public static SharedPreferences prefs;

    @Override
    public void onCreate() {
        super.onCreate();
        b_2.a(this);
        Context ctx = getApplicationContext();
        // Replace the default serif typeface with the bundled font
        try {
            Typeface customFont = Typeface.createFromAsset(ctx.getAssets(), "IRANSansMobile.ttf");

            Field staticField = Typeface.class
                    .getDeclaredField("SERIF");
            staticField.setAccessible(true);

            staticField.set(null, customFont);
        } catch (Exception e) {
            Log.e("font", "Can not set custom font " + "IRANSansMobile.ttf" + " instead of " + "SERIF");
        }
        prefs = this.getSharedPreferences("MyPrefApp", Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();

    }

    public static boolean isValidPhone(String phone) {
        // The whole string must match: 11 digits starting with 09. For example "09123456789"
        // passes, while "9123456789" and "091234567890" fail. A null phone throws.
        String regEx = "09([0123456789])\\d{8}";
        return phone.matches(regEx);
    }

    public static void saveLogin(String token, String phone) {
        prefsEditor.putString("token", token).apply();
        prefsEditor.putString("phone", phone).apply();
    }


    public static String getToken() {
        return App.prefs.getString("token", "");
    }

}
