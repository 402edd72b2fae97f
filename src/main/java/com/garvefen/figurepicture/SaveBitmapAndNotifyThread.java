/*
 * Thread that writes the activity's composedBitmap as a PNG, named by the current timestamp, into
 * a figure folder on external storage. It records the path in activity.imagePath and asks the
 * media scanner to index the file. It then sends message 5, so the handler shows the save toast
 * and starts sharing.
 */
package com.garvefen.figurepicture;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

class SaveBitmapAndNotifyThread extends Thread {
	final PreActivity activity;

	SaveBitmapAndNotifyThread(PreActivity act) {
		activity = act;
	}

	@Override
	public void run() {
		try {
			// File names have one-second resolution, so two saves within the same second write to
			// the same file, and the second save replaces the first.
			SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");
			String sDate = df.format(new Date());
			String sDir = Environment.getExternalStorageDirectory().toString()
					+ File.separator + "figure"
					+ File.separator+File.separator;
			File fileDir = new File(sDir);
			if (!fileDir.exists()) {
				fileDir.mkdirs();
			}
			File file = new File(sDir + sDate + ".png");
			activity.imagePath = file.getAbsolutePath();
			FileOutputStream fOut = new FileOutputStream(file);
			if (fOut != null) {
				activity.composedBitmap.compress(Bitmap.CompressFormat.PNG, 100,
						fOut);
				fOut.close();
			}
			Uri uri = Uri.parse("file://" + activity.imagePath);
			activity.sendBroadcast(new Intent(
					Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
			activity.uiHandler.sendEmptyMessage(5);
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("111");
		}
	}
}
