/*
 * Dialog button handler that only closes the dialog and leaves the activity as it is.
 */
package com.garrovel.sticker;

import android.content.DialogInterface;

class DismissDialogListener implements DialogInterface.OnClickListener {
    final EditImageActivity activity;

    DismissDialogListener(EditImageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }
}
