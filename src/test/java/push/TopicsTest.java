/*
 * Checks how topics are kept and when SubscribeTask is done. TopicManager stores subscribed topics
 * in the preferences under "$#topics" as a JSON map. SubscribeTask returns RESCHEDULE while any
 * listed topic is not yet in the state its action asks for. It also writes back only the topics
 * still left to do.
 */
package push;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.json.DataMessage;
import app.push.topics.TopicManager;
import app.push.topics.TopicRequest;
import app.storage.PrefStore;
import app.tasks.SubscribeTask;
import sdk.push.core.job.JobResult;

@RunWith(RobolectricTestRunner.class)
public class TopicsTest {
    @Test
    public void topicsAreKeptAndSubscribeTaskReschedulesWithTheRest() {
        Application app = RuntimeEnvironment.getApplication();
        Push.reset();
        TopicManager topics = TopicManager.getInstance();
        topics.subscribe(app, new TopicRequest("a"));
        topics.subscribe(app, new TopicRequest("news"));
        topics.unsubscribe(app, new TopicRequest("news"));
        // "news" was subscribed and then unsubscribed, so only "a" remains, with value "1".
        assertEquals("{\"a\":\"1\"}", PrefStore.getInstance(app).getString("$#topics", null));

        // Hidden keys: action and topic list share key "", and split("") gives one topic per character
        DataMessage data = new DataMessage();
        data.put("", "abc");
        // "a" is already subscribed but "b" and "c" are not, so the task reschedules, and the data
        // keeps only "bc".
        assertEquals(JobResult.RESCHEDULE, new SubscribeTask().execute(app, data));
        assertEquals("bc", data.getString(""));
        topics.subscribe(app, new TopicRequest("b"));
        topics.subscribe(app, new TopicRequest("c"));
        // Once "b" and "c" are subscribed, nothing is left to do, so the task succeeds.
        assertEquals(JobResult.SUCCESS, new SubscribeTask().execute(app, data));

        // action "1" unsubscribes: a subscribed topic is still to do
        topics.subscribe(app, new TopicRequest("1"));
        data.put("", "1");
        // The data now names topic "1" with the unsubscribe action; the topic is still subscribed,
        // so the task reschedules until it is removed.
        assertEquals(JobResult.RESCHEDULE, new SubscribeTask().execute(app, data));
        topics.unsubscribe(app, new TopicRequest("1"));
        assertEquals(JobResult.SUCCESS, new SubscribeTask().execute(app, data));
    }
}
