package sellefen.ir.talaclinicfars;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import backend.BackendServer;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.json.JSONObject;

import org.junit.AfterClass;
import org.junit.BeforeClass;

/** Starts the back-end stand-in on loopback and points the app at it. */
public abstract class AppTestBase {

    static BackendServer backend;

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = BackendServer.start(0);
        System.setProperty("backend.url", backend.baseUrl());
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
        System.clearProperty("backend.url");
    }

    /** Logs the number in at the back end as the app would, and gives its token. */
    static String login(String number) throws Exception {
        get("verfiyNumber.php?number=" + number);
        return new JSONObject(get("checkCode.php?code=" + backend.smsCode(number) + "&number=" + number)).getString("token");
    }

    static String get(String path) throws IOException {
        Request request = new Request.Builder().url(backend.baseUrl() + "/includes/mobiles_api/" + path).build();
        return new OkHttpClient().newCall(request).execute().body().string();
    }

    /** Runs the main looper until the condition holds; fails after 10 s. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            Thread.sleep(10);
        }
    }
}
