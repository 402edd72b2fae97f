package com.garvefen.figurepicture.animation;

import android.view.View;

import com.a.a.q;

public class FlipScaleAnimator extends BaseAnimator {

	@Override
	protected void animate(View target) {
		getAnimatorSet().a(
				q.a(target, "rotationY", 90f, 88f, 88f, 45f, 0f).a(duration),
				q.a(target, "alpha", 0f, .4f, .8f, 1f).a(duration * 3 / 2),
				q.a(target, "scaleX", 0f, .5f, .9f, .9f, 1f).a(duration),
				q.a(target, "scaleY", 0f, .5f, .9f, .9f, 1f).a(duration));
	}
}
