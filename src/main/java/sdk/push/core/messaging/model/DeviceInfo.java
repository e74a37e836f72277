/*
 * Gathers what the device reports about itself. The context constructor fills the OS release,
 * model and manufacturer from Build, and the app's version name and code from the package manager.
 * The phone id, token, SDK version and app id are left for callers to set. getInfoMap copies only
 * the fields that are set into a map, under keys taken from Constants, and build wraps that map in
 * a DataMessage ready to send.
 */
package sdk.push.core.messaging.model;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import co.ronash.pushe.Constants;

import app.json.DataMessage;

import java.util.HashMap;

/** Describes the device: the registration payload (build) and the attributes sent with upstream messages. */
public class DeviceInfo {
    public String phoneId;
    public String osVersion;
    public String model;
    public String manufacturer;
    public String token;
    public String appVersion;
    public String sdkVersion;
    public String appId;
    public int appVersionCode;
    public int sdkVersionCode;

    /**
     * Leaves every field unset, so getInfoMap holds only what the caller fills in afterwards.
     */
    public DeviceInfo() {
    }

    public DeviceInfo(Context context) {
        osVersion = Build.VERSION.RELEASE;
        model = Build.MODEL;
        manufacturer = Build.MANUFACTURER;
        // If the app's own package cannot be found, appVersion stays null and appVersionCode stays
        // 0, and getInfoMap then leaves both out.
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            appVersion = packageInfo.versionName;
            appVersionCode = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // the version stays unset
        }
    }

    public DataMessage build() {
        DataMessage message = new DataMessage();
        message.putAll(getInfoMap());
        return message;
    }

    /** The fields that are set (under the protocol's hidden keys). */
    public HashMap<String, Object> getInfoMap() {
        HashMap<String, Object> map = new HashMap<>();
        putIfSet(map, Constants.get(""), phoneId);
        putIfSet(map, Constants.get(""), osVersion);
        putIfSet(map, Constants.get(""), model);
        putIfSet(map, Constants.get(""), manufacturer);
        putIfSet(map, Constants.get(""), token);
        putIfSet(map, Constants.get(""), appVersion);
        putIfSet(map, Constants.get(""), sdkVersion);
        putIfSet(map, Constants.get(""), appId);
        // Zero counts as unset for the two int codes, so a code that really is 0 is not put in the
        // map.
        if (appVersionCode != 0)
            map.put(Constants.get(""), appVersionCode);
        if (sdkVersionCode != 0)
            map.put(Constants.get(""), sdkVersionCode);
        return map;
    }

    /**
     * Skips null values so that absent fields are not sent as keys mapped to null; an empty string
     * still counts as set and is put.
     */
    static void putIfSet(HashMap<String, Object> map, String key, String value) {
        if (value != null)
            map.put(key, value);
    }
}
