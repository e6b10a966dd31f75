/*
 * One callback: the list passes its header view, a group index and an alpha for the adapter to
 * apply.
 */
package vn.valrevel.baotoday.model;

import android.view.View;

/**
 * Fills the header that PinnedHeaderExpListView pins at the top for the group in view. alpha runs
 * from 0 (pushed out by the next group) to 255 (fully shown).
 */
public interface PinnedHeaderAdapter {
    void configurePinnedHeader(View header, int position, int alpha);
}
