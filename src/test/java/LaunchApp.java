/*
 * Starts the app under Robolectric against a local back end and records what its first screen
 * shows. The back end's URL reaches the app through the backend.url system property, which is set
 * before the activity is built. The launcher activity is found by resolving a MAIN/LAUNCHER intent
 * limited to the app's own package. After the main looper has been idled repeatedly so queued work
 * can settle, the view tree is printed and drawn into a PNG. The back end is stopped in a finally
 * block even if a step fails.
 */
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import backend.BackendServer;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start: runs the back-end stand-in on a free loopback port, starts App and the launcher
 * activity, prints the screen's views and writes it to target/screenshots/launch.png.
 * Run with: mvn -q test -Dtest=LaunchApp
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchApp {

    @Test
    public void launch() throws Exception {
        BackendServer backend = BackendServer.start(0);
        // Set before the activity is built, so anything that reads backend.url while the app
        // starts gets this server's address.
        System.setProperty("backend.url", backend.baseUrl());
        try {
            android.content.Context context = RuntimeEnvironment.getApplication();
            Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.getPackageName());
            // get(0) takes the first matching activity and throws if the manifest declares no
            // launcher activity for the package.
            ResolveInfo launcher = context.getPackageManager().queryIntentActivities(main, 0).get(0);
            Class<? extends Activity> cls = Class.forName(launcher.activityInfo.name).asSubclass(Activity.class);
            // setup() takes the activity through create, start, resume and visible, so the view
            // tree is laid out with real sizes before it is drawn.
            Activity activity = Robolectric.buildActivity(cls, main).setup().get();
            // Runs 100 passes, each running queued main-thread work and then sleeping 10 ms, so
            // background threads get about a second to post more.
            for (int i = 0; i < 100; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
            System.out.println("Back end: " + backend.baseUrl() + "\nScreen: " + activity.getClass().getName());
            View root = activity.getWindow().getDecorView();
            print(root, "");
            // createBitmap throws on a zero width or height, so this depends on the decor view
            // having been laid out by setup().
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            File png = new File("target/screenshots/launch.png");
            // Creates target/screenshots when it is missing; FileOutputStream overwrites the PNG
            // from any earlier run.
            png.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screenshot: " + png.getAbsolutePath());
        } finally {
            backend.stop();
        }
    }

    /**
     * Prints one line per view, depth first, indenting two spaces per level. Each line gives the
     * class, the resource id name, the text for TextViews, the size, and "(hidden)" unless the
     * view is VISIBLE.
     */
    static void print(View view, String indent) {
        // View.NO_ID is -1, so views without an id get no name part.
        String id = view.getId() > 0 ? " #" + view.getResources().getResourceEntryName(view.getId()) : "";
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        String shown = view.getVisibility() == View.VISIBLE ? "" : " (hidden)";
        System.out.println(indent + view.getClass().getSimpleName() + id + text + " " + view.getWidth() + "x" + view.getHeight() + shown);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i), indent + "  ");
        }
    }
}
