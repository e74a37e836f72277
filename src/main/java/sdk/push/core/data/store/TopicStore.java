package sdk.push.core.data.store;

import android.content.Context;
import android.text.TextUtils;

import co.ronash.pushe.Constants;

import java.util.ArrayList;
import java.util.List;

import app.json.DataMessage;
import app.push.topics.TopicManager;
import app.push.topics.TopicRequest;

/**
 * The topics TopicManager keeps under "$#topics". The action is TopicManager's topic action as text:
 * "1" unsubscribes, any other subscribes.
 */
public class TopicStore {
    public final Context context;

    public TopicStore(Context context) {
        this.context = context;
    }

    /** The requests whose topic is not yet in the state the action asks for. */
    public List<TopicRequest> filterNewTopics(String action, List<TopicRequest> topics) {
        DataMessage subscribed = TopicManager.getInstance().getTopics(context);
        boolean unsubscribe = String.valueOf(1).equals(action);
        List<TopicRequest> rest = new ArrayList<>();
        for (TopicRequest request : topics) {
            boolean isSubscribed = subscribed != null && subscribed.containsKey(request.topic);
            if (isSubscribed == unsubscribe)
                rest.add(request);
        }
        return rest;
    }

    /** The topics joined with the separator SubscribeTask splits them by. */
    public String serializeTopics(List<TopicRequest> topics) {
        List<String> names = new ArrayList<>();
        for (TopicRequest request : topics)
            names.add(request.topic);
        return TextUtils.join(Constants.get(""), names);
    }
}
