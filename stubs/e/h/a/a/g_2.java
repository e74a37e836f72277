// Stand-in for the sliding menu library (e.h.a.a.g_2, built with g_2.a_2): a menu view laid over the content that fades
// in when the open view is clicked and fades out (then GONE) when the close view is clicked, telling its listener.
package e.h.a.a;

import android.view.View;
import android.view.animation.BounceInterpolator;

public class g_2 {
    private static final long DURATION = 300;

    private final a_2 builder;
    private boolean opened;

    public static class a_2 {
        private final View menuView, closeView, openView;
        /** Delay in ms before the open or close animation starts. */
        public long g;
        /** The action-bar view, which bounces when the menu has closed. */
        public View d;
        /** Start closed. */
        public boolean j;
        /** Told when the menu has opened or closed. */
        public e.h.a.b.a_2 e;

        public a_2(View menuView, View closeView, View openView) {
            this.menuView = menuView;
            this.closeView = closeView;
            this.openView = openView;
        }
    }

    /** The second argument is not used. */
    public g_2(a_2 builder, Object unused) {
        this.builder = builder;
        builder.openView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                open();
            }
        });
        builder.closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
        opened = !builder.j;
        if (builder.j)
            builder.menuView.setVisibility(View.GONE);
    }

    /** After the delay, fades the menu in, then tells the listener; nothing when it is already open. */
    public void open() {
        if (opened)
            return;
        opened = true;
        builder.menuView.setAlpha(0f);
        builder.menuView.setVisibility(View.VISIBLE);
        builder.menuView.animate().alpha(1f).setStartDelay(builder.g).setDuration(DURATION).withEndAction(new Runnable() {
            @Override
            public void run() {
                if (builder.e != null)
                    builder.e.a();
            }
        });
    }

    /** After the delay, fades the menu out and hides it, bounces the action bar, then tells the listener; nothing when it is already closed. */
    public void close() {
        if (!opened)
            return;
        opened = false;
        builder.menuView.animate().alpha(0f).setStartDelay(builder.g).setDuration(DURATION).withEndAction(new Runnable() {
            @Override
            public void run() {
                builder.menuView.setVisibility(View.GONE);
                if (builder.d != null) {
                    builder.d.setTranslationY(-builder.d.getHeight() / 3f);
                    builder.d.animate().translationY(0f).setStartDelay(0).setDuration(DURATION).setInterpolator(new BounceInterpolator());
                }
                if (builder.e != null)
                    builder.e.b();
            }
        });
    }
}
