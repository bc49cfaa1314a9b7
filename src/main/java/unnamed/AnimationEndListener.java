/*
 * Relays an animator's end to its owning object, then unregisters itself so later runs of the same
 * animator no longer call back.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

public class AnimationEndListener extends AnimatorListenerAdapter {
  public final AnimationOwner host;

  public AnimationEndListener(AnimationOwner host) {
    this.host = host;
  }

  @Override
  public void onAnimationEnd(Animator animation) {
    host.onAnimationEnded();
    animation.removeListener(this);
  }
}
