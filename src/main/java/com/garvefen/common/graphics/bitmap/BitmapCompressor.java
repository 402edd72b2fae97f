/*
 * Turns a Bitmap into PNG bytes held in memory; the quality 100 is ignored because PNG is
 * lossless.
 */
package com.garvefen.common.graphics.bitmap;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class BitmapCompressor {
	/**
	 * Encodes the bitmap as PNG, recycling it afterwards when recycle is true.
	 */
	public static byte[] compress(Bitmap bitmap, boolean recycle) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		// Recycling comes only after compress has written every byte, so the returned array does
		// not depend on the recycled pixels.
		if (recycle) {
			bitmap.recycle();
		}
		return out.toByteArray();
	}
}
