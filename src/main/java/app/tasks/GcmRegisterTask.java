/*
 * Obtains a GCM registration token for the configured sender and stores it through TokenStore. If
 * InstanceIdManager already reports token state 1, that token is saved again and the task ends.
 * Otherwise it records the instance ID in shared preferences and asks GCM for a token. A null or
 * short token returns RESCHEDULE. A valid token triggers a broadcast when it differs from the
 * known one and is then saved. IOException and MessageException also return RESCHEDULE, so the job
 * runner can retry.
 */
package app.tasks;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.android.gms.iid.InstanceID;

import sdk.push.core.InstanceIdManager;
import sdk.push.core.data.store.TokenStore;
import sdk.push.core.job.JobResult;
import sdk.push.core.job.Task;
import app.job.policy.JobPolicy;
import app.json.DataMessage;
import exceptions.MessageException;
import app.push.topics.ActionBroadcaster;
import logging.LogExtras;
import logging.PusheLogger;
import app.storage.PrefStore;

import java.io.IOException;

@JobPolicy
public class GcmRegisterTask implements Task {
    @Override
    public JobResult execute(Context context, DataMessage data) {
        TokenStore tokenStore = new TokenStore(context);
        // token state 1: a token has already been obtained
        if(InstanceIdManager.getInstance(context).getTokenState() == 1){
            tokenStore.saveToken(InstanceIdManager.getInstance(context).getToken());
            return JobResult.SUCCESS;
        }
        Log.i("Pushe", "Trying to register to GCM");
        // Prefer the ID InstanceIdManager already holds, and fall back to the Play services
        // InstanceID only when that returns null.
        String iid = InstanceIdManager.getInstance(tokenStore.context).getInstanceId();
        if (iid == null) {
            iid = InstanceID.getInstance(tokenStore.context).getId();

        }
        final SharedPreferences prefs = PrefStore.getInstance(InstanceIdManager.getInstance(tokenStore.context).context).prefs;
        final SharedPreferences.Editor edit_prefs = prefs.edit();
        // apply() writes asynchronously, and this happens before the token request, so the ID is
        // kept even when the request below fails.
        edit_prefs.putString("$instance_id", iid).apply();
        try {
            String senderId = InstanceIdManager.getInstance(context).getSenderId();
            String token = InstanceID.getInstance(context).getToken(senderId, "GCM", null);
            if (token == null) {
                PusheLogger.logError("GCM register, Invalid token received from GCM, token is null ");
                return JobResult.RESCHEDULE;

            } else if (token.length() < 100) {
                PusheLogger.logError("GCM register, Invalid token received from GCM, token length is less than 100",
                        new LogExtras("token", token));
                return JobResult.RESCHEDULE;
            } else {
                PusheLogger.logInfo("Successfully registered to GCM",
                        new LogExtras("Instance ID", iid, "Sender ID", InstanceIdManager.getInstance(context).getSenderId(), "Token", token));

                // announce a changed token
                if (!token.equals(InstanceIdManager.getInstance(context).getToken())) {
                    ActionBroadcaster actionBroadcaster = new ActionBroadcaster(tokenStore.context);
                    actionBroadcaster.sendAction("broadcast");
                }

                tokenStore.saveToken(token);
                Log.i("Pushe", "Successfully registered to GCM");
                return JobResult.SUCCESS;
            }
        } catch (IOException | MessageException e) {

            PusheLogger.logWarning("Registering with GCM server failed - " + e.getLocalizedMessage(), new LogExtras("Message",e.getMessage()));
            Log.e("Pushe", "Registering with GCM server failed. " + e.getLocalizedMessage());
            return JobResult.RESCHEDULE;
        }
    }
}
