/*
 * Runs both mosaic drawers over the same 15x15 source with 10-pixel cells centred at 5 and 15. The
 * checks confirm that cells past the right edge, the bottom edge and the corner take the colour
 * three pixels inside. One extra pixel check per drawer tells circles and rounded squares apart.
 */
package com.garvefen.figurepicture;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MosaicDrawerTest {
	/**
	 * A 15x15 image, white but for column 12 (yellow), row 12 (magenta) and their corner (cyan):
	 * cells of 10 centred at 5 and 15 put the second cell past each edge.
	 */
	private static Bitmap source() {
		Bitmap bitmap = Bitmap.createBitmap(15, 15, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.WHITE);
		for (int i = 0; i < 15; i++) {
			// Column 12 and row 12 are exactly mosaicWidth - 3 and mosaicHeight - 3, so only the
			// clamped reads can produce these colours.
			bitmap.setPixel(12, i, Color.YELLOW);
			bitmap.setPixel(i, 12, Color.MAGENTA);
		}
		bitmap.setPixel(12, 12, Color.CYAN);
		return bitmap;
	}

	private static void assertEdges(Bitmap drawn) {
		assertEquals(Color.WHITE, drawn.getPixel(5, 5));
		assertEquals(Color.YELLOW, drawn.getPixel(13, 5));
		assertEquals(Color.MAGENTA, drawn.getPixel(5, 13));
		assertEquals(Color.CYAN, drawn.getPixel(13, 13));
	}

	@Test
	public void cellsPastAnEdgeTakeTheColourThreePixelsInside() {
		Paint black = new Paint();
		black.setColor(Color.BLACK);
		Bitmap source = source();

		Bitmap circles = Bitmap.createBitmap(15, 15, Bitmap.Config.ARGB_8888);
		// The arguments are cellSize 10, mosaicLevel 4, start (5, 5) and size 15x15. The loops run
		// while the centre is under 19, so the centres are 5 and 15.
		MosaicDrawer.drawMosaic(new Canvas(circles), source, 10, 4, 5, 5, 15, 15, black, new Paint());
		assertEdges(circles);
		// The corner pixel of the first cell must stay black when the circle drawer is used.
		assertEquals(Color.BLACK, circles.getPixel(0, 0));

		Bitmap squares = Bitmap.createBitmap(15, 15, Bitmap.Config.ARGB_8888);
		RoundRectMosaicDrawer.drawMosaic(new Canvas(squares), source, 10, 4, 5, 5, 15, 15, black, new Paint());
		assertEdges(squares);
		// With cellSize 10 the tiles span 1..9 and 11..19, so columns 9 and 10 stay black between
		// them.
		assertEquals(Color.BLACK, squares.getPixel(10, 5));
	}
}
