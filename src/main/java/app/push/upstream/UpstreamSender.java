/*
 * Sends upstream messages through Google Cloud Messaging and records each sent message in the
 * upstream SQLite table. sendMessage takes UpstreamMessage objects and send takes raw DataMessage
 * maps. Each path adds device fields with addDeviceInfo, converts the map to a Bundle, sends it to
 * the sender id address and then inserts a row if that message id is not yet stored. If the send
 * throws IOException or MessageException, the message is queued as pending and an UpstreamSendTask
 * job is scheduled. The DeviceInfo built on the first send is reused by later sends on the same
 * instance.
 */
package app.push.upstream;

import android.content.ContentValues;
import android.content.Context;
import android.database.SQLException;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;

import co.ronash.pushe.Constants;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import sdk.push.core.InstanceIdManager;
import app.json.DataMessage;
import exceptions.MessageException;
import sdk.push.core.messaging.model.DeviceInfo;
import sdk.push.core.job.JobExecutor;
import app.tasks.GcmRegisterTask;
import app.tasks.UpstreamSendTask;
import sdk.push.core.messaging.MessageRepository;
import app.push.core.messages.model.UpstreamMessage;
import logging.LogExtras;
import logging.PusheLogger;
import logging.StatsTracker;
import app.storage.UpstreamDao;
import common.android.os.helpers.DateFormatter;

import java.io.IOException;
import java.util.Date;
import java.util.HashMap;

public class UpstreamSender {
    public Context context;
    /**
     * Built lazily on the first addDeviceInfo call and then reused.
     */
    public DeviceInfo deviceInfo;

    public UpstreamSender(Context context) {
        this.context = context;
    }


    /**
     * Send failures are not rethrown. The message is stored as pending, and the job receives a
     * DataMessage that holds only the message id, which lets the task find the pending message
     * again.
     */
    public void sendMessage(UpstreamMessage upstreamMessage) {
        try {
            sendMessageInternal(upstreamMessage);
        } catch (IOException | MessageException e) {
            PusheLogger.logError("Sending Upstream Message failed in UpstreamSender.sendMessage() - " + e.getLocalizedMessage(),
                    new LogExtras("Message ID", upstreamMessage.messageId, "Message", upstreamMessage.getMessageData().toJson()));
            MessageRepository.getInstance().addPendingMessage(context, upstreamMessage);
            DataMessage messageData = new DataMessage();
            messageData.put(Constants.get(""), upstreamMessage.messageId);
            JobExecutor.getInstance(context).schedule(UpstreamSendTask.class, messageData, null);
        }
    }

    /**
     * Order matters: the attempt counter rises before sending, so failed sends are counted too.
     * The DB row and the sent counter are only reached if the GCM send call returned without
     * throwing.
     */
    public void sendMessageInternal(UpstreamMessage upstreamMessage) throws IOException, MessageException {
        StatsTracker.increment(context, "$stats_send_attempts");
        DataMessage messageObject = upstreamMessage.getMessageData();
        addDeviceInfo(messageObject);
        Bundle upstreamMessageBundle = DateFormatter.toBundle(messageObject);
        PusheLogger.logInfo("Sending Upstream Message", new LogExtras("Message ID", upstreamMessage.messageId,
                "Data", upstreamMessageBundle.toString(), "Size", String.valueOf(messageObject.toJson().length())));
        String senderId = InstanceIdManager.getInstance(context).getSenderId() + "@gcm.googleapis.com";
        GoogleCloudMessaging.getInstance(context).send(senderId, upstreamMessage.messageId, upstreamMessageBundle);
        UpstreamDao upstreamDbManager = UpstreamDao.getInstance(context);
        upstreamDbManager.open();
        // A row is inserted only when no row with this gcm_msg_id exists, so a retried send of the
        // same id does not add a second row.
        if (!upstreamDbManager.containsMessage(upstreamMessage.messageId)) {
            if (!upstreamDbManager.containsMessage(upstreamMessage.messageId)) {
                ContentValues values = new ContentValues();
                values.put("gcm_msg_id", upstreamMessage.messageId);
                // When the message has no type, the msg_type column is left unset.
                if(null != upstreamMessage.getType()){
                    values.put("msg_type", upstreamMessage.getType().getCode());
                }
                // The row records both a date value from the DAO and the creation time as epoch
                // milliseconds.
                values.put("msg_create_date", upstreamDbManager.getCurrentDate());
                values.put("msg_create_time", (new Date()).getTime());
                values.put("msg_data", upstreamMessage.getMessageData().toJson());

                // The SQLException is caught and only logged, so a failed insert does not reach
                // sendMessage's catch and does not queue the message for a resend.
                try {
                    long queryResult = upstreamDbManager.database.insertOrThrow("_upstream_n_notif_table", null, values);
                    if (queryResult == -1) {
                        PusheLogger.logDebug("Inserting message to android sqlite DB failed.");
                    }
                } catch (SQLException e) {
                    PusheLogger.logWarning("Inserting message errored: " + e.getMessage(), e);
                }
            }
            PusheLogger.logDebug("Sent Upstream Message stored in DB",
                    new LogExtras("Message ID", upstreamMessage.messageId, "Size", String.valueOf(messageObject.toJson().length())));
        }
        StatsTracker.increment(context, "$stats_sent_messages");
    }

    /**
     * Adds to the outgoing map the instance id, the ANDROID_ID setting, the current time in
     * milliseconds as a string, the device info map when it has at least one value and, on API 26
     * and above, the advertising id. When the instance id is null, it resets the token state to 0
     * and schedules GcmRegisterTask, and then keeps building the message with that null value.
     */
    public final void addDeviceInfo(DataMessage messageObject) {
        // Check if the instance id is null
        if (InstanceIdManager.getInstance(context).getInstanceId() == null) {
            PusheLogger.logError("InstanceId is null, resetting token state to 0.");
            InstanceIdManager.getInstance(context).setTokenState(context, 0);
            JobExecutor.getInstance(context).schedule(GcmRegisterTask.class, null, null);

        }

        messageObject.put(Constants.get(""), InstanceIdManager.getInstance(context).getInstanceId());
        messageObject.put(Constants.get(""), Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID));
        messageObject.put(Constants.get(""), String.valueOf(System.currentTimeMillis()));
        if (deviceInfo == null) deviceInfo = new DeviceInfo(context);
        HashMap deviceInfoMap = deviceInfo.getInfoMap();
        if (deviceInfoMap.values().size() > 0) {
            messageObject.put(Constants.get(""), deviceInfoMap);
        }
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String adID = "";
            try {
                // Any exception from the advertising id lookup is swallowed here, so a failed
                // lookup never stops the send.
                adID = AdvertisingIdClient.getAdvertisingIdInfo(context).getId();
            }
            catch (Exception e){
                // advertising id stays empty when it cannot be read
            }
            messageObject.put(Constants.get(""),adID);
        }
    }

    /**
     * The message id is read from the map itself under a Constants key. On failure the whole
     * message object is stored as pending and passed as the job data, whereas sendMessage passes
     * only the id.
     */
    public void send(DataMessage messageObject) {
        String messageId = messageObject.getString(Constants.get(""));
        try {
            sendRefactoredMessageInternal(messageObject);
        } catch (IOException | MessageException e) {
            PusheLogger.logError("Sending Upstream Message failed in UpstreamSender.sendMessage() - " + e.getLocalizedMessage(),
                    new LogExtras("Message ID", messageId, "Message Type", "Refactored Upstream Message"));
            MessageRepository.getInstance().addPendingRefactoredMessage(context, messageObject, messageId);
            JobExecutor.getInstance(context).schedule(UpstreamSendTask.class, messageObject, null);
        }
    }

    /**
     * Follows the same steps as sendMessageInternal. msg_type is always the REFACTORED_UPSTREAM
     * code, and the message id comes from the map after addDeviceInfo has run.
     */
    public void sendRefactoredMessageInternal(DataMessage messageObject) throws MessageException, IOException {
        StatsTracker.increment(context, "$stats_send_attempts");
        addDeviceInfo(messageObject);
        Bundle upstreamMessageBundle = DateFormatter.toBundle(messageObject);
        String messageId = messageObject.getString(Constants.get(""));
        // Size is logged as the byte count of the JSON in the default charset, so a non-ASCII
        // character can add more than one to it.
        PusheLogger.logInfo("Sending Upstream Message", new LogExtras("Message ID", messageId,
                "Message Type", UpstreamMessage.UpstreamType.REFACTORED_UPSTREAM.toString(),
                "Data", upstreamMessageBundle.toString(), "Size", String.valueOf(messageObject.toJson().getBytes().length)));
        String senderId = InstanceIdManager.getInstance(context).getSenderId() + "@gcm.googleapis.com";
        GoogleCloudMessaging.getInstance(context).send(senderId, messageId, upstreamMessageBundle);
        UpstreamDao upstreamDbManager = UpstreamDao.getInstance(context);
        upstreamDbManager.open();
        // As in sendMessageInternal, an id that is already stored is not inserted again.
        if (!upstreamDbManager.containsMessage(messageId)) {
            if (!upstreamDbManager.containsMessage(messageId)) {
                ContentValues values = new ContentValues();
                values.put("gcm_msg_id", messageId);
                values.put("msg_type", UpstreamMessage.UpstreamType.REFACTORED_UPSTREAM.getCode());
                values.put("msg_create_date", upstreamDbManager.getCurrentDate());
                values.put("msg_create_time", (new Date()).getTime());
                values.put("msg_data", messageObject.toJson());
                // Insert errors are logged here and not rethrown, so a DB failure never triggers
                // the pending-message retry in send.
                try {
                    long queryResult = upstreamDbManager.database.insertOrThrow("_upstream_n_notif_table", null, values);
                    if (queryResult == -1) {
                        PusheLogger.logDebug("Inserting message to android sqlite DB failed.");
                    }
                } catch (SQLException e) {
                    PusheLogger.logWarning("Inserting message errored: " + e.getMessage(), e);
                }
            }
            PusheLogger.logDebug("Sent Upstream Message stored in DB", new LogExtras("Message ID", messageId, "Message Type ",
                    "refactored upstream", "Size", String.valueOf(messageObject.toJson().getBytes().length)));
        }
    }
}
