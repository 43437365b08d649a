/*
 * Recomputes the sticker grid's column count after every layout pass from the list's current pixel
 * width.
 */
package com.garrovel.sticker;

import android.view.ViewTreeObserver;

class DetailsLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final StickerPackDetailsActivity activity;

    DetailsLayoutListener(StickerPackDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onGlobalLayout() {
        // Integer division floors the result, so a 1000px list with 240px images gives 4 columns,
        // and a list narrower than one image gives 0.
        this.activity.setSpanCount(
                this.activity.stickerList.getWidth()
                        / this.activity.stickerList.getContext().getResources().getDimensionPixelSize(R.dimen.sticker_pack_details_image_size)
        );
    }
}
