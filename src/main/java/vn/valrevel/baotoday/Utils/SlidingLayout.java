/*
 * A two-child slide-out menu. Child 0 is the menu and child 1 is the content, which slides right
 * by contentOffset to reveal the menu while a strip of contentPeekWidth stays visible. A drag
 * through handleSlideTouch moves the content directly. Releasing, or calling toggle, starts a
 * Scroller animation that ScrollRunnable steps every 5 ms through continueScroll until
 * finishStateChange settles the SlideState. onMeasure sets the peek width, onLayout places both
 * children using contentOffset, and dispatchDraw darkens the exposed area while scrolling.
 */
package vn.valrevel.baotoday.Utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Scroller;
import android.widget.TextView;

public class SlidingLayout extends LinearLayout {

    private static final int SCROLL_DURATION = 400;
    private static final int SHADOW_ALPHA = 170;
    Paint shadowPaint = new Paint();
    private View menuView;
    private View content;
    private static final int FRAME_DELAY = 5;
    /**
     * Pixels the content is shifted right from its laid-out left edge. continueScroll and
     * handleSlideTouch move the view by differences against it, and onLayout reapplies it, so a
     * layout pass keeps the current position.
     */
    private int contentOffset;
    private SlideState state = SlideState.HIDDEN;
    private Scroller scroller = new Scroller(getContext(), new QuinticInterpolator());
    private Runnable scrollRunnable = new ScrollRunnable();
    private Handler handler = new Handler();
    int touchStartX = 0;
    boolean scrolling = false;
    int lastDeltaX = 0;
    boolean openAppPending = false;
    int screenWidth;
    TextView tvSliding;
    /**
     * Static, so every SlidingLayout shares one value and the most recently measured instance sets
     * it.
     */
    private static int contentPeekWidth;


    /**
     * HIDING and SHOWING mean toggle's animation is running, and toggle and handleSlideTouch
     * ignore input in those states. A drag release sets HIDDEN or SHOWN directly, so its animation
     * does not block further touches.
     */
    public enum SlideState {HIDING, HIDDEN, SHOWING, SHOWN}

    public boolean isOpenAppPending() {
        return openAppPending;
    }

    public void setTvSliding(TextView tvSliding) {
        this.tvSliding = tvSliding;
    }

    public void setOpenApp(boolean b) {
        openAppPending = b;
    }

    public SlidingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Moves the content by the difference between the scroller's current x and contentOffset;
     * going from 300 to 350 shifts it 50 px. It then schedules the next step or, once the scroller
     * is done, settles the state.
     */
    private void continueScroll(boolean repeat) {

        int newScrollValue = scroller.getCurrX();
        content.offsetLeftAndRight(newScrollValue - contentOffset);
        contentOffset = newScrollValue;
        invalidate();
        if (repeat)
            handler.postDelayed(scrollRunnable, FRAME_DELAY);
        else
            finishStateChange();
    }

    /**
     * Alpha is SHADOW_ALPHA scaled by openRatio, so a ratio of 0.5 gives 85 of 255. The rectangle
     * spans from the left edge to the content's left edge, covering the exposed menu. invalidate
     * keeps frames coming while the shadow is visible.
     */
    private void drawShadow(Canvas canvas, float openRatio) {
        int alpha = (int)(SHADOW_ALPHA * openRatio);
        if (alpha > 0) {
            shadowPaint.setColor(Color.argb(alpha, 0, 0x00, 0x00));
            canvas.drawRect(0, 0, content.getLeft(), getHeight(), shadowPaint);
            invalidate();
        }
    }

    /**
     * SHOWING becomes SHOWN, and HIDING becomes HIDDEN with the menu hidden. HIDDEN, as set by a
     * drag release, only hides the menu. SHOWN is left as it is.
     */
    private void finishStateChange() {
        switch (state) {
            case HIDDEN:
                menuView.setVisibility(GONE);
                break;
            case SHOWING:
                state = SlideState.SHOWN;
                break;
            case HIDING:
                state = SlideState.HIDDEN;
                menuView.setVisibility(GONE);
                break;

        }
    }

    public boolean isMenuShown() {
        return state == SlideState.SHOWN;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        try {


            super.dispatchDraw(canvas);
            // Children are drawn first, so the shadow lies on top. API 19 and below skip the
            // shadow.
            if (Build.VERSION.SDK_INT <= 19) return;
            if (scrolling) {
                int menuRight = menuView.getWidth();
                if (menuRight != 0) {

                    // With an 810 px menu and the content's left edge at 405, the ratio is (810 -
                    // 405) / 810 = 0.5. It is 1 with the content at 0, and 0 at the full 810
                    // offset.
                    float openRatio = ((float)menuRight - (float)content.getLeft()) / (float)menuRight;
                    drawShadow(canvas, openRatio);
                }
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Returns false, consuming nothing, while an animation runs or when tvSliding is null. The
     * listener set in onAttachedToWindow passes null, so touches arriving through it change
     * nothing.
     */
    public boolean handleSlideTouch(final View v, final MotionEvent event, TextView tvSliding) {

        if (state == SlideState.HIDING || state == SlideState.SHOWING || tvSliding == null)
            return false;


        final int x = (int)event.getRawX();
        int shortSide = AppUtils.getScreenUnit(getContext(), 1);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchStartX = x;
                return true;

            case MotionEvent.ACTION_MOVE:
                if (!scrolling) {
                    scrolling = true;
                    menuView.setVisibility(VISIBLE);
                }
                // touchStartX is reset after every move, so deltaX is the step since the previous
                // event, not since the press.
                int deltaX = x - touchStartX;
                // Keeps contentOffset within 0..screenWidth-contentPeekWidth. On a 1080 px wide screen
                // that is 0..810.
                if (contentOffset + deltaX <= 0)
                    deltaX = -contentOffset;
                else if (contentOffset + deltaX > screenWidth - contentPeekWidth)
                    deltaX = screenWidth - contentPeekWidth - contentOffset;
                content.offsetLeftAndRight(deltaX);
                contentOffset += deltaX;
                invalidate();
                touchStartX = x;
                lastDeltaX = deltaX;

                return true;

            // A leftward last step, or a release left of shortSide / 2, closes the menu. This
            // check comes first, so a release at x 100 with a threshold of 540 closes even after a
            // +12 last step.
            case MotionEvent.ACTION_UP:

                // Released exactly at the middle without movement: keep the current state
                if (lastDeltaX < 0 || x < shortSide / 2) {
                    state = SlideState.HIDDEN;

                    scroller.startScroll(contentOffset, 0, -contentOffset, 0, SCROLL_DURATION);

                    if (tvSliding != null)
                        tvSliding.setLayoutParams(new FrameLayout.LayoutParams(36, ViewGroup.LayoutParams.MATCH_PARENT));
                } else if (lastDeltaX > 0 || x > shortSide / 2) {
                    state = SlideState.SHOWN;

                    // Once onLayout has set the menu params, this target equals the drag limit
                    // screenWidth-contentPeekWidth.
                    scroller.startScroll(contentOffset, 0,
                            menuView.getLayoutParams().width - contentOffset, 0, SCROLL_DURATION);

                    if (tvSliding != null)
                        tvSliding.setLayoutParams(new FrameLayout.LayoutParams(SlidingLayout.contentPeekWidth, ViewGroup.LayoutParams.MATCH_PARENT));
                }

                // The state is already final here, so when the scroller finishes,
                // finishStateChange only hides the menu after a close.
                handler.postDelayed(scrollRunnable, FRAME_DELAY);
                invalidate();
                touchStartX = 0;
                lastDeltaX = 0;
                // Remembers the TextView so later toggle calls resize it too. It is 36 px wide
                // when closed and contentPeekWidth wide when open.
                this.tvSliding = tvSliding;
                return true;
        }
        return false;
    }

    public View getContent() {
        return content;
    }

    public TextView getTvSliding() {
        return tvSliding;
    }



    /**
     * If the menu is open, it starts closing. onLayout then runs with changed set to true, so both
     * children's sizes are recomputed from this view's current width and height.
     */
    @SuppressLint("WrongCall")
    public void relayout() {
        if (isMenuShown())
            toggle();

        // onLayout is called directly with this view's own size.
        onLayout(true, 0, 0, getWidth(), getHeight());
    }

    public void toggle() {
        if (state == SlideState.HIDING || state == SlideState.SHOWING)
            return;

        switch (state) {
            case HIDDEN:
                state = SlideState.SHOWING;
                menuView.setVisibility(VISIBLE);
                // Animates from 0 to the menu's layout width, which onLayout sets to the width
                // minus contentPeekWidth.
                scroller.startScroll(0, 0, menuView.getLayoutParams().width, 0, SCROLL_DURATION);
                if (tvSliding != null) {
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(SlidingLayout.contentPeekWidth, ViewGroup.LayoutParams.MATCH_PARENT);
                    tvSliding.setLayoutParams(params);
                }
                break;

            case SHOWN:
                state = SlideState.HIDING;
                scroller.startScroll(contentOffset, 0, -contentOffset, 0, SCROLL_DURATION);
                if (tvSliding != null) {
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(36, ViewGroup.LayoutParams.MATCH_PARENT);
                    tvSliding.setLayoutParams(params);
                }
                break;
        }
        handler.postDelayed(scrollRunnable, FRAME_DELAY);
        invalidate();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Expects at least two children. Any view given to setContent earlier is replaced by child
        // 1 here.
        menuView = getChildAt(0);
        content = getChildAt(1);
        content.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return handleSlideTouch(v, event, null);
            }
        });

        menuView.setVisibility(GONE);
    }


    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {

        // Sizes are written into the layout params only when changed is true. toggle and a drag
        // release both read the menu's params width as their open target.
        if (changed) {
            LayoutParams contentParams = (LayoutParams)content.getLayoutParams();
            contentParams.height = getHeight();
            contentParams.width = getWidth();

            LayoutParams menuParams = (LayoutParams)menuView.getLayoutParams();
            menuParams.height = getHeight();
            menuParams.width = getWidth() - contentPeekWidth;

        }
        menuView.layout(l, t, r - SlidingLayout.contentPeekWidth, b);
        content.layout(l + contentOffset, t, r + contentOffset, b);

        invalidate();

        // Opens the menu once, half a second after a layout when setOpenApp(true) was called, unless
        // it was opened meanwhile. The flag is then cleared, so later layouts don't toggle again.
        if (openAppPending) {
            handler.postDelayed(() -> {
                if (!isMenuShown())
                    toggle();
            }, 500);
            openAppPending = false;
        }
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        screenWidth = MeasureSpec.getSize(widthMeasureSpec);
        // Integer math truncates: 1081 px gives 27025 / 100 = 270.
        contentPeekWidth = screenWidth * 25 / 100;
    }

    public void setContent(View content) {
        this.content = content;
    }

    protected class QuinticInterpolator implements Interpolator {
        @Override
        public float getInterpolation(float t) {
            // f(t) = (t - 1)^5 + 1, so f(0) = 0, f(0.5) = 0.96875 and f(1) = 1; nearly all the
            // movement happens in the first half.
            t -= 1.0f;
            return t * t * t * t * t + 1;
        }
    }

    protected class ScrollRunnable implements Runnable {
        @Override
        public void run() {
            boolean repeat = scroller.computeScrollOffset();
            // scrolling mirrors whether the scroller is still running, so the shadow stops when
            // the animation ends.
            scrolling = repeat;
            continueScroll(repeat);
        }
    }

    public SlidingLayout(Context context) {
        super(context);
    }

}
