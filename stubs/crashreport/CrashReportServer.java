/*
 * Stand-in for the crash-report (Sentry-style) server that logging.EventSender posts to, which cannot be had.
 * A small HTTP receiver (the JDK's com.sun.net.httpserver) on loopback: it accepts POST /api/<project>/store/
 * with an X-Sentry-Auth header, keeps each event and answers 200; any other request gets 404. The DSN to give the
 * app is dsn(project).
 */
package crashreport;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CrashReportServer {
    private static final Pattern STORE = Pattern.compile("/api/(\\d+)/store/");

    /** One stored event: its project, the auth header and the JSON body. */
    public static class Event {
        public final String project, auth, json;

        Event(String project, String auth, String json) {
            this.project = project;
            this.auth = auth;
            this.json = json;
        }
    }

    public final String publicKey;
    public final List<Event> events = new CopyOnWriteArrayList<>();
    private final HttpServer server;

    private CrashReportServer(String publicKey, int port) throws IOException {
        this.publicKey = publicKey;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static CrashReportServer start(String publicKey, int port) throws IOException {
        return new CrashReportServer(publicKey, port);
    }

    public int port() { return server.getAddress().getPort(); }

    public String dsn(int project) { return "http://" + publicKey + ":secret@127.0.0.1:" + port() + "/" + project; }

    public void stop() { server.stop(0); }

    private void handle(HttpExchange ex) throws IOException {
        Matcher m = STORE.matcher(ex.getRequestURI().getPath());
        String auth = ex.getRequestHeaders().getFirst("X-Sentry-Auth");
        int status;
        if (!"POST".equals(ex.getRequestMethod()) || !m.matches()) {
            status = 404;
        } else {
            events.add(new Event(m.group(1), auth, read(ex.getRequestBody())));
            status = 200;
        }
        ex.sendResponseHeaders(status, -1);
        ex.close();
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }
}
