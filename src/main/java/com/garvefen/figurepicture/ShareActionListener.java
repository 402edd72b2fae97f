/*
 * Callback for ShareSDK platform actions that reports each outcome as a long toast on the
 * activity. Completion, cancel and error each show their own fixed string.
 */
package com.garvefen.figurepicture;

import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import java.util.HashMap;

class ShareActionListener implements PlatformActionListener {
    final PreActivity activity;

    ShareActionListener(PreActivity act) {
        activity = act;
    }

    @Override
    public void onCancel(Platform platform, int action) {
        Toast.makeText(activity, "222", Toast.LENGTH_LONG).show();
    }

    @Override
    public void onComplete(Platform platform, int action,
                           HashMap<String, Object> result) {
        Toast.makeText(activity, "分享成功", Toast.LENGTH_LONG).show();
    }

    @Override
    public void onError(Platform platform, int action,
                        Throwable throwable) {
        Toast.makeText(activity, "111", Toast.LENGTH_LONG).show();
    }
}
