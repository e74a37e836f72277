/*
 * Checks how an upstream message is kept until GCM answers. UpstreamSender sends through
 * GoogleCloudMessaging and stores a row in UpstreamDao. The test covers three outcomes. When the
 * listener service reports the message sent, the row goes. On SERVICE_NOT_AVAILABLE the row also
 * goes, but the message stays in MessageRepository under a new id and an UpstreamSendTask job is
 * scheduled. A send that throws keeps the message pending under its own id and schedules the job
 * with that id in its data.
 */
package push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import co.ronash.pushe.service.PusheGcmListenerService;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.json.DataMessage;
import app.push.core.messages.model.UpstreamMessage;
import app.push.upstream.UpstreamSender;
import app.storage.UpstreamDao;
import app.tasks.UpstreamSendTask;
import sdk.push.core.InstanceIdManager;
import sdk.push.core.job.JobExecutor;
import sdk.push.core.job.JobResult;
import sdk.push.core.messaging.MessageRepository;

@RunWith(RobolectricTestRunner.class)
public class UpstreamTest {
    /**
     * Each message carries one data pair, k=v, which the test looks for on the wire and in
     * storage.
     */
    static UpstreamMessage message(String id) {
        UpstreamMessage message = new UpstreamMessage();
        message.messageId = id;
        message.getMessageData().put("k", "v");
        return message;
    }

    /**
     * Job keys begin with the task's class name; get throws NoSuchElementException when no such
     * job is scheduled.
     */
    static String sendTask(JobExecutor executor) {
        return executor.jobs.getAll().keySet().stream()
                .filter(t -> t.startsWith(UpstreamSendTask.class.getName())).findFirst().get();
    }

    @Test
    public void sentMessagesAreStoredUntilGcmAnswers() throws Exception {
        Application app = Core.start(false);
        UpstreamDao dao = UpstreamDao.getInstance(app);
        GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(app);
        new UpstreamSender(app).sendMessage(message("m1"));
        assertEquals("m1", gcm.sent.get(0).msgId);
        assertEquals("v", gcm.sent.get(0).data.getString("k"));
        assertTrue(dao.containsMessage("m1"));
        // GCM tells the listener service it was sent: the row goes
        Robolectric.buildService(PusheGcmListenerService.class, Core.startedService(app, PusheGcmListenerService.class))
                .create().startCommand(0, 1);
        // The service removes the row off the test thread, so the test polls.
        Push.until(() -> !dao.containsMessage("m1"));

        // SERVICE_NOT_AVAILABLE: the stored message is sent again under a new id (UpstreamSendTask) and its row goes
        new UpstreamSender(app).sendMessage(message("m2"));
        // onSendError is called directly, and the assertions follow without waiting.
        Robolectric.setupService(PusheGcmListenerService.class).onSendError("m2", "SERVICE_NOT_AVAILABLE");
        assertFalse(dao.containsMessage("m2"));
        Set<String> pending = MessageRepository.getInstance().store(app).getAll().keySet();
        assertEquals(1, pending.size());
        // One pending message, and not under "m2", so it was stored again under a new id.
        assertFalse(pending.contains("m2"));
        JobExecutor executor = JobExecutor.getInstance(app);
        // UpstreamSendTask stops at :35: the hidden type key "" holds the message id, not "UPSTREAM"
        assertEquals(JobResult.FAIL, executor.execute(sendTask(executor)));
        // A failed run leaves the pending messages unchanged.
        assertEquals(pending, MessageRepository.getInstance().store(app).getAll().keySet());

        // a send that throws (no sender id) keeps the message pending and schedules UpstreamSendTask
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.remove(InstanceIdManager.SENDER_ID_META);
        new UpstreamSender(app).sendMessage(message("m3"));
        assertEquals("v", MessageRepository.getInstance().getMessage(app, "m3").getString("k"));
        // The count stays at 2, so "m3" never reached GCM.
        assertEquals(2, gcm.sent.size());
        // The scheduled job's stored JSON names "m3" inside its "data" object.
        assertEquals("m3", DataMessage.parse(executor.jobs.getString(sendTask(executor), null)).getDataMessage("data").getString(""));

    }
}
