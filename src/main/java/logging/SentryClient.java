package logging;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.net.HttpURLConnection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import javax.net.ssl.HttpsURLConnection;

/**
 * The embedded crash reporter. With a DSN (http://key:secret@host:port/project) it is a LogHandler of
 * PusheLogger for ERROR and up: each record becomes a JSON event, kept in the outbox and posted by EventSender.
 * An empty DSN leaves it off.
 */
public class SentryClient implements LogHandler {
    public static volatile SentryClient instance;

    public final Context context;
    public final Uri dsn;
    public final String baseUrl;
    public final boolean trustAllHosts;
    public final ExecutorService executor = Executors.newSingleThreadExecutor();

    public SentryClient(Context context, Uri dsn) {
        this.context = context;
        this.dsn = dsn;
        this.baseUrl = dsn.getScheme() + "://" + dsn.getHost() + (dsn.getPort() == -1 ? "" : ":" + dsn.getPort());
        this.trustAllHosts = "0".equals(dsn.getQueryParameter("verify_ssl"));
    }

    public static void init(Context context, String dsn) {
        if (dsn == null || dsn.isEmpty()) {
            log("No DSN, crash reporting is off");
            return;
        }
        PusheLogger logger = PusheLogger.getInstance();
        synchronized (logger) {
            instance = new SentryClient(context.getApplicationContext(), Uri.parse(dsn));
            logger.addHandler(instance, LogLevel.ERROR);
        }
    }

    public static void applyTrustAll(HttpURLConnection connection) {
        if (connection instanceof HttpsURLConnection)
            ((HttpsURLConnection) connection).setHostnameVerifier(new TrustAllHostnameVerifier());
    }

    public static String authHeader(Uri dsn) {
        String[] keys = String.valueOf(dsn.getUserInfo()).split(":", 2);
        return "Sentry sentry_version=7,sentry_client=pushe-android,sentry_timestamp=" + System.currentTimeMillis() / 1000
                + ",sentry_key=" + keys[0] + (keys.length > 1 ? ",sentry_secret=" + keys[1] : "");
    }

    public static void log(String text) {
        Log.d(PusheLogger.TAG, "CrashReporting: " + text);
    }

    /** A FATAL event is waited for (up to 5 s): after a crash the default handler ends the process. */
    @Override
    public void onLog(LogRecord record) {
        try {
            SentryEvent event = new SentryEvent(record);
            EventOutbox.OutboxStore.instance.add(event);
            EventSender sender = new EventSender(this, event);
            if (record.getLevel() == LogLevel.FATAL)
                executor.submit(sender).get(5, TimeUnit.SECONDS);
            else
                executor.execute(sender);
        } catch (JSONException | InterruptedException | ExecutionException | TimeoutException e) {
            log("Event not built or not sent: " + e);
        }
    }

    /** One crash-report event and its JSON body. */
    public static class SentryEvent {
        public final String id = UUID.randomUUID().toString().replace("-", "");
        public final String json;

        public SentryEvent(LogRecord record) throws JSONException {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
            JSONObject extra = new JSONObject();
            extra.put("Log Message", record.getMessage());
            if (record.extras != null)
                for (String key : record.extras)
                    extra.put(key, record.extras.getBundle().getString(key));
            JSONObject event = new JSONObject()
                    .put("event_id", id)
                    .put("timestamp", format.format(new Date(record.timestamp)))
                    .put("level", record.getLevel().name().toLowerCase(Locale.US))
                    .put("logger", PusheLogger.TAG)
                    .put("platform", "java")
                    .put("message", record.getFormattedMessage())
                    .put("tags", new JSONObject().put("handled", String.valueOf(record.handled)))
                    .put("extra", extra);
            if (record.throwable != null)
                event.put("exception", new JSONObject().put("values", new JSONArray().put(exception(record.throwable))));
            json = event.toString();
        }

        static JSONObject exception(Throwable throwable) throws JSONException {
            JSONArray frames = new JSONArray();
            StackTraceElement[] trace = throwable.getStackTrace();
            for (int i = trace.length - 1; i >= 0; i--) {
                frames.put(new JSONObject().put("module", trace[i].getClassName()).put("function", trace[i].getMethodName())
                        .put("filename", trace[i].getFileName()).put("lineno", trace[i].getLineNumber()));
            }
            return new JSONObject().put("type", throwable.getClass().getName()).put("value", throwable.getMessage())
                    .put("stacktrace", new JSONObject().put("frames", frames));
        }
    }

    public static class EventOutbox {
        /** Events waiting to go out, and those sent or failed. */
        public static class OutboxStore {
            public static final OutboxStore instance = new OutboxStore();

            public final List<SentryEvent> pending = new ArrayList<>();
            public final List<SentryEvent> sent = new ArrayList<>();
            public final List<SentryEvent> failed = new ArrayList<>();

            public synchronized void add(SentryEvent event) {
                pending.add(event);
            }

            public synchronized void markSent(SentryEvent event) {
                pending.remove(event);
                sent.add(event);
            }

            public synchronized void markFailed(SentryEvent event) {
                pending.remove(event);
                failed.add(event);
            }
        }
    }
}
