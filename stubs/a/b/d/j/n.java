// Stand-in for the support library's text auto-size helper (a.b.d.j.n): hands on to the framework's uniform auto-size.
package a.b.d.j;

import android.os.Build;
import android.widget.TextView;

public final class n {

    /** Uniform auto-size from min to max in steps of step, in the TypedValue unit given; a no-op before API 26. */
    public static void a(TextView textView, int min, int max, int step, int unit) {
        if (Build.VERSION.SDK_INT >= 26)
            textView.setAutoSizeTextTypeUniformWithConfiguration(min, max, step, unit);
    }
}
