/*
 * Turns message fields into an Android Intent and starts it. The factory reads an action, a data
 * URI, categories and package names from a DataMessage, and toMap writes them back. launch builds
 * the intent and can pin it to packageName if that package is installed, or to the activity of the
 * first listed package that matches. packageName is not read by this factory; UrlAction's factory
 * sets it. If nothing resolves the final intent, only a warning is logged.
 */
package app.intent;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import co.ronash.pushe.Constants;

import java.util.ArrayList;
import java.util.List;

import app.client.push.action.Action;
import app.client.push.action.ActionFactory;
import app.client.push.action.ActionType;
import app.json.DataMessage;
import app.json.JsonArray;
import logging.LogExtras;
import logging.PusheLogger;

/**
 * An action that starts an intent built from the action, categories, data URI and package
 * names given in the message.
 */

public class IntentAction extends Action {
    /**
     * Null or empty means no action is set on the intent.
     */
    public String action;
    public String dataUri;
    public List<String> categories;
    /**
     * A single preferred package, applied with setPackage only when it is installed.
     */
    public String packageName;
    /**
     * Candidate packages tried in list order; the first one with a matching activity becomes the
     * explicit component.
     */
    public List<String> packageNames;

    public static class IntentActionFactory extends ActionFactory {
        @Override
        public Action fromMap(DataMessage data) {
            IntentAction intentAction = new IntentAction();
            // Missing strings default to null, so launch and toMap skip them.
            intentAction.action = data.optString(Constants.decode(""), null);
            intentAction.dataUri = data.optString(Constants.decode(""), null);
            JsonArray array = data.optJsonArray(Constants.decode(""), null);
            if (array != null) {
                // categories stays null when the array is absent, and launch treats that like an
                // empty list.
                intentAction.categories = new ArrayList<>();
                for (int i = 0; i < array.size(); i++) {
                    intentAction.categories.add(array.getString(i));
                }
            }
            // The package names may also be given as a single string
            try {
                JsonArray packageNames = data.optJsonArray(Constants.decode(""), null);
                if (packageNames != null) {
                    intentAction.packageNames = new ArrayList<>();
                    for (int i = 0; i < packageNames.size(); i++) {
                        intentAction.packageNames.add(packageNames.getString(i));
                    }
                }
            } catch (ClassCastException e) {
                String singlePackageName = data.optString(Constants.decode(""), null);
                if (singlePackageName != null) {
                    intentAction.packageNames = new ArrayList<>();
                    intentAction.packageNames.add(singlePackageName);
                }
            }

            return intentAction;
        }
    }

    @Override
    public ActionType getType() {
        return ActionType.INTENT;
    }

    @Override
    public void launch(Context context) {
        Intent i = new Intent();

        if (action != null && !action.isEmpty()) {
            i.setAction(action);
        }

        if (categories != null && categories.size() > 0) {
            for (int j = 0; j < this.categories.size(); j++) {
                i.addCategory(this.categories.get(j));
            }
        }

        if (dataUri != null) {
            i.setData(Uri.parse(dataUri));
        }

        if (packageName != null) {
            PackageManager pcm = context.getPackageManager();
            boolean packageIsInstalled = false;
            try {
                // getPackageInfo throws NameNotFoundException for an absent package, which leaves
                // packageIsInstalled false and the intent unpinned.
                pcm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
                packageIsInstalled = true;
            } catch (PackageManager.NameNotFoundException ignored) {
            }

            if (packageIsInstalled) {
                i.setPackage(packageName);
            }
        }

        // Each candidate is checked in order against the activities matching the intent so far,
        // and the labelled break leaves both loops at the first package match. Example: with [a,
        // b] and matches only in b, a finds nothing and b's activity is chosen.
        if (packageNames != null && !packageNames.isEmpty()) {
            startIntent:
            for (String packageName : packageNames) {
                // queryIntentActivities runs again for each candidate, on the intent as built so
                // far, including any setPackage above.
                for (ResolveInfo resInfo : context.getPackageManager().queryIntentActivities(i, 0)) {
                    if (resInfo.activityInfo.applicationInfo.packageName.equals(packageName)) {
                        i.setComponent(new ComponentName(resInfo.activityInfo.applicationInfo.packageName, resInfo.activityInfo.name));
                        break startIntent;
                    }
                }
            }
        }

        // setFlags replaces all flags with FLAG_ACTIVITY_NEW_TASK, which startActivity needs when
        // the context is not an activity.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // resolveActivity guards startActivity, which would throw ActivityNotFoundException when
        // no activity handles the intent.
        if (i.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(i);
        } else {
            PusheLogger.logWarning("", new LogExtras("", action, "", dataUri, "", String.valueOf(categories)));
        }
    }

    @Override
    public DataMessage toMap() {
        // Only non-null fields are written, and packageName must also be non-empty. categories and
        // packageNames are stored as JSON arrays.
        DataMessage dataMessage = super.toMap();
        if (action != null) {
            dataMessage.put(Constants.decode(""), action);
        }
        if (dataUri != null) {
            dataMessage.put(Constants.decode(""), dataUri);
        }
        if (categories != null) {
            JsonArray json = new JsonArray(categories);
            dataMessage.put(Constants.decode(""), json);
        }
        if (packageNames != null) {
            JsonArray json = new JsonArray(packageNames);
            dataMessage.put(Constants.decode(""), json);
        }
        if (packageName != null && !packageName.isEmpty()) {
            dataMessage.put(Constants.decode(""), packageName);
        }
        return dataMessage;
    }
}
