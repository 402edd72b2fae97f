/*
 * Entrance animation that flips the target in from 90 degrees around the Y axis while scaling it
 * up from zero. Alpha fades in over 1.5 times the duration, which is 1050 ms for the default 700.
 */
package com.garvefen.figurepicture.animation;

import android.view.View;

import com.nineoldandroids.animation.ObjectAnimator;

public class FlipScaleAnimator extends BaseAnimator {

	@Override
	protected void animate(View target) {
		getAnimatorSet().playTogether(
				ObjectAnimator.ofFloat(target, "rotationY", 90f, 88f, 88f, 45f, 0f).setDuration(duration),
				ObjectAnimator.ofFloat(target, "alpha", 0f, .4f, .8f, 1f).setDuration(duration * 3 / 2),
				ObjectAnimator.ofFloat(target, "scaleX", 0f, .5f, .9f, .9f, 1f).setDuration(duration),
				ObjectAnimator.ofFloat(target, "scaleY", 0f, .5f, .9f, .9f, 1f).setDuration(duration));
	}
}
