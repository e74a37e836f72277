// Stand-in for the Guillotine menu library's GuillotineAnimation (built with its GuillotineBuilder): a menu view laid
// over the content that fades in when the open view is clicked and fades out (then GONE) when the close view is
// clicked, telling its listener.
package com.yalantis.guillotine.animation;

import android.view.View;
import android.view.animation.BounceInterpolator;

import com.yalantis.guillotine.interfaces.GuillotineListener;

public class GuillotineAnimation {
    private static final long DURATION = 300;

    private final GuillotineBuilder builder;
    private boolean opened;

    public static class GuillotineBuilder {
        private final View menuView, closeView, openView;
        private long startDelay;
        private View actionBarView;
        private boolean closedOnStart;
        private GuillotineListener listener;

        public GuillotineBuilder(View menuView, View closeView, View openView) {
            this.menuView = menuView;
            this.closeView = closeView;
            this.openView = openView;
        }

        /** Delay in ms before the open or close animation starts. */
        public GuillotineBuilder setStartDelay(long startDelay) {
            this.startDelay = startDelay;
            return this;
        }

        /** The action-bar view, which bounces when the menu has closed. */
        public GuillotineBuilder setActionBarViewForAnimation(View actionBarView) {
            this.actionBarView = actionBarView;
            return this;
        }

        /** Start closed. */
        public GuillotineBuilder setClosedOnStart(boolean closedOnStart) {
            this.closedOnStart = closedOnStart;
            return this;
        }

        /** Told when the menu has opened or closed. */
        public GuillotineBuilder setGuillotineListener(GuillotineListener listener) {
            this.listener = listener;
            return this;
        }

        public GuillotineAnimation build() {
            return new GuillotineAnimation(this);
        }
    }

    private GuillotineAnimation(GuillotineBuilder builder) {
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
        opened = !builder.closedOnStart;
        if (builder.closedOnStart)
            builder.menuView.setVisibility(View.GONE);
    }

    /** After the delay, fades the menu in, then tells the listener; nothing when it is already open. */
    public void open() {
        if (opened)
            return;
        opened = true;
        builder.menuView.setAlpha(0f);
        builder.menuView.setVisibility(View.VISIBLE);
        builder.menuView.animate().alpha(1f).setStartDelay(builder.startDelay).setDuration(DURATION).withEndAction(new Runnable() {
            @Override
            public void run() {
                if (builder.listener != null)
                    builder.listener.onGuillotineOpened();
            }
        });
    }

    /** After the delay, fades the menu out and hides it, bounces the action bar, then tells the listener; nothing when it is already closed. */
    public void close() {
        if (!opened)
            return;
        opened = false;
        builder.menuView.animate().alpha(0f).setStartDelay(builder.startDelay).setDuration(DURATION).withEndAction(new Runnable() {
            @Override
            public void run() {
                builder.menuView.setVisibility(View.GONE);
                if (builder.actionBarView != null) {
                    builder.actionBarView.setTranslationY(-builder.actionBarView.getHeight() / 3f);
                    builder.actionBarView.animate().translationY(0f).setStartDelay(0).setDuration(DURATION).setInterpolator(new BounceInterpolator());
                }
                if (builder.listener != null)
                    builder.listener.onGuillotineClosed();
            }
        });
    }
}
