/*
 * Forwards an Animator's start and end events to an AnimationCallbacks object without passing the
 * Animator; cancel and repeat keep the adapter's empty defaults.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

public final class AnimatorCallbackAdapter extends AnimatorListenerAdapter {

    public final AnimationCallbacks callbacks;

    public AnimatorCallbackAdapter(AnimationCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        callbacks.onAnimationStart();
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        callbacks.onAnimationEnd();
    }
}
