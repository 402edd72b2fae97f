package com.garvefen.figurepicture;

/**
 * Scales the image step by step around a focus point until the target scale is reached.
 */
class ScaleRunnable implements Runnable {
    final ClipImageView view;
    private final float targetScale;
    private final float focusX;
    private final float focusY;
    private final float scaleStep;

    public ScaleRunnable(ClipImageView gestureImageView, float currentScale, float targetScale, float focusX, float focusY) {
        view = gestureImageView;
        this.targetScale = targetScale;
        this.focusX = focusX;
        this.focusY = focusY;

        // Each frame changes the scale by 7%, so going from 1 to 2 takes 11 steps, since 1.07^10
        // is about 1.97. Equal scales pick 0.93, and that one step down is undone by the
        // correction.
        scaleStep = currentScale < targetScale ? 1.07f : 0.93f;
    }

    @Override
    public void run() {
        view.scaleMatrix.postScale(scaleStep, scaleStep, focusX, focusY);
        view.applyMatrix();
        float scale = view.getScale();
        // The step that crosses the target overshoots it.
        if ((scaleStep > 1f && scale < targetScale) || (scaleStep < 1f && targetScale < scale)) {
            view.postAnimation(view, this);
        } else {
            // last step lands exactly on the target scale
            float correction = targetScale / scale;
            view.scaleMatrix.postScale(correction, correction, focusX, focusY);
            view.applyMatrix();
        }
    }
}
