/*
 * Lets the user drag and fling a header view inside a CoordinatorLayout with vertical touch.
 * onInterceptTouchEvent watches gestures that start on the header and claims them once movement
 * passes the touch slop. onTouchEvent then turns each move into applyDragDelta and, on release,
 * starts an OverScroller fling; FlingRunnable steps that fling frame by frame through applyOffset
 * until onFlingFinished. Subclasses supply getMaxDragOffset, canDragView and setHeaderOffset,
 * which performs the clamped move. Both touch methods share activePointerId, lastTouchY,
 * isDragging and the velocity tracker, and onTouchEvent casts the child to AppBarLayout.
 */
package unnamed;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.OverScroller;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.appbar.AppBarLayout;

public abstract class HeaderScrollBehavior<V extends View> extends OffsetBehaviorBase<V> {
    public HeaderScrollBehavior() {
    }

    public HeaderScrollBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public abstract int getMaxDragOffset();

    public abstract boolean canDragView(V view);

    public final int applyDragDelta(CoordinatorLayout coordinatorLayout, V header, int offset, int minOffset, int maxOffset) {
        // The delta is subtracted from getMaxDragOffset before clamping; for example, a max of 0
        // and a delta of 12 gives a new offset of -12.
        final int newInverseOffset = getMaxDragOffset() - offset;
        return setHeaderOffset(coordinatorLayout, header, newInverseOffset, minOffset, maxOffset);
    }

    public int applyOffset(CoordinatorLayout coordinatorLayout, V header, int offset) {
        // No limits are imposed here; the fling that feeds this method already stays between minus
        // the total scroll range and 0.
        return setHeaderOffset(coordinatorLayout, header, offset, Integer.MIN_VALUE, Integer.MAX_VALUE);
    }

    public abstract int setHeaderOffset(CoordinatorLayout coordinatorLayout, V header, int newOffset, int minOffset,
                                 int maxOffset);

    /**
     * MotionEvent.INVALID_POINTER_ID means no pointer is tracked.
     */
    public int activePointerId = MotionEvent.INVALID_POINTER_ID;

    /**
     * Stays negative until the first touch event, when it is filled from ViewConfiguration's
     * scaled touch slop.
     */
    public int touchSlop = -1;
    /**
     * Created on an accepted ACTION_DOWN, fed events while present, and recycled and nulled on up
     * or cancel.
     */
    public VelocityTracker velocityTracker;

    /**
     * Y of the last consumed position; each move is measured against it.
     */
    public int lastTouchY;
    public boolean isDragging;

    /**
     * The pending fling step, kept so a new fling can first remove it from the view's queue.
     */
    public Runnable flingRunnable;
    /**
     * Created on the first fling and reused after that.
     */
    public OverScroller scroller;

    @Override
    public boolean onInterceptTouchEvent(CoordinatorLayout parent, V child,
                                         MotionEvent event) {
        if (touchSlop < 0) {
            touchSlop = ViewConfiguration.get(parent.getContext()).getScaledTouchSlop();
        }

        // Once a drag has started, further moves are intercepted at once without checking the slop
        // again.
        if (event.getAction() == MotionEvent.ACTION_MOVE && isDragging) {
            return true;
        }

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                isDragging = false;
                int x = (int) event.getX();
                int y = (int) event.getY();
                // Only a touch inside a child that the subclass allows to drag records the start
                // point and the pointer.
                if (canDragView(child) && parent.isPointInChildBounds(child, x, y)) {
                    lastTouchY = y;
                    activePointerId = event.getPointerId(0);
                    ensureVelocityTracker();
                }
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                isDragging = false;
                activePointerId = MotionEvent.INVALID_POINTER_ID;
                if (velocityTracker != null) {
                    velocityTracker.recycle();
                    velocityTracker = null;
                }
                break;

            case MotionEvent.ACTION_MOVE:
                final int activePointerId = this.activePointerId;
                if (activePointerId == MotionEvent.INVALID_POINTER_ID) {
                    // If we don't have a valid id, the touch down wasn't on us.
                    break;
                }

                final int pointerIndex = event.findPointerIndex(activePointerId);
                if (pointerIndex == -1) {
                    break;
                }

                final int y2 = (int) event.getY(pointerIndex);
                int dy = y2 - lastTouchY;
                // Interception starts only after the finger moves more than touchSlop; for
                // example, with a slop of 8, a move from 100 to 109 starts a drag, but a move from
                // 100 to 107 does not.
                if (Math.abs(dy) > touchSlop) {
                    isDragging = true;
                    lastTouchY = y2;
                }
                break;
        }

        // Intercepted events, including the first down, feed the tracker so the fling velocity has
        // a history.
        if (velocityTracker != null) {
            velocityTracker.addMovement(event);
        }

        return isDragging;
    }

    @Override
    public boolean onTouchEvent(CoordinatorLayout parent, V child, MotionEvent event) {
        if (touchSlop < 0) {
            touchSlop = ViewConfiguration.get(parent.getContext()).getScaledTouchSlop();
        }

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                int x = (int) event.getX();
                int y = (int) event.getY();
                // Returning false for a touch outside the child, or on a view that cannot be
                // dragged, leaves the gesture to other views.
                if (parent.isPointInChildBounds(child, x, y) && canDragView(child)) {
                    lastTouchY = y;
                    activePointerId = event.getPointerId(0);

                    ensureVelocityTracker();
                    break;
                } else {
                    return false;
                }
            }

            case MotionEvent.ACTION_MOVE: {
                // If the tracked pointer is not part of this event, the move is refused.
                final int activePointerIndex = event.findPointerIndex(activePointerId);
                if (activePointerIndex == -1) {
                    return false;
                }

                final int y = (int) event.getY(activePointerIndex);
                // A positive dy means the finger moved up.
                int dy = lastTouchY - y;

                // The slop is taken off the first drag step so the header does not jump; for
                // example, a slop of 8 and a dy of 20 move it by 12.
                if (!isDragging && Math.abs(dy) > touchSlop) {
                    isDragging = true;
                    if (dy > 0) {
                        dy -= touchSlop;
                    } else {
                        dy += touchSlop;
                    }
                }

                // The drag range runs from minus the total scroll range up to 0.
                if (isDragging) {
                    lastTouchY = y;
                    // We're being dragged so scroll the ABL
                    applyDragDelta(parent, child, dy,
                            -((AppBarLayout) child).getTotalScrollRange(), 0);
                }

                break;
            }

            case MotionEvent.ACTION_UP:
                if (velocityTracker != null) {
                    velocityTracker.addMovement(event);
                    // Velocity in pixels per second, the unit the scroller's fling expects.
                    velocityTracker.computeCurrentVelocity(1000);
                    float yvel = velocityTracker.getYVelocity(activePointerId);

                    AppBarLayout appBarLayout = ((AppBarLayout) child);
                    int minOffset = -appBarLayout.getTotalScrollRange();

                    // Any running fling is removed before a new one starts, so two runnables never
                    // move the header at once.
                    if (flingRunnable != null) {
                        child.removeCallbacks(flingRunnable);
                        flingRunnable = null;
                    }

                    if (scroller == null) {
                        scroller = new OverScroller(child.getContext());
                    }

                    // The fling starts at the current offset from getTopAndBottomOffset and is
                    // bounded between minus the total scroll range and 0.
                    scroller.fling(
                            /* startX= */ 0,
                            /* startY= */ getTopAndBottomOffset(),
                            /* velocityX= */ 0,
                            Math.round(yvel),
                            /* minX= */ 0,
                            /* maxX= */ 0,
                            minOffset,
                            /* maxY= */ 0);

                    // If the fling has nothing to animate, onFlingFinished is called straight away, as it is
                    // when a fling ends.
                    if (scroller.computeScrollOffset()) {
                        flingRunnable = new FlingRunnable(parent, child);
                        child.postOnAnimation(flingRunnable);
                    } else {
                        onFlingFinished(parent, appBarLayout);
                    }
                }
            // ACTION_UP has no break, so it falls through to here to reset the drag state and
            // recycle the tracker after the fling is set up.
            case MotionEvent.ACTION_CANCEL:
                isDragging = false;
                activePointerId = MotionEvent.INVALID_POINTER_ID;
                if (velocityTracker != null) {
                    velocityTracker.recycle();
                    velocityTracker = null;
                }
                break;
        }

        // After an up or a cancel the tracker is already null, so only downs and moves are
        // recorded here.
        if (velocityTracker != null) {
            velocityTracker.addMovement(event);
        }

        // Every event that reaches this point is consumed; only a rejected down or a move with an
        // unknown pointer returns false.
        return true;
    }

    /**
     * Ensure that the {@link #velocityTracker} instance is not null.
     */
    private void ensureVelocityTracker() {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
    }


    /**
     * Performs one frame of a fling: it advances the shared scroller, applies its current Y and
     * reposts itself for the next animation frame until the scroller reports the fling is over.
     */
    public class FlingRunnable implements Runnable {
        public final CoordinatorLayout parent;
        public final View view;

        public FlingRunnable(CoordinatorLayout parent, V view) {
            this.parent = parent;
            this.view = view;
        }

        @SuppressWarnings("unchecked")
        @Override
        public void run() {
            // If the view or the scroller is null, it stops without calling onFlingFinished.
            if (view != null && scroller != null) {
                if (scroller.computeScrollOffset()) {
                    applyOffset(parent, (V) view, scroller.getCurrY());

                    // Post ourselves so that we run on the next animation
                    view.postOnAnimation(this);
                } else {
                    // The fling has finished
                    onFlingFinished(parent, (AppBarLayout) view);
                }
            }
        }
    }

}
