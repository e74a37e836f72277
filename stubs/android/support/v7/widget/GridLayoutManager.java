// Stand-in for the support library's GridLayoutManager: tells the stand-in RecyclerView to lay its items out in rows of
// spanCount equal cells.
package android.support.v7.widget;

import android.content.Context;

public class GridLayoutManager extends LinearLayoutManager {
    private final int spanCount;

    public GridLayoutManager(Context context, int spanCount) {
        super(context, VERTICAL, false);
        this.spanCount = spanCount;
    }

    @Override
    int spans() {
        return spanCount;
    }
}
