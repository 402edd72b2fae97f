/*
 * Base class for dialog entrance animations. start centres the pivot on the target, lets the
 * subclass add its animators to the shared AnimatorSet, and then starts the set. The duration
 * defaults to 700 ms.
 */
package com.garvefen.figurepicture.animation;

import android.view.View;

import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.view.ViewHelper;

public abstract class BaseAnimator {

	protected long duration = 700;

	private AnimatorSet animatorSet = new AnimatorSet();

	public AnimatorSet getAnimatorSet() {
		return animatorSet;
	}

	public void setDuration(long duration) {
		this.duration = duration;
	}

	protected abstract void animate(View target);

	/**
	 * Call setDuration before start, because animate reads duration when it creates the animators.
	 */
	public void start(View target) {
		setPivotCenter(target);
		animate(target);
		animatorSet.start();
	}

	public void setPivotCenter(View target) {
		ViewHelper.setPivotX(target, target.getMeasuredWidth() / 2.f);
		ViewHelper.setPivotY(target, target.getMeasuredHeight() / 2.f);
	}

}
