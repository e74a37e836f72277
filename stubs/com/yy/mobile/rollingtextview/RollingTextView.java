// Stand-in for the RollingTextView library: a plain TextView; the duration of the library's rolling animation is kept,
// but new text shows at once.
package com.yy.mobile.rollingtextview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class RollingTextView extends TextView {
    private long duration;

    public RollingTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAnimationDuration(long duration) {
        this.duration = duration;
    }
}
