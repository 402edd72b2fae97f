/*
 * Show callback that first makes the dialog's parent panel visible and then starts the entrance
 * animation chosen by animatorProvider, so the content appears as the animation begins.
 */
package com.garvefen.figurepicture.animation;

import android.content.DialogInterface;
import android.view.View;

class DialogShowListener implements DialogInterface.OnShowListener {
	final CustomDialog customDialog;

	DialogShowListener(CustomDialog dialog) {
		customDialog = dialog;
	}

	@Override
	public void onShow(DialogInterface dialogInterface) {
		customDialog.parentPanel.setVisibility(View.VISIBLE);
		customDialog.startAnimation(customDialog.animatorProvider);
	}
}
