/*
 * Click handler for the dialog's outer layout that dismisses the dialog only when its
 * cancelOnTouchOutside flag is true.
 */
package com.garvefen.figurepicture.animation;

import android.view.View;

class DialogCancelClickListener implements View.OnClickListener {
	final CustomDialog customDialog;

	DialogCancelClickListener(CustomDialog dialog) {
		customDialog = dialog;
	}

	@Override
	public void onClick(View view) {
		if (customDialog.cancelOnTouchOutside)
			customDialog.dismiss();
	}
}
