/*
 * ItemTouchHelper callback that turns a swipe into a held-open row with a red DELETE button
 * instead of removing the row. onChildDraw records the row being drawn and installs a chain of
 * touch listeners on the RecyclerView. The first listener decides on release whether the swipe
 * passed the threshold, the next waits for a new press, and the last closes the row on lift and
 * reports a tap inside the button to the SwipeActionListener. convertToAbsoluteDirection returns 0
 * while a row is held, so the helper never completes the swipe. The owner must call
 * drawSwipeButton from an item decoration to paint the button.
 */
package app.fragment;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

class SwipeToDeleteCallback extends ItemTouchHelper.Callback {


    /**
     * Set on touch up or cancel. While it is true, convertToAbsoluteDirection reports no swipe
     * direction.
     */
    private boolean swipeBack = false;
    /**
     * Pixels a row must be dragged past, in either direction, to stay open; also the offset an
     * open row is held at.
     */
    private static final float SWIPE_THRESHOLD = 200;
    /**
     * RIGHT_VISIBLE means the row was dragged left past the threshold, exposing the button at its
     * right edge; LEFT_VISIBLE is the mirror case.
     */
    private SwipeState swipeState = SwipeState.GONE;
    /**
     * Bounds of the drawn button, kept only while the right side is open and used to hit-test the
     * closing tap.
     */
    private RectF swipedItemRect = null;
    private RecyclerView.ViewHolder currentViewHolder = null;
    private SwipeActionListener listener = null;


    public SwipeToDeleteCallback(SwipeActionListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        return false;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView,
                                RecyclerView.ViewHolder viewHolder) {
        // No drag flags are given, so rows cannot be reordered; swipes are allowed both left and
        // right.
        return ItemTouchHelper.Callback.makeMovementFlags(0, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT);
    }

    /**
     * Draws a delete button on swiped item.
     */
    private void drawDeleteButton(Canvas canvas, RecyclerView.ViewHolder viewHolder) {
        View swipedItem = viewHolder.itemView;
        Paint paint = new Paint();
        // The button is a 180-pixel-wide strip flush with the row's right edge and spanning its
        // full height, so a row whose right edge is at 1080 gets a button from 900 to 1080.
        RectF rectF = new RectF(swipedItem.getRight() - 180, swipedItem.getTop(), swipedItem.getRight(), swipedItem.getBottom());
        paint.setColor(Color.RED);
        canvas.drawRoundRect(rectF, 16f, 16f, paint);
        drawButtonText("DELETE", canvas, rectF, paint);

        // Reset on every draw so a stale rectangle never matches a tap once the row is not open to
        // the right.
        swipedItemRect = null;
        if (swipeState == SwipeState.RIGHT_VISIBLE) {
            swipedItemRect = rectF;
        }
    }

    /**
     * Draw the button text.
     */
    private void drawButtonText(String buttonText, Canvas canvas, RectF button, Paint paint) {
        paint.setColor(Color.WHITE);
        paint.setAntiAlias(true);
        paint.setTextSize(24);

        float textWidth = paint.measureText(buttonText);
        // The text is centered horizontally by subtracting half its measured width. Adding 12,
        // half the text size of 24, to the center y sets the baseline so the text sits near the
        // vertical middle.
        canvas.drawText(buttonText, button.centerX() - (textWidth / 2), button.centerY() + 12, paint);
    }

    /**
     * Disable or enable children view clickable.
     */
    private void setChildrenClickable(final RecyclerView recyclerView, boolean clickable) {
        // Only rows currently laid out as children are changed; rows bound later keep their own
        // clickable state.
        int size = recyclerView.getChildCount();
        for (int i = 0; i < size; i++) {
            recyclerView.getChildAt(i).setClickable(clickable);
        }
    }

    /**
     * Waits for the next touch down on the list, then installs the release listener.
     */
    private void attachSwipeListener(final Canvas c, final RecyclerView recyclerView,
                                     final RecyclerView.ViewHolder viewHolder, final float dX,
                                     final float dY, final int actionState,
                                     final boolean isCurrentlyActive) {


        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // A new press on the list replaces this listener with the release listener.
                // Returning false lets the RecyclerView and ItemTouchHelper still handle the
                // event.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    attachReleaseListener(c, recyclerView,
                            viewHolder, dX,
                            dY, actionState,
                            isCurrentlyActive);
                }
                return false;
            }
        });
    }

    /**
     * On touch up or cancel, keeps the item open when it was swiped past the threshold
     * and disables clicks on the children.
     */
    private void attachInitialSwipeListener(final Canvas c, final RecyclerView recyclerView,
                                            final RecyclerView.ViewHolder viewHolder, final float dX,
                                            final float dY, final int actionState,
                                            final boolean isCurrentlyActive) {


        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Any other action, such as a move, clears swipeBack, so only a lift or a cancel
                // can settle the row.
                swipeBack = (event.getAction() == MotionEvent.ACTION_CANCEL ||
                        event.getAction() == MotionEvent.ACTION_UP);

                if (swipeBack) {
                    // dX is the offset from the draw that installed this listener. For example,
                    // -250 is past -200 and opens the right side, while -150 leaves the state
                    // GONE.
                    if (dX < -SWIPE_THRESHOLD) {
                        swipeState = SwipeState.RIGHT_VISIBLE;
                    } else if (dX > SWIPE_THRESHOLD) {
                        swipeState = SwipeState.LEFT_VISIBLE;
                    }

                    if (swipeState != SwipeState.GONE) {
                        attachSwipeListener(c, recyclerView,
                                viewHolder, dX,
                                dY, actionState,
                                isCurrentlyActive);

                        // Row clicks are turned off while a row is held open, so the next tap is
                        // judged only by the release listener.
                        setChildrenClickable(recyclerView, false);
                    }
                }
                return false;
            }
        });
    }

    /**
     * Restore to origin state for a single swiped item. Reset all view states and
     * move child views back to their default positions.
     */
    private void attachReleaseListener(final Canvas c, final RecyclerView recyclerView,
                                       final RecyclerView.ViewHolder viewHolder, final float dX,
                                       final float dY, final int actionState,
                                       final boolean isCurrentlyActive) {

        recyclerView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // Drawing with dX 0 puts the held row back at its rest position.
                    SwipeToDeleteCallback.super.onChildDraw(c, recyclerView,
                            viewHolder, 0f, dY,
                            actionState, isCurrentlyActive);

                    //disable swiping and enable child clicking
                    recyclerView.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            return false;
                        }
                    });
                    setChildrenClickable(recyclerView, true);


                    swipeBack = false;
                    // The delete callback fires only when the lift lands inside the button
                    // rectangle and the right side was open; a lift anywhere else just closes the
                    // row.
                    if (listener != null && swipedItemRect != null &&
                            swipedItemRect.contains(event.getX(), event.getY()) &&
                            swipeState == SwipeState.RIGHT_VISIBLE) {
                        listener.onDeleteClicked(viewHolder.getAdapterPosition());
                    }
                    swipeState = SwipeState.GONE;
                    currentViewHolder = null;
                }
                return false;
            }
        });
    }


    /**
     * Draw swipe button on current swiping item.
     * It can be called in {@link RecyclerView#addItemDecoration(RecyclerView.ItemDecoration)}.
     * Sets {@link #swipedItemRect} if the item was swiped open to the right.
     */
    public void drawSwipeButton(Canvas canvas) {
        // Nothing is painted until onChildDraw has recorded a row, and nothing is painted after
        // the release listener clears it.
        if (currentViewHolder != null) {
            drawDeleteButton(canvas, currentViewHolder);
        }
    }


    @Override
    public int convertToAbsoluteDirection(int actionState, int dragFlags) {
        // While a row is held, returning 0 stops ItemTouchHelper from finishing the swipe.
        // swipeBack stays true until the state returns to GONE.
        if (swipeBack) {
            swipeBack = (swipeState != SwipeState.GONE);
            return 0;
        }
        return super.convertToAbsoluteDirection(actionState, dragFlags);
    }


    @Override
    public void onChildDraw(Canvas canvas, RecyclerView recyclerView,
                            RecyclerView.ViewHolder viewHolder,
                            float dX, float dY, int actionState,
                            boolean isCurrentlyActive) {

        if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
            // Once a side is open, the offset is clamped so the row never moves back inside the
            // threshold. With LEFT_VISIBLE a dX of 50 is drawn at 200, and with RIGHT_VISIBLE a dX
            // of -120 is drawn at -200.
            if (swipeState != SwipeState.GONE) {
                if (swipeState == SwipeState.LEFT_VISIBLE) {
                    dX = Math.max(dX, SWIPE_THRESHOLD);
                }

                if (swipeState == SwipeState.RIGHT_VISIBLE) {
                    dX = Math.min(dX, -SWIPE_THRESHOLD);
                }

                super.onChildDraw(canvas, recyclerView, viewHolder,
                        dX, dY, actionState,
                        isCurrentlyActive);

            } else {
                // While no side is open, each swipe frame reinstalls the listener with the latest
                // dX, so the release check uses the final offset.
                attachInitialSwipeListener(canvas, recyclerView,
                        viewHolder, dX,
                        dY, actionState,
                        isCurrentlyActive);
            }
        }

        // Rows with no side open, including those in non-swipe actions, are drawn at their real
        // offset.
        if (swipeState == SwipeState.GONE) {
            super.onChildDraw(canvas, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        }

        // 'viewHolder' is used in multiple methods so store this value for easy referencing
        currentViewHolder = viewHolder;
    }


    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
    }
}
