/*
 * Handles downstream push payloads and the callbacks for upstream sends. onMessageReceived first
 * applies any flush-schedule command. It then walks messageKeys, sending each sub-message either
 * to a ResponseTask, when it answers an earlier upstream message, or to processMessage. While
 * ackPending stays true, it finally processes the rest of the payload as one message.
 * processMessage resolves the inbound type, stores report data in PrefStore, saves the
 * send-immediate flag, queues an ack through SendManager, adjusts stat schedules and runs the
 * type's handler through a MessageTask. onSendError retries or splits failed messages found in
 * UpstreamDao through sendNewMessage, and onMessageSent deletes delivered ones.
 */
package app.push.upstream;

import android.content.Context;
import android.os.Bundle;

import co.ronash.pushe.Constants;

import logging.LogExtras;
import logging.PusheLogger;
import logging.StatsTracker;
import app.storage.PrefStore;
import app.storage.UpstreamDao;
import app.push.handler.MessageHandler;
import app.json.DataMessage;
import app.push.json.IdUtils;
import app.json.JsonArray;
import sdk.push.core.messaging.MessageRepository;
import app.push.message.MessageResponse;
import app.push.message.inbound.InboundMessage;
import app.push.message.inbound.MessageWrapper;
import app.push.message.outbound.AckMessage;
import app.push.message.outbound.MessageInitializer;
import app.push.core.messages.model.UpstreamMessage;
import app.push.stats.StatType;
import app.push.stats.StatsRecorder;
import sdk.push.core.job.JobExecutor;
import sdk.push.core.job.JobResult;
import app.job.policy.RetryConfig;
import app.tasks.FlushDbTask;
import app.tasks.UpstreamSendTask;
import app.util.BundleConverter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

public class GcmMessageHandler {
    /**
     * Keys under which a payload may carry indexed sub-messages. onMessageReceived parses each
     * key, minus its first character, as that index. onSendError splits an oversized message only
     * along these keys.
     */
    public String[] messageKeys = {
            Constants.a(""), Constants.a(""), Constants.a(""), Constants.a(""),
            Constants.a(""), Constants.a(""), Constants.a(""), Constants.a(""),
            Constants.a(""), Constants.a(""), Constants.a(""), Constants.a(""),
            Constants.a(""), Constants.a(""), Constants.a(""), Constants.a(""),
            Constants.a(""), Constants.a(""), Constants.a(""), Constants.a(""),
            Constants.a(""), Constants.a(""), Constants.a(""), Constants.a(""),
            Constants.a(""),
    };
    /**
     * Set by the constructor and passed to every PrefStore, DAO, stats and executor call here;
     * ResponseTask also reads it to build response handlers.
     */
    public Context context;
    /**
     * Cleared when one particular sub-message key holds non-empty data, which stops the leftover
     * payload from being processed as a single message at the end of onMessageReceived.
     */
    public boolean ackPending = true;

    /**
     * Gives the message a fresh 15-character random id and writes that id into the message itself,
     * so the caller's object changes. It then records the message as pending in MessageRepository,
     * schedules UpstreamSendTask with it and returns the id for logging or tracking.
     */
    public static String sendNewMessage(final DataMessage message, Context context) {
        String messageId = IdUtils.randomId(15);
        message.put(Constants.a(""), messageId);
        MessageRepository.getInstance().addPendingRefactoredMessage(context, message, messageId);
        JobExecutor.getInstance(context).schedule(UpstreamSendTask.class, message, null);
        return messageId;
    }

    public void onMessageReceived(final String from, Bundle data) {
        DataMessage parsedData = BundleConverter.toDataMessage(data);
        PusheLogger.logDebug("Message Received from GCM. msg=" + parsedData.toJson());
        // Reset for each payload, since the field would otherwise keep whatever the previous
        // payload left in it.
        ackPending = true;

        // Check new schedule
        DataMessage sendSchedule = parsedData.getDataMessage(Constants.a(""));
        // A schedule command either flushes the stored packs at once with forced sending, or sets
        // a periodic flush interval in milliseconds.
        if(sendSchedule != null) {
            PusheLogger.logDebug("Send schedule command received dict:" + sendSchedule);
            Long interval = 0L;
            if (sendSchedule.optBoolean(Constants.a(""), false)) {
                // FlushDB is True
                PusheLogger.logDebug("FlushDB task is running...");
                SendManager.getInstance(context).flushStored(true);
                JobResult result = JobResult.SUCCESS;
            } else {
                try {
                    // optLong is tried first; if it throws, the value is parsed from its string
                    // form instead.
                    interval = sendSchedule.optLong(Constants.a(""), interval);
                } catch (Exception e) {
                    interval = new Long(sendSchedule.getString(Constants.a("")));
                }
                // Intervals under one minute are ignored. For example, 120000 schedules
                // FlushDbTask with a 120000 ms deadline, while 30000, or a missing value left at
                // 0, schedules nothing.
                if (interval >= 60 * 1000) {
                    RetryConfig schedulerRetryConf = new RetryConfig();
                    schedulerRetryConf.deadlineMs = interval;
                    JobExecutor.getInstance(context).schedule(FlushDbTask.class, null, schedulerRetryConf);
                }
            }
        }

        // Read once and later stamped onto every sub-message, so responses and handlers see the
        // parent payload's id.
        String msgId = parsedData.getString(Constants.a(""));

        for (int i = 0; i < messageKeys.length; i++) {
            String key = messageKeys[i];

            DataMessage keyData = parsedData.getDataMessage(key);
            // The index is the key with its first character removed, parsed as an integer; it is
            // written into the sub-message below as a string.
            int currentIndex = Integer.parseInt(key.substring(1));
            if (keyData == null) {
                continue;
            }

            if (key.equals(Constants.a("")) && !keyData.isEmpty()) {
                ackPending = false;
            }

            // Removing the key keeps this sub-message out of the leftover payload that may be
            // processed as a whole after the loop.
            parsedData.remove(key);

            keyData.put(Constants.a(""), msgId);
            keyData.put(Constants.a(""), String.valueOf(currentIndex));

            boolean isNotification = true;

            MessageResponse response = null;
            // A sub-message carrying this field answers an earlier upstream message rather than
            // being a new one. It becomes a MessageResponse and never reaches processMessage.
            if (keyData.optString(Constants.a(""), null) != null) {
                isNotification = false;
                response = new MessageResponse();
                response.messageId = keyData.optString(Constants.a(""), null);
                String sstr = keyData.optString(Constants.a(""), null);
                // A missing status becomes -1 and a non-numeric one becomes -2 below, so the
                // response still goes out with a marker status.
                if (sstr == null) {
                    sstr = String.valueOf(-1);
                    PusheLogger.logError("Missing status in response", new LogExtras("Message ID", response.messageId));
                }
                try {
                    response.status = Integer.parseInt(sstr);
                } catch (NumberFormatException e) {
                    PusheLogger.logError("Invalid status in response", new LogExtras("Status", sstr, "Message ID", response.messageId));
                    response.status = -2;
                }

                String strMsgType = keyData.getString(Constants.a(""));
                // The type must be a number known to UpstreamType.fromCode. An unknown code or a
                // non-number drops the response, although it is still counted as a received
                // response below.
                try {
                    int msgTypeInt = Integer.parseInt(keyData.getString(Constants.a("")));
                    UpstreamMessage.UpstreamType msgType = UpstreamMessage.UpstreamType.fromCode(msgTypeInt);
                    if (msgType != null) {
                        response.type = msgType;
                    } else {
                        PusheLogger.logWarning("Response received for invalid message type",
                                new LogExtras("Message Type", keyData.getString(Constants.a(""))));
                        response = null;
                    }
                } catch (NumberFormatException e) {
                    PusheLogger.logWarning("Invalid Message Type for Response message: %s",
                            keyData.getString(Constants.a("")));
                    response = null;
                }

                if (response != null) {
                    // response.type is set whenever this runs, because each failed type lookup
                    // above set response to null.
                    JobExecutor.getInstance(context).execute(new ResponseTask(this, response));
                    PusheLogger.logInfo("Message Response Received", new LogExtras(
                        "Data", keyData.toString(),
                        "Message Type", response.type.toString()
                    ));
                }
            }
            if (!isNotification) {
                StatsTracker.increment(context, "$stats_recv_response");
            } else {
                processMessage(msgId, keyData, messageKeys[i], from);
            }
        }

        // The leftover payload is typed by its own field. Without that field it is counted as a
        // bad message and not processed.
        if (ackPending) {
            String msgType = parsedData.getString(Constants.a(""));
            if (msgType == null) {
                StatsTracker.increment(context, "$stats_bad_recv_messages");
            } else {
                processMessage(msgId, parsedData, msgType, from);
            }
        }

    }

    public void processMessage(String msgId, DataMessage data, String msgType, String from) {
        boolean isNotification = isNotificationType(msgType);
        InboundMessage.Type messageType = null;
        try {
            // An unparsable or unknown type code leaves messageType null. The message is then
            // counted as bad and dropped before anything is stored, acked or handled.
            messageType = InboundMessage.Type.fromCode(Integer.parseInt(msgType.replace("", "")));
        } catch (Exception ignored) {}

        if (messageType == null) {
            PusheLogger.logWarning("Unsupported Message Received from GCM.", new LogExtras(
                "msg", data.toString(),
                "Message Type", msgType
            ));
            StatsTracker.increment(context, "$stats_bad_recv_messages");
            return;
        }

        MessageWrapper wrapper = messageType.wrapper;

        boolean reportedDirect = false;

        // A notification with the matching report code is saved in PrefStore with the current time
        // and its type. reportedDirect then keeps the handler from running unless a recent report
        // time exists.
        if(isNotificationType(msgType)) {
            String reportCode = data.optString(Constants.a(""), "");
            if (!reportCode.isEmpty() && reportCode.equals(Constants.a(""))){
                data.put(Constants.a(""), String.valueOf(System.currentTimeMillis()));
                data.put(Constants.a(""), msgType.replace("", ""));
                PrefStore.getInstance(context).putJsonMap(Constants.a(""), data);
                reportedDirect = true;
            }
        }

        // A non-empty report token clears the stored entry. Otherwise a positive integer in
        // another field saves the data, with a timestamp and its type, under a stored key.
        if(isNotificationType(msgType)) {
            String notificationReportToken = data.optString(Constants.a(""), "");
            if (!notificationReportToken.isEmpty()) {
                PrefStore.getInstance(context).remove(Constants.a(""));
            } else if (data.optInt(Constants.a(""),-1) > 0) {
                data.put(Constants.a(""), String.valueOf(System.currentTimeMillis()));
                data.put(Constants.a(""), msgType.replace("", ""));
                PrefStore.getInstance(context).putJsonMap(Constants.a(""), data);
            }
        }

        final InboundMessage inMsg = wrapper.wrap(data);
        inMsg.messageId = msgId;

        // With no flag in the payload, notifications default to immediate sending and other types
        // to batched sending. The choice is saved, with all notifications sharing one fixed key,
        // so later SendManager.sendPack calls for that type follow it.
        boolean sendResponse = false;
        if (isNotification) {
            sendResponse = data.optBoolean(Constants.a(""), true);
        } else {
            sendResponse = data.optBoolean(Constants.a(""), false);
        }
        String alternateDest = data.optString(Constants.a(""), "");
        if (isNotification) {
            SendManager.getInstance(context).setSendImmediate(Constants.a(""), sendResponse);
        } else {
            SendManager.getInstance(context).setSendImmediate(msgType, sendResponse);
        }


        // The ack goes through sendPack, so it is sent at once or batched according to the saved
        // send-immediate flag for the ack type.
        if (inMsg.ackRequired) {
            MessageInitializer initializer = new AckMessage.Initializer();
            String ackedMessageId = inMsg.messageId;
            AckMessage response = new AckMessage();
            initializer.initialize(response);
            response.messageId = ackedMessageId;
            SendManager.getInstance(context).sendPack(Constants.a(""), response.getMessageData());
        }

        final String MESSAGE_COUNT_SUFFIX = Constants.a("");
        // Do stats
        StatType stat = null;
        // Uses the first StatType whose messageType equals msgType, or null when none matches.
        for (StatType type : StatType.values()) {
            if(type.messageType.equals(msgType)){
                stat = type;
                break;
            }
        }
        // When a StatType matches and alternateDest equals this key, the value stored under the
        // same key sets the recorder. At least 60000 ms schedules it and -1 cancels it; anything
        // else, including the default 0, changes nothing.
        if (stat != null && MESSAGE_COUNT_SUFFIX.equals(alternateDest)) {
            Long intervalMs = null;
            try {
                // optLong is tried first, falling back to optInt if it throws.
                intervalMs = data.optLong(MESSAGE_COUNT_SUFFIX, 0l);
            } catch (Exception e) {
                intervalMs = new Long(data.optInt(MESSAGE_COUNT_SUFFIX, 0));
            }
            if(intervalMs >= 60 * 1000) {
                StatsRecorder.getInstance().schedule(context, stat, intervalMs);
            } else if (intervalMs == -1) {
                StatsRecorder.getInstance().cancel(context, stat);
            }
        }

        // The message is counted and handled when no StatType matches, or when alternateDest
        // equals a second specific value.
        if (stat == null || Constants.a("").equals(alternateDest)) {
            StatsTracker.increment(context, "$stats_recv_messages");
            // A recent report always lets the handler run; otherwise it runs unless the report was stored directly
            boolean callHandler = !reportedDirect;
            long lastReportTime = PrefStore.getInstance(context).getLong(Constants.a(""), -1L);
            // A stored report time within the last 60000 ms forces the handler to run. A time
            // stored 30000 ms ago passes, one from 90000 ms ago does not, and -1 means none was
            // stored.
            if(lastReportTime != -1 && (new Date().getTime() - lastReportTime) <= 60 * 1000l){
                callHandler = true;
            }

            if(callHandler){
                // Each message gets a new handler from its type's factory, which runs through a
                // MessageTask.
                MessageHandler receiver = messageType.handlerFactory.create(context);
                JobExecutor.getInstance(context).execute(new MessageTask(this, receiver, inMsg));
            }
        }
    }

    /**
     * Acts on the error text of a failed upstream send. Transient errors resend the stored message
     * under a new id, MessageTooBig splits it in two, and anything else is only logged. A message
     * no longer in UpstreamDao is ignored.
     */
    public void onSendError(String msgId, String error) {
        StatsTracker.increment(context, "$stats_sent_errors");
        if (error.contains("SERVICE_NOT_AVAILABLE")
                || error.contains("TooManyMessages")
                ) {
            DataMessage oldMessage = UpstreamDao.getInstance(context).find(msgId);
            if(oldMessage == null) return;
            String newMessageId = sendNewMessage(oldMessage, context);
            UpstreamDao.getInstance(context).delete(msgId);
            PusheLogger.logDebug("Failed upstream message dropped from DB and message rescheduled with a new msgId",
                new LogExtras(
                    "Failed Message ID= ", msgId,
                    "New Message ID= ", newMessageId,
                    "Message Data=", oldMessage.toJson()
                )
            );
        }
        else if (error.contains("MessageTooBig"))
        {
            DataMessage oldMessage = UpstreamDao.getInstance(context).find(msgId);
            if(oldMessage == null) return;
            UpstreamDao.getInstance(context).delete(msgId);
            Object[] keysObjects = oldMessage.keySet().toArray();

            ArrayList<String> keysList = new ArrayList<>();
            // Only keys that are also in messageKeys can be split apart; any other field of the
            // stored message goes into neither half.
            ArrayList<String> statics = new ArrayList<>(Arrays.asList(messageKeys));
            for (int i = 0, l = keysObjects.length; i < l; i++) {
                String k = (String) keysObjects[i];
                if (statics.contains(k))
                    keysList.add(k);
            }

            // With zero or one such key there is nothing to split, so the error is logged and no
            // message is resent.
            if (keysList.size() < 2) {
                PusheLogger.logError("MessageTooBig contains only one key and can not split it.",
                    new LogExtras("type", keysList.size() > 0 ? keysList.get(0) : "is empty")

                );
                return;
            }

            int biggestSize = 0;

            String biggestKey = "";
            // The largest key is chosen by JSON text length, and ties keep the first one seen. For
            // example, sizes 500, 1200 and 300 send the 1200 key alone and the other two together,
            // each half under its own new id.
            for (String key : keysList) {
                JsonArray keyValue = oldMessage.getJsonArray(key);
                int valueSize = keyValue.toJson().length();
                if (valueSize > biggestSize) {
                    biggestSize = valueSize;
                    biggestKey = key;
                }
            }
            DataMessage newOne = new DataMessage();
            newOne.put(biggestKey, oldMessage.getJsonArray(biggestKey));
            sendNewMessage(newOne, context);

            DataMessage newTwo = new DataMessage();
            for (String key : keysList) {
                if (key.equals(biggestKey) || !statics.contains(key))
                    continue;
                newTwo.put(key, oldMessage.optJsonArray(key, null));
            }
            sendNewMessage(newTwo, context);
        }
        else
        {
            PusheLogger.logError("Upstream Message Failed with unexpected error- " + error,
                    new LogExtras(
                            "Message ID", msgId,
                            "Error", error
                            )
            );
        }
    }

    public void onMessageSent(String msgId) {
        PusheLogger.logInfo("Upstream Message Sent", new LogExtras("Message ID", msgId));
        // Exactly one row should match the id. Any other count is logged as a warning, but the
        // message is still counted as acked.
        int rowseffected = UpstreamDao.getInstance(context).delete(msgId);
        if (rowseffected != 1) PusheLogger.logWarning("Removing sent upstream message with msgId=" + msgId + " from DB affected " + rowseffected
                + " row instead of expected 1 row.");
        StatsTracker.increment(context, "$stats_acked_messages");
    }

    public void onMessageDeleted() {
        PusheLogger.logError("message deleted from gcm.send");
        StatsTracker.increment(context, "$stats_deleted_messages");
    }

    /**
     * Null gives false. Otherwise the result is true when the type equals one of three fixed codes
     * or parses to the NOTIFICATION code; an unparsable value is treated as -1.
     */
    public static boolean isNotificationType(String msgType) {
        if (msgType == null)
            return false;

        int messageType = -1;
        try {
            messageType = Integer.parseInt(msgType.replace("", ""));
        } catch (Exception ignored) {}
        return Constants.a("").equals(msgType) ||
                Constants.a("").equals(msgType) ||
                Constants.a("").equals(msgType) ||
                messageType == InboundMessage.Type.NOTIFICATION.code;
    }

    public GcmMessageHandler(Context context) {
        super();
        this.context = context;
    }
}
