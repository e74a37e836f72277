package sellefen.ir.talaclinicfars;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;

import backend.BackendServer;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.Set;
import java.util.function.BooleanSupplier;

import app.callbacks.ApiClient;
import okhttp3.Request;

import org.json.JSONObject;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Starts the back-end stand-in on loopback and points the app at it. */
public abstract class AppTestBase {

    static BackendServer backend;
    /** The home screens a test made, whose timers are stopped after it. */
    final Set<HomeActivity> homes = new HashSet<>();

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

    @After
    public void stopTimers() {
        for (HomeActivity home : homes) home.timer.cancel();
    }

    /** Logs the number in at the back end as the app would, and gives its token. */
    static String login(String number) throws Exception {
        get("/includes/mobiles_api/verfiyNumber.php?number=" + number);
        return new JSONObject(get("/includes/mobiles_api/checkCode.php?code=" + backend.smsCode(number) + "&number=" + number)).getString("token");
    }

    /** Asks the back end for the path after its base URL; gives the body. */
    static String get(String path) throws IOException {
        Request request = new Request.Builder().url(backend.baseUrl() + path).build();
        return ApiClient.sharedClient.newCall(request).execute().body().string();
    }

    /** Restarts the back end on a copy of its data folder, which the calling test may rewrite; gives the copy. */
    static File copyData() throws Exception {
        File data = Files.createTempDirectory("backend").toFile();
        data.deleteOnExit();
        for (File f : new File("stubs/backend/data").listFiles()) {
            Files.copy(f.toPath(), new File(data, f.getName()).toPath());
            new File(data, f.getName()).deleteOnExit();
        }
        System.setProperty("backend.data", data.getPath());
        backend.stop();
        startBackend();
        System.clearProperty("backend.data");
        return data;
    }

    /** Logs the number in and starts the app: MainActivity loads the rates, and HomeActivity starts with the intent it made. */
    ActivityController<HomeActivity> home(String number) throws Exception {
        App.saveLogin(login(number), number);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        homes.add(home.get());
        return home;
    }

    /** The centre pixel of an image. */
    static int centre(Drawable image) {
        Bitmap b = ((BitmapDrawable) image).getBitmap();
        return b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
    }

    /** An image file that the back end serves. */
    static Drawable served(String file) throws IOException {
        byte[] png = Files.readAllBytes(new File("stubs/backend/images/" + file).toPath());
        return new BitmapDrawable(null, BitmapFactory.decodeByteArray(png, 0, png.length));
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
