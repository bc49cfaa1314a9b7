/*
 * A single no-argument hook that an owner implements to learn that its animation has finished.
 */
package unnamed;

/** Told by AnimationEndListener when its animation ends. */
public interface AnimationOwner {
  void onAnimationEnded();
}
