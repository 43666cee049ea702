/*
 * Binds the target activity's two animation views by id and nulls them on unbind. There are no
 * click listeners, so unbind only clears the fields and the held target.
 */
package com.obnevia.ymi.business;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.airbnb.lottie.LottieAnimationView;
import com.obnevia.ymi.R;

public class SplashBinding<T extends SplashActivity> implements Unbinder {
  protected T target;

  public SplashBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.animationView1 = finder.findRequiredViewAsType(source, R.id.animation_view1, "field 'animationView1'", LottieAnimationView.class);
    target.animationView2 = finder.findRequiredViewAsType(source, R.id.animation_view2, "field 'animationView2'", LottieAnimationView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Throws on a repeated unbind, as target is null after the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.animationView1 = null;
    target.animationView2 = null;

    this.target = null;
  }
}
