/*
 * Image view for cropping. Touches go to ImageTouchListener, which changes displayMatrix and
 * scaleMatrix, and the view shows the image through the product of the two. A centred square frame
 * is drawn on top of the image. onLayout fits the image to the frame once and sets the three scale
 * fields. clip() then renders whatever lies under the frame into a new bitmap.
 */
package com.garvefen.figurepicture;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

/**
 * Shows the image to crop through displayMatrix (drag, pinch) and scaleMatrix (double tap), and
 * outlines the centred square frame that clip() cuts out.
 */
public class ClipImageView extends ImageView {
	final Matrix displayMatrix = new Matrix();
	final Matrix scaleMatrix = new Matrix();
	/**
	 * These values hold only until the first layout with a drawable, when onLayout replaces all
	 * three from the frame size.
	 */
	float minScale = 1f, midScale = 2f, maxScale = 4f;
	final ImageTouchListener touchListener;
	private final Paint framePaint = new Paint();
	private boolean fitted = false;

	public ClipImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.MATRIX);
		touchListener = new ImageTouchListener(this, context);
		framePaint.setColor(Color.WHITE);
		framePaint.setStyle(Paint.Style.STROKE);
		framePaint.setStrokeWidth(2);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return touchListener.handleTouch(event);
	}

	/**
	 * displayMatrix is applied first and scaleMatrix after it, so scaleMatrix zooms in view
	 * coordinates on top of the fit and the drag.
	 */
	private Matrix combinedMatrix() {
		Matrix matrix = new Matrix(displayMatrix);
		matrix.postConcat(scaleMatrix);
		return matrix;
	}

	float getScale() {
		float[] values = new float[9];
		combinedMatrix().getValues(values);
		return values[Matrix.MSCALE_X];
	}

	void applyMatrix() {
		setImageMatrix(combinedMatrix());
	}

	void postAnimation(View view, Runnable runnable) {
		view.postOnAnimation(runnable);
	}

	private RectF frame() {
		// The frame side is 80% of the shorter view side. For example, a 1000x600 view gives a 480
		// square at left 260, top 60.
		float side = Math.min(getWidth(), getHeight()) * 0.8f;
		float left = (getWidth() - side) / 2, top = (getHeight() - side) / 2;
		return new RectF(left, top, left + side, top + side);
	}

	// 首次布局时让图像刚好盖住裁剪框并居中，这也是最小缩放率
	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		Drawable drawable = getDrawable();
		// The fitted flag stops later layouts from undoing the drag and zoom, and the width test
		// waits until the view has a real size.
		if (!fitted && drawable != null && getWidth() > 0) {
			fitted = true;
			int w = drawable.getIntrinsicWidth(), h = drawable.getIntrinsicHeight();
			float side = frame().width();
			// The larger ratio makes the shorter image side equal the frame side. For example, a
			// 200x120 image and a 480 frame give max(2.4, 4) = 4, so the image is shown at
			// 800x480.
			minScale = Math.max(side / w, side / h);
			midScale = minScale * 2;
			maxScale = minScale * 4;
			displayMatrix.setScale(minScale, minScale);
			displayMatrix.postTranslate((getWidth() - w * minScale) / 2, (getHeight() - h * minScale) / 2);
			applyMatrix();
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.drawRect(frame(), framePaint);
	}

	/**
	 * The part of the image inside the frame, at the image's own resolution.
	 */
	Bitmap clip() {
		RectF frame = frame();
		float scale = getScale();
		// This maps the frame side back to image pixels. For example, a 480 frame at scale 4 gives
		// a 120-pixel square.
		int side = Math.round(frame.width() / scale);
		Bitmap bitmap = Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		// Canvas operations apply in reverse order. The combined matrix first places the drawable
		// as it is on screen. The translate then moves the frame's corner to the origin. Finally
		// the scale shrinks the result by 1/scale to image resolution.
		canvas.scale(1 / scale, 1 / scale);
		canvas.translate(-frame.left, -frame.top);
		canvas.concat(combinedMatrix());
		getDrawable().draw(canvas);
		return bitmap;
	}
}
