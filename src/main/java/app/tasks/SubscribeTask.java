package app.tasks;

import android.content.Context;

import co.ronash.pushe.Constants;

import sdk.push.core.data.store.TopicStore;
import sdk.push.core.job.JobResult;
import sdk.push.core.job.Task;
import sdk.push.core.message.DataMessage;
import app.push.topics.TopicRequest;
import sdk.push.core.util.log.SdkLogger;

import java.util.ArrayList;
import java.util.List;

public class SubscribeTask implements Task {
    @Override
    public JobResult execute(final Context context, DataMessage data) {

        if (data == null) {
            SdkLogger.logError("Null task passed to SubscribeTask, task execution aborted.");
            return JobResult.FAIL;
        }
        String action;
        try {
            action = data.getString(Constants.get(""));
        } catch (NumberFormatException e) {
            SdkLogger.logWarning("No action defined for SubscribeTask");
            action = Constants.get("");
        }
        TopicStore ts = new TopicStore(context);
        String topicstr = data.getString(Constants.get(""), (String) null);
        if (topicstr == null) {
            SdkLogger.logError("No topic list given for SubscribeTask, aborting task");
            return JobResult.FAIL;
        }

        List<TopicRequest> newTopics = new ArrayList<>();
        String[] topicstrlist = topicstr.split("");
        for (int i = 0; i < topicstrlist.length; i++)
            newTopics.add(new TopicRequest(topicstrlist[i]));
        newTopics = ts.filterNewTopics(action, newTopics);
        if (newTopics.size() == 0)
            return JobResult.SUCCESS;
        else {
            data.put(Constants.get(""), ts.serializeTopics(newTopics));
            return JobResult.RESCHEDULE;
        }

    }
}
