/*
 * Dialog button handler that calls billingProcessor.a with the activity found for the context and
 * the id "sinanuncios300" only when both d_2.a(context) and billingProcessor.e() return true.
 * Otherwise it shows a long toast chosen by whichever check failed. It dismisses the dialog after
 * either branch.
 */
package com.garrovel.sticker;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import com.anjlab.android.iab.v3.d_2;

class PurchaseClickListener implements DialogInterface.OnClickListener {
    final StickerPackListActivity activity;
    final Context context;

    PurchaseClickListener(StickerPackListActivity activity, Context context) {
        this.activity = activity;
        this.context = context;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int n) {
        if (d_2.a(this.context)) {
            if (this.activity.billingProcessor.e()) {
                this.activity.billingProcessor.a(this.activity.findActivity(this.context), "sinanuncios300");
            } else {
                Toast.makeText(this.context, R.string.no_inapp, 1).show();
            }
        } else {
            Toast.makeText(this.context, R.string.cannot_find_play_store, 1).show();
        }
        dialogInterface.dismiss();
    }
}
