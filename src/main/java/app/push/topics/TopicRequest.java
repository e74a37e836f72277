/*
 * Carries the topic name that TopicManager subscribes or unsubscribes; TopicManager never reads
 * extra.
 */
package app.push.topics;

public class TopicRequest {
    public String topic;
    public String extra;

    public TopicRequest(){

    }

    public TopicRequest(String topic){
        this.topic = topic;
    }

    public TopicRequest(String topic, String extra){
        this.topic = topic;
        this.extra = extra;
    }
}
