// Stand-in for the FadingTextView library: a TextView that shows the first of the texts it is given (the library would
// fade on through the rest).
package com.tomer.fadingtextview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class FadingTextView extends TextView {

    public FadingTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Shows texts[0]. */
    public void setTexts(String[] texts) {
        setText(texts[0]);
    }
}
