package com.garrovel.sticker;

import android.graphics.BitmapFactory;
import android.view.View;

/**
 * Handles a tap on one sticker cell by decoding that sticker's drawable into a bitmap for the
 * listener, then dismisses the fragment.
 */
class StickerClickListener implements View.OnClickListener {
    final EmojiBottomSheetFragment.EmojiAdapter.EmojiViewHolder holder;
    final EmojiBottomSheetFragment.EmojiAdapter emojiAdapter;

    StickerClickListener(EmojiBottomSheetFragment.EmojiAdapter.EmojiViewHolder holder, EmojiBottomSheetFragment.EmojiAdapter emojiAdapter) {
        this.holder = holder;
        this.emojiAdapter = emojiAdapter;
    }

    @Override
    public void onClick(View view) {
        // With no listener set, nothing is decoded, but the sheet still closes.
        if (emojiAdapter.getFragment().emojiListener != null) {
            emojiAdapter.getFragment().emojiListener.onEmojiSelected(
                    BitmapFactory.decodeResource(
                            emojiAdapter.getFragment().getResources(),
                            emojiAdapter.stickerIds[holder.getLayoutPosition()]
                    )
            );
        }
        emojiAdapter.getFragment().dismiss();
    }
}
