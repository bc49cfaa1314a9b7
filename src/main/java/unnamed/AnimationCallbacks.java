/*
 * Two no-argument hooks: one called when an animation starts, one when it ends.
 */
package unnamed;

/** Start and end callbacks that AnimatorCallbackAdapter forwards. */
public interface AnimationCallbacks {
    void onAnimationStart();

    void onAnimationEnd();
}
