/*
 * Registers the device with the push server, driven by the token state in InstanceIdManager. With
 * no token it schedules GcmRegisterTask and finishes; with the token already sent it does nothing.
 * With a token obtained but not yet sent, it builds a DeviceInfo from the phone ID, OS, model, app
 * and SDK versions, token and app ID, and sends it upstream. A null token resets the state to 0
 * instead. Both branches of state 1 return RESCHEDULE, so the job ends with SUCCESS only in state
 * 0 or 2.
 */
package app.tasks;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.util.Log;

import co.ronash.pushe.Constants;

import sdk.push.core.InstanceIdManager;
import sdk.push.core.device.DeviceType;
import sdk.push.core.device.IdentityHelper;
import sdk.push.core.device.OsType;
import sdk.push.core.job.JobExecutor;
import sdk.push.core.job.JobResult;
import sdk.push.core.job.Task;
import app.job.policy.JobPolicy;
import app.json.DataMessage;
import sdk.push.core.messaging.model.DeviceInfo;
import sdk.push.core.messaging.model.MessageIdGenerator;
import app.push.upstream.UpstreamSender;
import logging.PusheLogger;
import app.storage.PrefStore;

@JobPolicy
public class ServerRegisterTask implements Task {
    @Override
    public JobResult execute(final Context context, DataMessage data) {
        int tokenState = InstanceIdManager.getInstance(context).getTokenState();
        switch (tokenState) {
            case 0: // no token yet
                // Hands off to GCM registration and ends this job successfully.
                JobExecutor.getInstance(context).schedule(GcmRegisterTask.class, null, null);
                return JobResult.SUCCESS;
            case 2: // token already sent to the server
                return JobResult.SUCCESS;
            case 1: // token obtained, not yet sent to the server
                final String token = InstanceIdManager.getInstance(context).getToken();
                if (token == null) {
                    InstanceIdManager instanceIdManager = InstanceIdManager.getInstance(context);
                    // Resetting to 0 makes the next run of this rescheduled job schedule
                    // GcmRegisterTask.
                    instanceIdManager.setTokenState(instanceIdManager.context, 0);

                } else {

                    DeviceInfo deviceInfo = new DeviceInfo();

                    // The instance is discarded; the constructor runs so that the static sessionId
                    // read next is set.
                    new IdentityHelper.SessionIdGenerator(context);
                    final String phoneId = IdentityHelper.SessionIdGenerator.sessionId.toString();
                    // IDs longer than 16 characters use indices 4 to 15, others the first 12: a
                    // 36-character UUID string gives "pid_" plus the 12 characters starting at
                    // index 4.
                    deviceInfo.phoneId = phoneId.length() > 16 ? "pid_" + phoneId.substring(4, 16) :
                            "pid_" + phoneId.substring(0, 12);
                    deviceInfo.osVersion = Build.VERSION.RELEASE;
                    // Large and extra-large screen layouts count as tablets.
                    boolean isTablet = (context.getResources().getConfiguration().screenLayout
                            & Configuration.SCREENLAYOUT_SIZE_MASK)
                            >= Configuration.SCREENLAYOUT_SIZE_LARGE;
                    DeviceType deviceType = isTablet ? DeviceType.TABLET : DeviceType.PHONE;
                    OsType osType = OsType.ANDROID;
                    deviceInfo.model = Build.MODEL;
                    deviceInfo.manufacturer = Build.MANUFACTURER;
                    deviceInfo.token = InstanceIdManager.getInstance(context).getToken();
                    try {
                        PackageInfo packageInfo = context.getPackageManager()
                                .getPackageInfo(context.getPackageName(), 0);

                        deviceInfo.appVersion = packageInfo.versionName;
                        deviceInfo.appVersionCode = packageInfo.versionCode;

                    } catch (PackageManager.NameNotFoundException e) {
                        PusheLogger.logWarning("Getting application version failed");
                    }
                    // The SDK version is reported to the server as a fixed name and code.
                    deviceInfo.sdkVersion = "1.4.3";
                    deviceInfo.sdkVersionCode = 10043;
                    deviceInfo.appId = PrefStore
                            .getInstance(context)
                            .getString(
                                    Constants.get(""),
                                    Constants.get(""));
                    // Any exception while sending is only logged, and the RESCHEDULE below runs
                    // the job again.
                    try {
                        Log.i("Pushe", "Trying to register to Pushe");
                        DataMessage deviceInfoMessage = new DataMessage();
                        deviceInfoMessage.put(Constants.get(""), deviceInfo.build());
                        deviceInfoMessage.put(Constants.get(""), token);
                        deviceInfoMessage.put(Constants.get(""), MessageIdGenerator.generate());
                        new UpstreamSender(context).sendRefactoredMessageInternal(deviceInfoMessage);

                    } catch (Exception e) {
                        PusheLogger.logWarning("Sending Upstream Message failed in ServerRegisterTask class - "+e.getLocalizedMessage());
                    }
                }

                return JobResult.RESCHEDULE;
            // Unknown states are logged and return FAIL rather than RESCHEDULE.
            default:
                PusheLogger.logError("Invalid value for Sender Info Token State: %d", tokenState);
                return JobResult.FAIL;
        }
    }
}
