/*
 * Dialog button handler that opens EntryActivity, building the intent from the stored context but
 * starting it through the activity, then closes the dialog.
 */
package com.garrovel.sticker;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

class OpenEntryClickListener implements DialogInterface.OnClickListener {
    final StickerPackListActivity activity;
    final Context context;

    OpenEntryClickListener(StickerPackListActivity activity, Context context) {
        this.activity = activity;
        this.context = context;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int n) {
        Intent intent = new Intent(this.context, EntryActivity.class);
        this.activity.startActivity(intent);
        dialogInterface.dismiss();
    }
}
