/*
 * Every constant, Slit included, gets a FlipScaleAnimator, because getAnimator never looks at
 * which constant it is.
 */
package com.garvefen.figurepicture.animation;

/**
 * The dialog's entry animations; each show gets a new animator.
 */
public enum AnimationStyle {
	Slit;

	public BaseAnimator getAnimator() {
		return new FlipScaleAnimator();
	}
}
