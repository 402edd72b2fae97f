package com.garvefen.figurepicture;

import android.widget.Toast;

import cn.sharesdk.framework.PlatformActionListener;

/**
 * Reports the share outcome with a long toast. Cancel, success and error each show their own text.
 */
class ShareActionListener implements PlatformActionListener {
    final PreActivity activity;

    ShareActionListener(PreActivity act) {
        activity = act;
    }

    @Override
    public void onCancel(cn.sharesdk.framework.Platform platform, int action) {
        Toast.makeText(activity, "222", Toast.LENGTH_LONG).show();
    }

    @Override
    public void onComplete(cn.sharesdk.framework.Platform platform, int action,
                           java.util.HashMap<String, Object> result) {
        Toast.makeText(activity, "分享成功", Toast.LENGTH_LONG).show();
    }

    @Override
    public void onError(cn.sharesdk.framework.Platform platform, int action,
                        Throwable throwable) {
        Toast.makeText(activity, "111", Toast.LENGTH_LONG).show();
    }
}
