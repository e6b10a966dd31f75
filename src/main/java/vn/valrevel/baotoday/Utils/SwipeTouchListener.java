/*
 * Feeds every touch on the view to a GestureDetector. Its listener sorts flings into four
 * directions by their dominant axis and calls the matching onSwipe hook. A single tap instead asks
 * MainActivity to close its sliding menu, so the context must be a MainActivity or the cast in
 * onSingleTapUp throws.
 */
package vn.valrevel.baotoday.Utils;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import vn.valrevel.baotoday.activity.MainActivity;

public class SwipeTouchListener implements View.OnTouchListener {

    private final GestureDetector gestureDetector;
    Context context;

    public SwipeTouchListener (Context context) {
        this.context = context;
        gestureDetector = new GestureDetector(context, new SwipeGestureListener());
    }

    public GestureDetector getGestureDetector() {
        return gestureDetector;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return gestureDetector.onTouchEvent(event);
    }

    /**
     * Does nothing unless a subclass overrides it; the same holds for the other three hooks.
     */
    public void onSwipeRight() {
    }

    public void onSwipeLeft() {
    }

    public void onSwipeUp() {
    }

    public void onSwipeDown() {
    }

    private final class SwipeGestureListener extends GestureDetector.SimpleOnGestureListener {

        private static final int MIN_DISTANCE = 100;
        private static final int MIN_VELOCITY = 100;



        /**
         * The larger of the x and y distances picks the axis, with a tie going vertical. That axis
         * then needs over 100 px of distance and over 100 px/s of velocity. From (100, 200) to
         * (260, 230) at 500 px/s, diffX is 160, so onSwipeRight runs. Any exception is printed and
         * the fling is reported unhandled.
         */
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                               float velocityY) {

            boolean result = false;
            try {
                float diffY = e2.getY() - e1.getY();
                float diffX = e2.getX() - e1.getX();
                if (Math.abs(diffX) > Math.abs(diffY)) {
                    if (Math.abs(diffX) > MIN_DISTANCE
                            && Math.abs(velocityX) > MIN_VELOCITY) {
                        if (diffX > 0) {
                            onSwipeRight();
                        } else {
                            onSwipeLeft();
                        }
                        result = true;
                    }
                } else if (Math.abs(diffY) > MIN_DISTANCE
                        && Math.abs(velocityY) > MIN_VELOCITY) {
                    if (diffY > 0) {
                        onSwipeDown();
                    } else {
                        onSwipeUp();
                    }
                    result = true;
                }

            } catch (Exception exception) {
                exception.printStackTrace();
            }

            return result;
        }

        /**
         * Returning true claims the down event. Otherwise the view would not receive the rest of
         * the gesture, and no fling would be detected.
         */
        @Override
        public boolean onDown(MotionEvent e) {
            return true;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            ((MainActivity)context).closeSlidingMenuIfOpen();
            return true;
        }
    }

}
