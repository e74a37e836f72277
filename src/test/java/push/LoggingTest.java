/*
 * Checks the crash-reporting path from start to finish. It stores a DSN that points at a local
 * crash report server, initialises the logger, logs a warning and an error, and then passes
 * crashes straight to the default uncaught-exception handler that init installed. It checks which
 * crashes reach the server and which are passed on to the earlier handler. The default handler,
 * the logger singleton, the preferences and the outbox's sent list are all process-wide. For that
 * reason the test records a baseline first and restores the handler and the logger in finally.
 */
package push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import crashreport.CrashReportServer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.storage.PrefStore;
import logging.CrashHandler;
import logging.PusheLogger;
import logging.SentryClient;

@RunWith(RobolectricTestRunner.class)
public class LoggingTest {
    @Test
    public void errorsAndCrashesBecomeEventsOnTheCrashReportServer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Put back in finally, so later tests in the same process do not run with the CrashHandler
        // installed.
        Thread.UncaughtExceptionHandler original = Thread.getDefaultUncaughtExceptionHandler();
        // The public key "pub" given here must appear later in the first event's auth header.
        CrashReportServer server = CrashReportServer.start("pub", 0);
        SentryClient.EventOutbox.OutboxStore outbox = SentryClient.EventOutbox.OutboxStore.instance;
        // The outbox is a static instance that may already hold events sent in this process, so
        // the final wait counts from this baseline.
        int sent = outbox.sent.size();
        try {
            Push.reset();
            // The DSN carries project 42, which the first event's project field must echo.
            PrefStore.getInstance(app).prefs.edit().putString("user_sentry_report_dsn", server.dsn(42)).commit();
            List<Throwable> handedOn = new ArrayList<>();
            // Installed before init, so every crash the CrashHandler passes on ends up in
            // handedOn.
            Thread.setDefaultUncaughtExceptionHandler((t, e) -> handedOn.add(e));

            PusheLogger.init(app);
            // log_handlers.json names no handler: the crash reporter is the only one
            assertEquals(Collections.singleton(SentryClient.instance), PusheLogger.getInstance().handlers.keySet());
            // The warning is below the reporting threshold, so the two calls together must produce
            // exactly one event, which is the count the wait below looks for.
            PusheLogger.logWarning("below ERROR: not reported");
            PusheLogger.logError("push failed");
            // The error report is sent asynchronously, so the test polls with the main looper
            // idling instead of asserting at once.
            Push.until(() -> server.events.size() == 1);

            // an app crash is reported as FATAL and handed on; a push crash is reported only; both reports have left
            // when the handler returns
            Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
            assertTrue(handler instanceof CrashHandler);
            IllegalStateException appCrash = new IllegalStateException("app crash");
            // The count is asserted right after the call, without waiting, so the report must have
            // been sent before uncaughtException returns.
            handler.uncaughtException(Thread.currentThread(), appCrash);
            assertEquals(2, server.events.size());
            RuntimeException pushCrash = new RuntimeException("push crash");
            // Only the top frame's class differs from the app crash: a class in the
            // co.ronash.pushe package makes the crash reported (as the third event, handled true)
            // but not passed on.
            pushCrash.setStackTrace(new StackTraceElement[]{new StackTraceElement("co.ronash.pushe.X", "run", "X.java", 1)});
            handler.uncaughtException(Thread.currentThread(), pushCrash);
            assertEquals(Collections.singletonList(appCrash), handedOn);
            assertEquals(3, server.events.size());
            // at a report rate of 0 a crash is not reported, but it is still handed on
            PrefStore.getInstance(app).prefs.edit().putInt("", 0).commit();
            IllegalStateException unreported = new IllegalStateException("not reported");
            handler.uncaughtException(Thread.currentThread(), unreported);
            assertEquals(Arrays.asList(appCrash, unreported), handedOn);

            // Events are in send order: index 0 is the logged error, 1 is the app crash and 2 is
            // the push crash.
            String error = server.events.get(0).json, fatal = server.events.get(1).json;
            assertEquals("42", server.events.get(0).project);
            assertTrue(server.events.get(0).auth.contains("sentry_key=pub"));
            assertTrue(error.contains("\"level\":\"error\"") && error.contains("push failed"));
            assertTrue(fatal.contains("\"level\":\"fatal\"") && fatal.contains("app crash") && fatal.contains("\"handled\":\"false\""));
            assertTrue(server.events.get(2).json.contains("\"handled\":\"true\""));
            // Three events were reported, so the outbox's sent list must grow by three from the
            // baseline.
            Push.until(() -> outbox.sent.size() == sent + 3);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(original);
            // Cleared so the next test's init builds a new logger rather than reusing this one's
            // handlers.
            PusheLogger.instance = null;
            server.stop();
        }
    }
}
