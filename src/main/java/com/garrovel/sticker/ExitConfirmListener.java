/*
 * Dialog button handler that passes control to showAdThenSave on the editor activity, whatever
 * button index it receives.
 */
package com.garrovel.sticker;

import android.content.DialogInterface;

class ExitConfirmListener implements DialogInterface.OnClickListener {
    final EditImageActivity activity;

    ExitConfirmListener(EditImageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int i){
        activity.showAdThenSave();
    }
}
