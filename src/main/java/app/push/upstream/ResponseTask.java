package app.push.upstream;

import android.content.Context;

import app.push.message.MessageResponse;
import app.push.task.JobTask;

public class ResponseTask extends JobTask {
    public final GcmMessageHandler handler;
    public final MessageResponse response;

    @Override
    public void run(Context context) {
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
