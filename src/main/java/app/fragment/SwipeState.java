/*
 * Which side of a swiped row is held open, or none.
 */
package app.fragment;

enum SwipeState {
    GONE,
    LEFT_VISIBLE,
    RIGHT_VISIBLE
}
