/*
 * Tracks a RecyclerView's scroll within a band from 0 to about the toolbar height. On every scroll
 * event, the clamped offset is passed to subclasses through onOffsetChanged.
 */
package vn.valrevel.baotoday.Utils;

import android.content.Context;
import android.content.res.TypedArray;

import androidx.recyclerview.widget.RecyclerView;

public abstract class ScrollOffsetListener extends RecyclerView.OnScrollListener {
    public abstract void onOffsetChanged(int offset);

    private int scrollOffset = 0;
    private int toolbarHeight;

    public ScrollOffsetListener(Context context) {
        TypedArray ta = context.obtainStyledAttributes(new int[]{android.R.attr.actionBarSize});
        // The action bar size in pixels plus 10, for example 168 + 10 = 178.
        toolbarHeight = (int) ta.getDimension(0, 0.0f) + 10;
        ta.recycle();
    }

    private void clampScrollOffset() {
        if (scrollOffset > toolbarHeight) {
            scrollOffset = toolbarHeight;
        } else if (scrollOffset < 0) {
            scrollOffset = 0;
        }
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        // Clamping and reporting happen before dy is added, so each report reflects the previous
        // event. At 170 with dy 20, the offset becomes 190, and the next event clamps it to 178
        // before reporting.
        clampScrollOffset();
        onOffsetChanged(scrollOffset);

        if ((scrollOffset < toolbarHeight && dy > 0) ||
                (scrollOffset > 0 && dy < 0)) {
            scrollOffset += dy;
        }
    }
}
