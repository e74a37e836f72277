package common.android.os.helpers;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import co.ronash.pushe.Constants;

import app.json.DataMessage;
import sdk.push.core.message.IdLookupException;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

public class DateFormatter {
    /** The message as GCM data: one string per key, nested objects and arrays as JSON text. */
    public static Bundle toBundle(DataMessage message) {
        Bundle bundle = new Bundle();
        for (Map.Entry<String, Object> entry : message.entrySet()) {
            Object value = entry.getValue();
            if (value instanceof Map)
                value = new JSONObject((Map<?, ?>) value);
            else if (value instanceof Collection)
                value = new JSONArray((Collection<?>) value);
            bundle.putString(entry.getKey(), value == null ? null : value.toString());
        }
        return bundle;
    }

    /** Turns the manifest crash-report value into the DSN; it is hidden like the Constants strings. */
    public static String format(String value) {
        return Constants.decode(value);
    }

    /** The date this app was first installed; IdLookupException when the package can't be looked up. */
    public static String getFormattedDate(Context context) throws IdLookupException {
        try {
            long installed = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).firstInstallTime;
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(installed));
        } catch (PackageManager.NameNotFoundException e) {
            throw new IdLookupException("Package not found: " + context.getPackageName());
        }
    }
}
