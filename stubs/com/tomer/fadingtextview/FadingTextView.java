// Stand-in for the FadingTextView library: a TextView that shows the first of its texts and, when it has more, fades
// to the next one every few seconds.
package com.tomer.fadingtextview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class FadingTextView extends TextView {
    private static final long TIMEOUT = 15000, FADE = 500;

    private String[] texts;
    private int position;
    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            animate().alpha(0f).setDuration(FADE).withEndAction(new Runnable() {
                @Override
                public void run() {
                    position = (position + 1) % texts.length;
                    setText(texts[position]);
                    animate().alpha(1f).setDuration(FADE);
                    postDelayed(next, TIMEOUT);
                }
            });
        }
    };

    public FadingTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Shows texts[0] now and cycles through the rest. */
    public void setTexts(String[] texts) {
        removeCallbacks(next);
        this.texts = texts;
        position = 0;
        setText(texts[0]);
        if (texts.length > 1)
            postDelayed(next, TIMEOUT);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(next);
        super.onDetachedFromWindow();
    }
}
