/*
 * Pan, pinch-zoom and double-tap zoom for a ClipImageView, driven by raw touch events passed to
 * handleTouch. Each event goes to the GestureDetector first, which calls onDoubleTap. If that
 * detector does not consume the event, the ScaleGestureDetector gets it and calls onScale, and the
 * method then pans using the centroid of all pointers. Pan and pinch both change the view's
 * displayMatrix and call applyMatrix, while a double tap posts a ScaleRunnable that steps between
 * minScale, midScale and maxScale.
 */
package com.garvefen.figurepicture;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;

class ImageTouchListener extends GestureDetector.SimpleOnGestureListener implements
		ScaleGestureDetector.OnScaleGestureListener {

	private final ScaleGestureDetector scaleDetector;
	private final GestureDetector gestureDetector;
	final ClipImageView imageView;
	/**
	 * Centroid of the pointers at the last applied translation; each move delta is measured from
	 * this point.
	 */
	private float lastFocusX;
	private float lastFocusY;
	private final float touchSlop;
	private float lastPointerCount;
	private boolean isDragging;
	/**
	 * Obtained on ACTION_DOWN, fed movements while dragging, and recycled and set to null on
	 * ACTION_UP or ACTION_CANCEL.
	 */
	private VelocityTracker velocityTracker;

	public ImageTouchListener(ClipImageView iv, Context ctx) {
		imageView = iv;
		scaleDetector = new ScaleGestureDetector(ctx, this);
		gestureDetector = new GestureDetector(ctx, this);
		gestureDetector.setOnDoubleTapListener(this);
		touchSlop = ViewConfiguration.get(ctx).getScaledTouchSlop();
	}

	public boolean handleTouch(MotionEvent event) {
		if (gestureDetector.onTouchEvent(event)) {
			// When the gesture detector reports the event as handled, for example after
			// onDoubleTap returns true, scaling and panning are skipped for that event.
			return true;
		}
		scaleDetector.onTouchEvent(event);
		final int pointerCount = event.getPointerCount();// 触屏点数
		float x = 0, y = 0;
		// 求多个触点的中心点
		for (int i = 0; i < pointerCount; i++) {
			x += event.getX(i);
			y += event.getY(i);
		}
		x = x / pointerCount;
		y = y / pointerCount;
		// A change in finger count makes the centroid jump, so the focus and drag state are
		// re-seeded. For example, going from one finger at (100,100) to two fingers at (100,100)
		// and (200,200) moves the centroid to (150,150), which would otherwise be applied as a
		// 50-pixel pan.
		if (pointerCount != lastPointerCount) {
			isDragging = false;
			if (velocityTracker != null) {
				velocityTracker.clear();
			}
			lastFocusX = x;
			lastFocusY = y;
		}
		lastPointerCount = pointerCount;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (velocityTracker == null) {
				velocityTracker = VelocityTracker.obtain();
			} else {
				velocityTracker.clear();
			}
			velocityTracker.addMovement(event);
			lastFocusX = x;
			lastFocusY = y;
			isDragging = false;
			break;
		case MotionEvent.ACTION_MOVE: {
			final float dx = x - lastFocusX, dy = y - lastFocusY;
			if (!isDragging) {
				// A drag starts only once the centroid has moved at least touchSlop from the last
				// focus. For example, dx=3 and dy=4 give a distance of 5, which starts a drag only
				// if touchSlop is 5 or less. After that, every move translates the image.
				isDragging = Math.sqrt((dx * dx) + (dy * dy)) >= touchSlop;
			}
			// 符合移动条件时
			if (isDragging) {
				if (imageView.getDrawable() != null) {
					// 移动图像
					imageView.displayMatrix.postTranslate(dx, dy);
					imageView.applyMatrix();
				}
				lastFocusX = x;
				lastFocusY = y;
				if (velocityTracker != null) {
					velocityTracker.addMovement(event);
				}
			}
			break;
		}
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Zeroing the count makes the first event of the next gesture re-seed the focus point.
			lastPointerCount = 0;
			if (velocityTracker != null) {
				velocityTracker.recycle();
				velocityTracker = null;
			}

			break;
		}
		return true;
	}

	@Override
	public boolean onDoubleTap(MotionEvent e) {
		try {
			float scale = imageView.getScale();
			float x = imageView.getWidth() / 2, y = imageView.getHeight() / 2;
			// 双击模式：一段一段缩放-->最小缩放率-->小缩放率-->最大缩放率
			if (scale < imageView.midScale) {// 小于小缩放率时，放大至小缩放率
				imageView.post(new ScaleRunnable(imageView, scale,
						imageView.midScale, x, y));
			} else if (scale >= imageView.midScale && scale < imageView.maxScale) {// 大于小缩放率并小于大缩放率时，放大至大缩放率
				imageView.post(new ScaleRunnable(imageView, scale,
						imageView.maxScale, x, y));
			} else {// 否则，缩小至最小缩放率
				imageView.post(new ScaleRunnable(imageView, scale,
						imageView.minScale, x, y));
			}
		} catch (Exception e1) {
		}
		return true;
	}

	@Override
	public boolean onScale(ScaleGestureDetector detector) {
		float scale = imageView.getScale();
		float scaleFactor = detector.getScaleFactor();
		// 缩放条件
		// 1、图像显示
		// 2、图像大于最小缩放率并小于最大缩放率
		if (imageView.getDrawable() != null
				&& ((scale < imageView.maxScale && scaleFactor > 1.0f) || (scale > imageView.minScale && scaleFactor < 1.0f))) {
			// 下限：最小缩放率
			// 上限：最大缩放率
			if (scaleFactor * scale < imageView.minScale) {
				scaleFactor = imageView.minScale / scale;
			}
			// The factor is clamped so that scale times factor stays inside minScale..maxScale.
			// For example, with scale 2.5, maxScale 3 and factor 1.5, the result would be 3.75, so
			// the factor becomes 3/2.5 = 1.2.
			if (scaleFactor * scale > imageView.maxScale) {
				scaleFactor = imageView.maxScale / scale;
			}
			// Scaling pivots on the centre of the view rather than on the detector's focus point.
			imageView.displayMatrix.postScale(scaleFactor, scaleFactor, imageView.getWidth() / 2,
					imageView.getHeight() / 2);
			imageView.applyMatrix();
		}
		return true;
	}

	@Override
	public boolean onScaleBegin(ScaleGestureDetector detector) {
		// Returning true makes the detector keep delivering onScale calls for this gesture.
		return true;
	}

	@Override
	public void onScaleEnd(ScaleGestureDetector detector) {
	}

}
