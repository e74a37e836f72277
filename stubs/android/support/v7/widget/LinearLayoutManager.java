// Stand-in for the support library's LinearLayoutManager: tells the stand-in RecyclerView to stack its items vertically.
package android.support.v7.widget;

import android.content.Context;

public class LinearLayoutManager extends RecyclerView.LayoutManager {
    public static final int VERTICAL = 1;

    /** Only VERTICAL is laid out; the value is kept for the description. */
    private int orientation;

    public LinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        this.orientation = orientation;
    }

    /** Sets the orientation. */
    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{orientation=" + orientation + ", spans=" + spans() + "}";
    }
}
