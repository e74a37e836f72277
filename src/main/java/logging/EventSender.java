/*
 * Posts one event's JSON to the crash-report server and records the outcome in the outbox store.
 * The endpoint and the auth header come from the client's dsn and baseUrl. A 200 status marks the
 * event sent and any other status marks it failed. An exception leaves the event unmarked and is
 * only logged.
 */
package logging;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.TimeUnit;

public class EventSender implements Runnable {

    public final SentryClient client;
    public final SentryClient.SentryEvent event;

    public EventSender(SentryClient sentryClient, SentryClient.SentryEvent sentryEvent) {
        client = sentryClient;
        event = sentryEvent;
    }

    @Override
    public void run() {
        HttpURLConnection conn = null;
        try {

            String path = client.dsn.getPath();
            // The project id is the last path segment of the dsn: a path ending in /42 gives
            // baseUrl/api/42/store/. A non-numeric segment throws, and the catch below logs it.
            int projectId = Integer.parseInt(path.substring(path.lastIndexOf("/") + 1));
            URL url = new URL(client.baseUrl + "/api/" + projectId + "/store/");

            conn = (HttpURLConnection) url.openConnection();
            if (client.trustAllHosts) {
                SentryClient.applyTrustAll(conn);
            }

            // 10 seconds, i.e. 10000 ms, used for both connecting and reading.
            int timeout = (int) TimeUnit.SECONDS.toMillis(10);
            conn.setConnectTimeout(timeout);
            conn.setReadTimeout(timeout);
            conn.setDoOutput(true);
            conn.setDoInput(true);
            conn.setRequestMethod("POST");

            conn.setRequestProperty("X-Sentry-Auth", SentryClient.authHeader(client.dsn));
            conn.setRequestProperty("User-Agent", "sentry-android/");
            conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");

            // The stream is closed before getResponseCode, which completes the request and waits
            // for the reply.
            try (OutputStream os = conn.getOutputStream()) {
                os.write(event.json.getBytes("UTF-8"));
            }
            int status = conn.getResponseCode();
            boolean success = status == HttpURLConnection.HTTP_OK;
            SentryClient.log("SendEvent status=" + status);

            if (success) {
                SentryClient.EventOutbox.OutboxStore.instance.markSent(event);
            } else {
                SentryClient.EventOutbox.OutboxStore.instance.markFailed(event);
            }

        } catch (Exception e) {
            PusheLogger.logDebug("CrashReporting: Error sending event", e);
        } finally {
            // Disconnects on every path once a connection was opened, including after a failure.
            if (conn != null)
                conn.disconnect();
        }
    }
}
