/*
 * Runnable that renders the mosaic preview from the shared PreActivity fields and reports back to
 * the activity's UI handler by message code. When mosaicLevel is zero it only posts code 2, which
 * makes the handler show the untouched original and rebuild the working bitmap. Otherwise it draws
 * cells onto workCanvas and posts code 3, so the handler can hide the progress bar and re-enable
 * the level buttons.
 */
package com.garvefen.figurepicture;

import android.graphics.Color;
import android.graphics.Paint;
import android.os.Message;

class DrawPatternRunnable implements Runnable {
    final PreActivity activity;

    DrawPatternRunnable(PreActivity act) {
        activity = act;
    }
    @Override
    public void run() {
        if (activity.mosaicLevel == 0) {
            Message msg = new Message();
            msg.what = 2;
            activity.uiHandler.sendMessage(msg);
        } else {
            Paint blackPaint = new Paint();
            blackPaint.setColor(Color.BLACK);
            // The two shape flags are checked independently, so when both are set, circles and
            // rounded rectangles are both drawn onto the same canvas.
            if (activity.circleMode) {
                MosaicDrawer.drawMosaic(activity.workCanvas,
                        activity.originalBitmap, activity.cellSize,
                        activity.mosaicLevel, activity.cellCenterX,
                        activity.cellCenterY, activity.imageWidth,
                        activity.imageHeight, blackPaint, activity.workPaint);
            }
            if (activity.roundRectMode) {
                RoundRectMosaicDrawer.drawMosaic(activity.workCanvas,
                        activity.originalBitmap, activity.cellSize,
                        activity.mosaicLevel, activity.cellCenterX,
                        activity.cellCenterY, activity.imageWidth,
                        activity.imageHeight, blackPaint, activity.workPaint);
            }
            Message msg = new Message();
            msg.what = 3;
            activity.uiHandler.sendMessage(msg);
        }
    }
}
