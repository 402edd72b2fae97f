/*
 * Handler that applies the results posted by the worker code, keyed by message code. Code 2 shows
 * the original image and rebuilds workBitmap and workCanvas. Code 3 ends a mosaic render by hiding
 * the progress bar and re-enabling the level and finish controls. Codes 4 and 5 toast the save
 * location after a save, and code 5 also starts sharing.
 */
package com.garvefen.figurepicture;

import android.graphics.Canvas;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.sdgko.eriuwe.R;

class PreActivityHandler extends Handler {
	final PreActivity activity;

	PreActivityHandler(PreActivity act) {
		activity = act;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 2:
			activity.previewView.setImageBitmap(activity.originalBitmap);
			// A fresh mutable copy gives later mosaic passes a clean surface to draw on, and
			// originalBitmap itself stays unchanged.
			activity.workBitmap = activity.originalBitmap
					.copy(activity.originalBitmap.getConfig(), true);
			activity.workCanvas = new Canvas(activity.workBitmap);
			break;
		case 3:
			activity.progressBar.setVisibility(View.GONE);
			activity.levelImage0.setClickable(true);
			activity.levelImage1.setClickable(true);
			activity.levelImage2.setClickable(true);
			activity.levelImage3.setClickable(true);
			activity.finishLayout.setClickable(true);
			break;
		case 4:
			Toast.makeText(
					activity,
					activity.getApplicationContext().getResources()
							.getString(R.string.save_address),
					Toast.LENGTH_SHORT).show();
			break;
		case 5:
			Toast.makeText(
					activity,
					activity.getApplicationContext().getResources()
							.getString(R.string.save_address),
					Toast.LENGTH_SHORT).show();
			activity.shareWeibo();
			break;
		}
	}

}
