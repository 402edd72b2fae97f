/*
 * Share reports success when the image path decodes, otherwise an error; nothing is sent anywhere.
 */
package cn.sharesdk.framework;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.FileNotFoundException;
import java.util.HashMap;

/**
 * Stand-in for a ShareSDK platform. The platform itself (Weibo) is not here: share() takes the
 * image at the given path and reports onComplete when it decodes as an image, else onError.
 */
public class Platform {
	private static final int SHARE = 1;
	private final String name;
	private PlatformActionListener listener;

	Platform(String name) {
		this.name = name;
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	public void share(ShareParams params) {
		Bitmap image = BitmapFactory.decodeFile(params.imagePath);
		if (image == null) {
			listener.onError(this, SHARE, new FileNotFoundException(name + ": no image at " + params.imagePath));
		} else {
			image.recycle();
			listener.onComplete(this, SHARE, new HashMap<String, Object>());
		}
	}

	public static class ShareParams {
		String imagePath;

		public void setImagePath(String imagePath) {
			this.imagePath = imagePath;
		}
	}
}
