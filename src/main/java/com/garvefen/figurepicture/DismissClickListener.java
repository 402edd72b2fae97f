/*
 * Click handler that closes the CustomDialog it was built with; the activity reference is stored,
 * but onClick only calls dismiss on the dialog.
 */
package com.garvefen.figurepicture;

import android.view.View;

import com.garvefen.figurepicture.animation.CustomDialog;

class DismissClickListener implements View.OnClickListener {
    final PreActivity activity;
    private final CustomDialog dialog;

    DismissClickListener(PreActivity act, CustomDialog d) {
        activity = act;
        dialog = d;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }
}
