/*
 * Draws one extra view, the pinned header, over the list's rows without adding it as a child.
 * onMeasure and configureHeaderView size it, onLayout and configureHeaderView place it, and
 * dispatchDraw paints it after the rows while headerVisible is set. configureHeaderView finds the
 * group that owns the first visible row and asks the adapter to fill the header for that group. It
 * then shifts the header up by as much as the next group's header has come into its space.
 */
package vn.valrevel.baotoday.model;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

/**
 * An ExpandableListView that keeps the header of the group in view pinned at its top. The next
 * group's header pushes it up and fades it out. The adapter must be a PinnedHeaderAdapter;
 * configureHeaderView is called from the list's scroll listener.
 */
public class PinnedHeaderExpListView extends ExpandableListView {
    /**
     * Not a child of the list, so it is measured, laid out and drawn by hand here.
     */
    private View headerView;
    private boolean headerVisible;
    private int headerWidth;
    private int headerHeight;

    public PinnedHeaderExpListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * requestLayout makes the new view get measured and placed before it is drawn.
     */
    public void setPinnedHeaderView(View view) {
        headerView = view;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (headerView != null) {
            // Gives the header a first size from the list's own specs; configureHeaderView
            // measures it again once it has been filled.
            measureChild(headerView, widthMeasureSpec, heightMeasureSpec);
            headerWidth = headerView.getMeasuredWidth();
            headerHeight = headerView.getMeasuredHeight();
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (headerView != null) {
            headerView.layout(0, 0, headerWidth, headerHeight);
            // Every layout pass runs the header logic again, so the header follows row changes
            // even without a scroll.
            configureHeaderView(getFirstVisiblePosition());
        }
    }

    public void configureHeaderView(int firstVisibleItem) {
        ExpandableListAdapter adapter = getExpandableListAdapter();
        if (headerView == null || adapter == null || adapter.getGroupCount() == 0) {
            return;
        }
        // -1 when the first visible row belongs to no group, and the header is then hidden.
        int group = getPackedPositionGroup(getExpandableListPosition(firstVisibleItem));
        if (group < 0) {
            headerVisible = false;
            return;
        }
        int y = 0;
        int alpha = 255;
        if (group + 1 < adapter.getGroupCount()) {
            // getChildAt counts from the first visible row, so the flat position is shifted by
            // firstVisibleItem; the result is null when the next group's header is not on screen.
            View nextHeader = getChildAt(getFlatListPosition(getPackedPositionForGroup(group + 1)) - firstVisibleItem);
            if (nextHeader != null && nextHeader.getTop() < headerHeight) {
                y = nextHeader.getTop() - headerHeight;
                // Example: with a 40 px header and the next header's top at 10, y is -30 and alpha
                // is 255 × 10 / 40 = 63 in integer division; at top 0, y is -40 and alpha is 0.
                alpha = 255 * (headerHeight + y) / headerHeight;
            }
        }
        ((PinnedHeaderAdapter) adapter).configurePinnedHeader(headerView, group, alpha);
        // The new text may need another size.
        headerView.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        // Stored again so that the next layout pass uses the filled header's size.
        headerWidth = headerView.getMeasuredWidth();
        headerHeight = headerView.getMeasuredHeight();
        // y is 0 or negative, so the header only ever slides up past the top edge.
        headerView.layout(0, y, headerWidth, headerHeight + y);
        headerVisible = true;
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (headerVisible) {
            // Drawn after the rows so that it covers them.
            drawChild(canvas, headerView, getDrawingTime());
        }
    }
}
