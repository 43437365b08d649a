/*
 * Shows the details screen's divider only while its sticker list is scrolled down from the top,
 * rechecking on every scroll movement and scroll state change.
 */
package com.garrovel.sticker;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

class ScrollVisibilityListener extends RecyclerView.OnScrollListener {
    final StickerPackDetailsActivity activity;

    ScrollVisibilityListener(StickerPackDetailsActivity activity) {
        this.activity = activity;
    }

    private void updateScrollButtonVisibility(final RecyclerView recyclerView) {
        // computeVerticalScrollOffset is 0 only at the very top, so despite its name this is true
        // whenever the list has scrolled down.
        final boolean notAtBottomOfRecyclerView = recyclerView.computeVerticalScrollOffset() > 0;
        boolean carouselIsScrollable = (notAtBottomOfRecyclerView);
        // Nothing changes while the activity's divider is null.
        if (this.activity.divider != null) {
            activity.divider.setVisibility(carouselIsScrollable ? View.VISIBLE : View.INVISIBLE);
        }
    }

    @Override
    public void onScrollStateChanged(final RecyclerView recyclerView, final int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        updateScrollButtonVisibility(recyclerView);
    }

    @Override
    public void onScrolled(final RecyclerView recyclerView, final int dx, final int dy) {
        super.onScrolled(recyclerView, dx, dy);
        updateScrollButtonVisibility(recyclerView);
    }
}
