/*
 * Loads the picked image into the ClipImageView, shrunk so that its long side is at most 1024. The
 * confirm button writes the clip as a PNG to crop.png in the cache directory. If loading fails,
 * the activity ends with no result set. If writing fails, it still finishes, but without
 * RESULT_OK.
 */
package com.garvefen.figurepicture;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.sdgko.eriuwe.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Crops the image given under "uri" and returns the crop's file uri under "crop_image_uri".
 */
public class CropActivity extends Activity implements View.OnClickListener {
	private final int thumbnailSize = 1024;
	private ClipImageView clipImageView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.crop);
		clipImageView = (ClipImageView) findViewById(R.id.clip);
		findViewById(R.id.confirm).setOnClickListener(this);
		try {
			clipImageView.setImageBitmap(loadImage((Uri) getIntent().getParcelableExtra("uri")));
		} catch (IOException e) {
			e.printStackTrace();
			finish();
		}
	}

	// 按2的倍数缩小，直到长边不超过 thumbnailSize
	private Bitmap loadImage(Uri uri) throws IOException {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass reads only the image size. The stream is opened a second time because
		// this decode consumes it.
		options.inJustDecodeBounds = true;
		InputStream in = getContentResolver().openInputStream(uri);
		BitmapFactory.decodeStream(in, null, options);
		in.close();
		options.inJustDecodeBounds = false;
		options.inSampleSize = 1;
		// Integer division is used here. For example, 2100x300 gives 2100 and then 1050, both over
		// 1024, so the loop stops at 4 and the decoded bitmap is 525 wide.
		while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > thumbnailSize) {
			options.inSampleSize *= 2;
		}
		in = getContentResolver().openInputStream(uri);
		Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
		in.close();
		return bitmap;
	}

	@Override
	public void onClick(View v) {
		try {
			// The file name is always the same, so each confirm overwrites the previous crop.
			File file = new File(getCacheDir(), "crop.png");
			FileOutputStream out = new FileOutputStream(file);
			clipImageView.clip().compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
			setResult(RESULT_OK, new Intent().putExtra("crop_image_uri", Uri.fromFile(file)));
		} catch (IOException e) {
			e.printStackTrace();
		}
		finish();
	}
}
