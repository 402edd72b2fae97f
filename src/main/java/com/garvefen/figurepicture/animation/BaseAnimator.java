package com.garvefen.figurepicture.animation;

import android.view.View;

import com.a.a.d;
import com.a.c.a_2;

public abstract class BaseAnimator {

	/**
	 * Subclasses read this while building their animations, so setDuration must come before start.
	 */
	protected long duration = 700;

	private d animatorSet = new d();

	public d getAnimatorSet() {
		return animatorSet;
	}

	public void setDuration(long duration) {
		this.duration = duration;
	}

	protected abstract void animate(View target);

	public void start(View target) {
		setPivotCenter(target);
		animate(target);
		animatorSet.a();
	}

	/**
	 * Uses the measured size, so the target should already be measured. Before measuring, both
	 * values are 0.
	 */
	public void setPivotCenter(View target) {
		a_2.a(target, target.getMeasuredWidth() / 2.f);
		a_2.b(target, target.getMeasuredHeight() / 2.f);
	}

}
