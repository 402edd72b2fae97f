/*
 * Thread that saves composedBitmap as a timestamp-named PNG under a figure folder on external
 * storage and stores the path in activity.imagePath. It then broadcasts a media-scan request and
 * sends message 4, which only toasts the save location.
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

class SaveBitmapThread extends Thread {
	final PreActivity activity;

	SaveBitmapThread(PreActivity act) {
		activity = act;
	}
	@Override
	public void run() {
		try {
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
			// The path is recorded before the write, so imagePath is updated even if the stream or
			// compression fails afterwards.
			activity.imagePath = file.getAbsolutePath();
			FileOutputStream fOut = new FileOutputStream(file);
			if (fOut != null) {
				activity.composedBitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
				fOut.close();
			}
			Uri uri = Uri.parse("file://" + activity.imagePath);
			activity.sendBroadcast(new Intent(
					Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
					uri));
			activity.uiHandler.sendEmptyMessage(4);
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("111");
		}
	}
}
