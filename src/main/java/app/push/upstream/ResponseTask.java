/*
 * Runs a response to an upstream message as a Task. perform builds the response type's handler
 * with the GcmMessageHandler's context and passes it the response; types without a handler are
 * skipped.
 */
package app.push.upstream;

import android.content.Context;

import app.push.message.MessageResponse;
import app.client.push.task.Task;

public class ResponseTask extends Task {
    public final GcmMessageHandler handler;
    public final MessageResponse response;

    @Override
    public void perform(Context context) {
        if (response.type.responseHandler != null) {
            response.type.responseHandler.get(handler.context).onResponse(response);
        }
    }

    public ResponseTask(GcmMessageHandler handler, MessageResponse response) {
        super();
        this.handler = handler;
        this.response = response;
    }
}
