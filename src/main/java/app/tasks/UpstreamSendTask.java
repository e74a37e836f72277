/*
 * Sends one stored upstream message identified by an ID in the job data. The message is loaded
 * from MessageRepository. A null payload, an unknown ID or a message whose type field is not
 * UPSTREAM returns FAIL. An IOException or MessageException during sending returns RESCHEDULE and
 * leaves the message stored. Only a successful send removes it from the repository.
 */
package app.tasks;

import android.content.Context;

import co.ronash.pushe.Constants;

import sdk.push.core.job.JobResult;
import sdk.push.core.job.Task;
import app.json.DataMessage;
import exceptions.MessageException;
import sdk.push.core.messaging.MessageRepository;
import sdk.push.core.messaging.MessageType;
import app.push.upstream.UpstreamSender;
import logging.LogExtras;
import logging.PusheLogger;

import java.io.IOException;

public class UpstreamSendTask implements Task {
    @Override
    public JobResult execute(final Context context, DataMessage data) {
        if (data == null) {
            PusheLogger.logWarning("No data given to UpstreamSendTask, possibly because of a clean data");
            return JobResult.FAIL;
        }
        String msgId = data.optString(Constants.get(""), null);
        DataMessage message;
        try {
            message = MessageRepository.getInstance().getMessage(context, msgId);
        } catch (MessageRepository.MessageNotFoundException e) {
            PusheLogger.logError("Invalid message id given for Upstream Send Task", new LogExtras("Message ID", msgId));
            return JobResult.FAIL;
        }
        MessageType type = MessageType.UPSTREAM;
        // The enum's name is compared with the type string stored in the message.
        if (!type.name().equals(message.getString(Constants.get("")))) {
            PusheLogger.logDebug("Downstream message given for Upstream Send Task");
            return JobResult.FAIL;
        }
        try {
            new UpstreamSender(context).sendRefactoredMessageInternal(message);
        } catch (IOException | MessageException e) {
            PusheLogger.logWarning("Sending Upstream Message failed in UpstreamSendTask class- "+e.getLocalizedMessage());
            return JobResult.RESCHEDULE;
        }
        // Removal comes after the send, so a failed attempt keeps the message for the next run.
        MessageRepository.getInstance().removeMessage(context, msgId);
        return JobResult.SUCCESS;
    }
}
