/*
 * The caller owns the canvas, the source bitmap and both paints. For each cell, blackPaint first
 * fills a cellSize square. workPaint is then recoloured and draws the rounded tile inset inside
 * that square. Cells step by cellSize from (startX, startY), which is the first cell's centre.
 */
package com.garvefen.figurepicture;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

/**
 * Tiles the canvas with rounded squares of cellSize, each filled with the bitmap colour at the
 * cell centre over a black square.
 */
public class RoundRectMosaicDrawer {
	public static void drawMosaic(Canvas deskCanvas, Bitmap mosaicBitmap,
			int cellSize, int mosaicLevel, int startX, int startY,
			int mosaicWidth, int mosaicHeight, Paint blackPaint,
			Paint workPaint) {
		int x = startX;
		int y = startY;
		// Runs mosaicLevel past the image edge so that partial cells at the right and bottom are
		// still filled.
		while (x < mosaicWidth + mosaicLevel) {
			y = startY;
			while (y < mosaicHeight + mosaicLevel) {
				// cellSize / 2 truncates. With an odd cellSize such as 9, each black square is 8
				// wide while the cells step by 9, leaving a 1-pixel strip the square does not
				// cover.
				Rect rect = new Rect(x - cellSize / 2, y - cellSize / 2,
						x + cellSize / 2, y + cellSize / 2);	
				deskCanvas.drawRect(rect, blackPaint);	
				// Cells past an edge take their colour from 3 pixels inside it. mosaicWidth and
				// mosaicHeight must be at least 3 and no larger than the bitmap.
				if (y >= mosaicHeight && x < mosaicWidth) {
					// For example, with mosaicHeight 15, every cell centred at y 15 or more reads
					// row 12.
					workPaint.setColor(mosaicBitmap.getPixel(x, mosaicHeight
							- 3));
				}
				if (y >= mosaicHeight && x >= mosaicWidth) {
					workPaint.setColor(mosaicBitmap.getPixel(mosaicWidth - 3,
							mosaicHeight - 3));
				}
				if (x >= mosaicWidth && y < mosaicHeight) {
					workPaint.setColor(mosaicBitmap.getPixel(mosaicWidth - 3, y));
				}
				// The four tests split on x < mosaicWidth and y < mosaicHeight, so exactly one of
				// them matches and workPaint always gets a colour before the tile is drawn.
				if (x < mosaicWidth && y < mosaicHeight) {
					workPaint.setColor(mosaicBitmap.getPixel(x, y));
				}
				// Inset by 1 on each side, which leaves a 2-pixel black gap between cells. E.g.
				// cellSize 20 gives an 18x18 tile.
				deskCanvas.drawRoundRect(new RectF(x - cellSize / 2+1, y-cellSize/2+1, x + cellSize / 2-1, y+cellSize/2-1), 
				        3, 3, workPaint);
				y = y + cellSize;
			}
			x = x + cellSize;
		}
	}
}
