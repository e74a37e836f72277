/*
 * Shared setup and inspection for the core push tests. Tests first get a freshly reset application
 * whose advertising-id service cannot be bound. Optionally the application also has a
 * com.google.android.gms package installed, which is what JobExecutor.hasPlayServices looks for.
 * After acting, the tests read table rows from the app's database as strings, or pick a started
 * service's intent out of Robolectric's queue.
 */
package push;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.Cursor;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.RuntimeEnvironment;

import app.storage.DatabaseHelper;

/** For the core push tests: a fresh start (with or without Google Play services), table rows, started services. */
final class Core {
    static Application start(boolean playServices) {
        Push.reset();
        Application app = RuntimeEnvironment.getApplication();
        // Binding the advertising-id intent then fails, so a test that registers no fake service
        // gets no ad id.
        shadowOf(app).declareActionUnbindable(AdvertisingIdClient.ACTION);
        if (playServices) {
            PackageInfo gms = new PackageInfo();
            gms.packageName = "com.google.android.gms";
            shadowOf(app.getPackageManager()).installPackage(gms);
        }
        return app;
    }

    /** Each row of the query as its columns joined by '|'. */
    static List<String> rows(Application app, String sql) {
        List<String> rows = new ArrayList<>();
        try (Cursor c = DatabaseHelper.getInstance(app).getWritableDatabase().rawQuery(sql, null)) {
            while (c.moveToNext()) {
                StringBuilder row = new StringBuilder(c.getString(0));
                for (int i = 1; i < c.getColumnCount(); i++) row.append('|').append(c.getString(i));
                rows.add(row.toString());
            }
        }
        return rows;
    }

    static Intent startedService(Application app, Class<?> service) {
        // getNextStartedService removes each intent it returns, so intents for other services
        // passed over here are consumed. Running out of intents raises an AssertionError.
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; )
            if (i.getComponent().getClassName().equals(service.getName())) return i;
        throw new AssertionError("not started: " + service.getName());
    }
}
