/*
 * Callbacks for swipe actions on list rows; both do nothing by default.
 */
package app.fragment;

public abstract class SwipeActionListener {

    public void onDeleteClicked(int position) {
    }

    public void onItemSwiped(int position) {
    }
}
