/*
 * Stand-in for the app's back end (backend.example/includes/...), that cannot be had.
 * A small HTTP server (the JDK's com.sun.net.httpserver) answering the eight endpoints the app calls:
 * it makes, keeps and "sends" (prints) SMS codes, checks them, issues and checks tokens, serves rates,
 * slider images, notifications and announcements from the data files (read on each request; "{base}"
 * in them becomes this server's own base URL), and computes today's Persian and Gregorian date.
 */
package backend;

import com.ibm.icu.text.SimpleDateFormat;
import com.ibm.icu.util.Calendar;
import com.ibm.icu.util.ULocale;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BackendServer {
    private static final String API = "/includes/mobiles_api/";
    private final SecureRandom random = new SecureRandom();
    private final Map<String, String> codes = new ConcurrentHashMap<>();   // number -> last SMS code
    private final Map<String, String> tokens = new ConcurrentHashMap<>();  // token -> number
    private final File data = new File(System.getProperty("backend.data", "stubs/backend/data"));
    private final File images = new File("stubs/backend/images");
    private HttpServer server;
    private ExecutorService executor;

    public static BackendServer start(int port) throws IOException {
        BackendServer b = new BackendServer();
        b.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        b.executor = Executors.newCachedThreadPool();
        b.server.setExecutor(b.executor);
        b.server.createContext("/", b::handle);
        b.server.start();
        return b;
    }

    public int port() { return server.getAddress().getPort(); }

    public String baseUrl() { return "http://127.0.0.1:" + port(); }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    /** The last SMS code sent to the number, or null. */
    public String smsCode(String number) { return codes.get(number); }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> q = query(ex.getRequestURI().getRawQuery());
            if (path.startsWith("/images/") && !path.contains("..")) {
                File f = new File(images, path.substring(8));
                if (f.isFile()) send(ex, 200, "image/png", Files.readAllBytes(f.toPath()));
                else send(ex, 404, "text/plain", "not found".getBytes());
            } else if (path.equals("/includes/api/date.php")) {
                json(ex, date());
            } else if (path.startsWith(API)) {
                String body = api(path.substring(API.length()), q);
                if (body != null) json(ex, body);
                else send(ex, 404, "text/plain", "not found".getBytes());
            } else {
                send(ex, 404, "text/plain", "not found".getBytes());
            }
        } catch (Exception e) {
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private String api(String name, Map<String, String> q) throws IOException {
        String number = q.get("number");
        switch (name) {
            case "verfiyNumber.php":
                if (number == null || !number.matches("09\\d{9}")) return "{\"status\":0}";
                String code = String.valueOf(1000 + random.nextInt(99000));
                codes.put(number, code);
                System.out.println("SMS to " + number + ": code " + code);
                return "{\"status\":1}";
            case "checkCode.php":
                if (number == null || q.get("code") == null || !q.get("code").equals(codes.get(number))) return "{\"status\":0}";
                String token = Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
                tokens.put(token, number);
                return "{\"status\":1,\"token\":" + str(token) + "}";
            case "status.php":
            case "updateNoti.php":
            case "prices.php":
            case "slider.php":
            case "notifications.php":
                String owner = q.get("token") == null ? null : tokens.get(q.get("token"));
                if (owner == null) return "{\"status\":0}";
                if (!name.equals("status.php")) return "{\"status\":1,\"data\":" + read(name.replace(".php", ".json")) + "}";
                for (String line : read("blocked.txt").split("\n")) {
                    String[] p = line.trim().split("\\s+", 2);
                    if (p[0].equals(owner)) return "{\"status\":-7,\"msg\":" + str(p.length > 1 ? p[1] : "") + "}";
                }
                return "{\"status\":1}";
            default:
                return null;
        }
    }

    private String date() {
        Date now = new Date();
        ULocale fa = new ULocale("fa_IR@calendar=persian");
        Calendar pc = Calendar.getInstance(fa); // ICU's PersianCalendar
        pc.setTime(now);
        return "{\"day\":" + str(new SimpleDateFormat("EEEE", fa).format(now))
                + ",\"shamsi_year\":" + str(String.valueOf(pc.get(Calendar.YEAR)))
                + ",\"shamsi_month\":" + str(new SimpleDateFormat("MMMM", fa).format(now))
                + ",\"shamsi_day\":" + str(String.valueOf(pc.get(Calendar.DAY_OF_MONTH)))
                + ",\"miladi\":" + str(new java.text.SimpleDateFormat("yyyy-MM-dd", Locale.US).format(now))
                + ",\"day_miladi\":" + str(new java.text.SimpleDateFormat("EEEE", Locale.US).format(now)) + "}";
    }

    private String read(String file) throws IOException {
        return new String(Files.readAllBytes(new File(data, file).toPath()), StandardCharsets.UTF_8).replace("{base}", baseUrl());
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw == null) return q;
        for (String pair : raw.split("&")) {
            int i = pair.indexOf('=');
            if (i > 0) q.put(pair.substring(0, i), pair.substring(i + 1));
        }
        return q;
    }

    private static String str(String s) {
        StringBuilder b = new StringBuilder("\"");
        for (char c : s.toCharArray()) {
            if (c == '"' || c == '\\') b.append('\\').append(c);
            else if (c < 0x20) b.append(String.format("\\u%04x", (int) c));
            else b.append(c);
        }
        return b.append('"').toString();
    }

    private static void json(HttpExchange ex, String body) throws IOException {
        send(ex, 200, "application/json; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }
}
