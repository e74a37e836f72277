/*
 * Filters a topic subscription request against the topic store. It reads an action and a topic
 * list string from the data and turns each split piece into a TopicRequest. It keeps only the
 * topics the store reports as new for that action. If none remain the job succeeds. Otherwise it
 * writes the remaining topics back into the same data message and returns RESCHEDULE, so the next
 * run works on the reduced list.
 */
package app.tasks;

import android.content.Context;

import co.ronash.pushe.Constants;

import sdk.push.core.data.store.TopicStore;
import sdk.push.core.job.JobResult;
import sdk.push.core.job.Task;
import app.json.DataMessage;
import app.push.topics.TopicRequest;
import logging.PusheLogger;

import java.util.ArrayList;
import java.util.List;

public class SubscribeTask implements Task {
    @Override
    public JobResult execute(final Context context, DataMessage data) {

        // A null payload and a missing topic list both return FAIL instead of RESCHEDULE.
        if (data == null) {
            PusheLogger.logError("Null task passed to SubscribeTask, task execution aborted.");
            return JobResult.FAIL;
        }
        String action;
        try {
            action = data.getString(Constants.get(""));
        } catch (NumberFormatException e) {
            PusheLogger.logWarning("No action defined for SubscribeTask");
            action = Constants.get("");
        }
        TopicStore ts = new TopicStore(context);
        String topicstr = data.optString(Constants.get(""), null);
        if (topicstr == null) {
            PusheLogger.logError("No topic list given for SubscribeTask, aborting task");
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
