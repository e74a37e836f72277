// Stand-in for the support library's TextViewCompat: hands on to the framework's uniform auto-size.
package android.support.v4.widget;

import android.os.Build;
import android.widget.TextView;

public final class TextViewCompat {

    /** Uniform auto-size from min to max in steps of step, in the TypedValue unit given; a no-op before API 26. */
    public static void setAutoSizeTextTypeUniformWithConfiguration(TextView textView, int min, int max, int step, int unit) {
        if (Build.VERSION.SDK_INT >= 26)
            textView.setAutoSizeTextTypeUniformWithConfiguration(min, max, step, unit);
    }
}
