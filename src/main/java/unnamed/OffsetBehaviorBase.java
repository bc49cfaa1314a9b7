/*
 * Abstract CoordinatorLayout behavior: subclasses report the current top and bottom offset, and
 * they may override the hook for the end of a fling.
 */
package unnamed;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.appbar.AppBarLayout;

/** Base of HeaderScrollBehavior: the offset it reads and the hook run when a fling ends. */
public abstract class OffsetBehaviorBase<V extends View> extends CoordinatorLayout.Behavior<V> {
    public OffsetBehaviorBase() {
    }

    /**
     * Takes a Context and AttributeSet, which is the form CoordinatorLayout uses when a behavior
     * is named in layout XML.
     */
    public OffsetBehaviorBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public abstract int getTopAndBottomOffset();

    /** Runs when a fling ends or has nothing to animate; does nothing unless overridden. */
    public void onFlingFinished(CoordinatorLayout parent, AppBarLayout layout) {
    }
}
