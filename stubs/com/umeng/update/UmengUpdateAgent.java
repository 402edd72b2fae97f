package com.umeng.update;

import android.content.Context;

/**
 * Stand-in for the Umeng update SDK. There is no update server here, so update() finds no newer
 * version and shows nothing; the Wi-Fi-only setting is kept.
 */
public class UmengUpdateAgent {
	private static boolean updateOnlyWifi = true;

	public static void update(Context context) {
	}

	/**
	 * Only stored here; the SDK uses it to limit update checks to Wi-Fi.
	 */
	public static void setUpdateOnlyWifi(boolean onlyWifi) {
		updateOnlyWifi = onlyWifi;
	}
}
