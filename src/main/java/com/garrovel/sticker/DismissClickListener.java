/*
 * Dialog button handler that just closes the dialog it was clicked in, whichever button was
 * pressed.
 */
package com.garrovel.sticker;

import android.content.DialogInterface;

class DismissClickListener implements DialogInterface.OnClickListener {
    final StickerPackListActivity activity;

    DismissClickListener(StickerPackListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int n) {
        dialogInterface.dismiss();
    }
}
