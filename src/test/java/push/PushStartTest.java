package push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.job.fallback.TaskScheduler;
import app.tasks.ServerRegisterTask;
import logging.PusheLogger;
import sdk.push.core.job.JobExecutor;
import sellefen.ir.talaclinicfars.HomeActivity;

@RunWith(RobolectricTestRunner.class)
public class PushStartTest {
    @Test
    public void homeScreenStartsLoggerSchedulerAndRegistration() throws Exception {
        Application app = Core.start(false);
        System.setProperty("backend.url", "http://127.0.0.1:9"); // the home screen's own requests fail at once
        try {
            Robolectric.buildActivity(HomeActivity.class, new Intent(app, HomeActivity.class).putExtra("x", 0)).create();
        } finally {
            System.clearProperty("backend.url");
        }
        assertTrue(PusheLogger.getInstance().initialized);
        // no Google Play services: the fallback scheduler keeps ServerRegisterTask in _task_table (type 1 = network) behind
        // its alarm; the scheduling is done off the UI thread
        assertTrue(JobExecutor.getInstance(app).scheduler instanceof TaskScheduler.JobSchedulerAdapter);
        Push.until(() -> shadowOf(app.getSystemService(AlarmManager.class)).getNextScheduledAlarm() != null);
        assertEquals("[" + ServerRegisterTask.class.getName() + "|1|0]",
                Core.rows(app, "SELECT tag, task_type, back_off_count FROM _task_table").toString());
    }
}
