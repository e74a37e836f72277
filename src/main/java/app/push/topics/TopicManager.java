/*
 * Keeps the device's subscribed topics as one JSON map in preferences under "$#topics", with each
 * topic mapped to "1". subscribe and unsubscribe both go through updateTopic, which reads the map,
 * edits it and writes it back, while getTopics only reads it.
 */
package app.push.topics;

import android.content.Context;

import app.json.DataMessage;
import app.storage.PrefStore;

public class TopicManager{
    public volatile static TopicManager instance;

    /**
     * Double-checked locking: the volatile field makes the finished object visible to other
     * threads, and the inner check keeps two threads that both saw null from building two
     * instances.
     */
    public static TopicManager getInstance(){
        if(instance == null){
            synchronized (TopicManager.class){
                if(instance == null)
                    instance = new TopicManager();
            }
        }
        return instance;
    }

    public void subscribe(Context context, TopicRequest topicRequest){
        updateTopic(context, topicRequest.topic, 0);
    }

    public void unsubscribe(Context context, TopicRequest topicRequest){
        updateTopic(context, topicRequest.topic, 1);
    }

    /** The stored topics (topic -> "1"), or null when there are none. */
    public DataMessage getTopics(Context context) {
        return PrefStore.getInstance(context).getJsonMap("$#topics", null);
    }

    // topicAction: 0 subscribes, 1 unsubscribes
    public final void updateTopic(Context context, String topic, int topicAction){
        DataMessage topicsMessage = PrefStore.getInstance(context).getJsonMap("$#topics", null);
        if(topicsMessage == null){
            topicsMessage = new DataMessage();
        }
        // Subscribing to a topic that is already stored leaves the map unchanged, but the map is
        // still written back at the end.
        if(topicAction == 0 && topicsMessage.optString(topic, null) == null){
            topicsMessage.put(topic, "1");
        } else if(topicAction == 1){
            topicsMessage.remove(topic);
        }

        PrefStore.getInstance(context).putJsonMap("$#topics", topicsMessage);
    }
}
