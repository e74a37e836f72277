/*
 * Keeps upstream messages that wait to be sent again in a private SharedPreferences file, as JSON
 * strings keyed by message id, behind a lazily made singleton. An UpstreamMessage is stored as its
 * message data under its own id, read back with getMessage as a parsed DataMessage, and dropped
 * with removeMessage once it is no longer pending. Both writes are committed synchronously.
 */
package sdk.push.core.messaging;

import android.content.Context;
import android.content.SharedPreferences;

import app.json.DataMessage;
import app.json.JsonException;
import app.push.core.messages.model.UpstreamMessage;

/** Upstream messages waiting to be sent again, kept by message id so they survive a restart. */
public class MessageRepository {
    public static volatile MessageRepository instance;

    public static class MessageNotFoundException extends Exception {
        public MessageNotFoundException(String message) {
            super(message);
        }
    }

    /**
     * Double-checked locking on the volatile field, so that threads racing on the first call still
     * share one repository.
     */
    public static MessageRepository getInstance() {
        if (instance == null) {
            synchronized (MessageRepository.class) {
                if (instance == null)
                    instance = new MessageRepository();
            }
        }
        return instance;
    }

    public final SharedPreferences store(Context context) {
        return context.getSharedPreferences("co.ronash.pushe.pending_messages", Context.MODE_PRIVATE);
    }

    public void addPendingRefactoredMessage(Context context, DataMessage message, String messageId) {
        // commit() writes synchronously, so the message is on disk before this returns; storing a
        // second message under the same id replaces the first.
        store(context).edit().putString(messageId, message.toJson()).commit();
    }

    public void addPendingMessage(Context context, UpstreamMessage message) {
        addPendingRefactoredMessage(context, message.getMessageData(), message.messageId);
    }

    public DataMessage getMessage(Context context, String msgId) throws MessageNotFoundException {
        // A null id is treated as not found instead of being passed to the store.
        String json = msgId == null ? null : store(context).getString(msgId, null);
        if (json == null)
            throw new MessageNotFoundException("No pending message with id " + msgId);
        try {
            return DataMessage.parse(json);
        } catch (JsonException e) {
            throw new MessageNotFoundException("Pending message " + msgId + " is not readable");
        }
    }

    public void removeMessage(Context context, String msgId) {
        store(context).edit().remove(msgId).commit();
    }
}
