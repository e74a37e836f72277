/*
 * Follows GCM registration. Pushe.initialize starts it, and the test waits until InstanceIdManager
 * reports token state 1. It then checks that the saved token is 152 characters long, that the
 * saved instance id matches InstanceID's and that a broadcast with action <package>.broadcast was
 * sent. Finally it runs ServerRegisterTask once directly and expects one upstream GCM message
 * addressed to the sender, a RESCHEDULE result and the state still at 1.
 */
package push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import co.ronash.pushe.Pushe;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.android.gms.iid.InstanceID;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.tasks.ServerRegisterTask;
import sdk.push.core.InstanceIdManager;
import sdk.push.core.job.JobResult;

@RunWith(RobolectricTestRunner.class)
public class RegistrationTest {
    @Test
    public void gcmTokenIsFetchedThenRegistrationGoesUpstream() throws Exception {
        Application app = Core.start(true);
        InstanceIdManager ids = InstanceIdManager.getInstance(app);
        // token state 0: ServerRegisterTask schedules GcmRegisterTask, which saves id and token (state 1) and tells the app
        Pushe.initialize(app, true);
        // The token is fetched by a scheduled task, so the test polls until the state changes.
        Push.until(() -> ids.getTokenState() == 1);
        assertEquals(152, ids.getToken().length());
        assertEquals(InstanceID.getInstance(app).getId(), ids.getInstanceId());
        assertTrue(shadowOf(app).getBroadcastIntents().stream()
                .anyMatch(i -> (app.getPackageName() + ".broadcast").equals(i.getAction())));

        // state 1: the registration is sent upstream; nothing sets state 2, so the job asks to run again
        assertEquals(JobResult.RESCHEDULE, new ServerRegisterTask().execute(app, null));
        GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(app);
        // Exactly one upstream message, so the registration was the only thing sent.
        assertEquals(1, gcm.sent.size());
        assertEquals("local-sender-id@gcm.googleapis.com", gcm.sent.get(0).to);
        assertEquals(1, ids.getTokenState());
    }
}
