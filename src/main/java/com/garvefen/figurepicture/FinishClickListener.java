/*
 * Click handler that sets MainActivity's static finishOnStart flag and then finishes the activity,
 * so the flag is already set before finish() runs.
 */
package com.garvefen.figurepicture;

import android.view.View;

class FinishClickListener implements View.OnClickListener {
    final PreActivity activity;

    FinishClickListener(PreActivity act) {
        activity = act;
    }

    @Override
    public void onClick(View v) {
        MainActivity.finishOnStart = true;
        activity.finish();
    }
}
