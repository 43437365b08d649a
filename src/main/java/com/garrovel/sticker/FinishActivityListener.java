/*
 * Dialog button handler that closes the editor activity with finish(), whichever button was
 * pressed.
 */
package com.garrovel.sticker;

import android.content.DialogInterface;

class FinishActivityListener implements DialogInterface.OnClickListener {
    final EditImageActivity activity;

    FinishActivityListener(EditImageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        this.activity.finish();
    }
}
