/*
 * Links a bottom sheet's behavior to its fragment: EmojiPickerDialog registers it on the sheet
 * behavior, and it calls dismiss on the fragment given to the constructor.
 */
package com.garrovel.sticker;

import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

/**
 * Dismisses the sheet when the sheet reports state 5. Slide events are ignored.
 */
class SheetHiddenCallback extends BottomSheetBehavior.BottomSheetCallback {
    /**
     * The fragment that gets dismissed; it can be any BottomSheetDialogFragment.
     */
    final BottomSheetDialogFragment sheet;

    SheetHiddenCallback(BottomSheetDialogFragment sheet) {
        this.sheet = sheet;
    }

    @Override
    public void onSlide(View view, float slideOffset) {
    }

    @Override
    public void onStateChanged(View view, int newState) {
        if (newState == 5) {
            sheet.dismiss();
        }
    }
}
