package com.garvefen.figurepicture;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

public class MosaicDrawer {
    /**
     * Covers the area with square cells and draws a dot in each cell, colored from the bitmap pixel at the
     * cell center (clamped to 3 pixels inside the right and bottom edges).
     */
    public static void drawMosaic(Canvas canvas, Bitmap bitmap, int cellSize, int radius, int startX, int startY, int width, int height, Paint cellPaint, Paint dotPaint) {
        // Loops run to width + radius so dots whose centers fall past the edge still get drawn;
        // those take their color from a pixel kept inside width and height.
        for (int i = startX; i < width + radius; i += cellSize)
            for (int j = startY; j < height + radius; j += cellSize) {
                // Integer halving shrinks odd cells: cellSize 5 spans i-2 to i+2, only 4 pixels
                // wide.
                canvas.drawRect(new Rect(i - cellSize / 2, j - cellSize / 2, cellSize / 2 + i, j + cellSize / 2), cellPaint);
                if (j >= height && i < width)
                    dotPaint.setColor(bitmap.getPixel(i, height - 3));
                if (j >= height && i >= width)
                    dotPaint.setColor(bitmap.getPixel(width - 3, height - 3));
                if (i >= width && j < height)
                    dotPaint.setColor(bitmap.getPixel(width - 3, j));
                if (i < width && j < height)
                    dotPaint.setColor(bitmap.getPixel(i, j));
                canvas.drawCircle(i, j, radius, dotPaint);
            }
    }
}
