package com.garrovel.sticker;

import android.view.View;

class EmojiClickListener implements View.OnClickListener {
    final EmojiPickerDialog.EmojiAdapter.EmojiViewHolder holder;
    final EmojiPickerDialog.EmojiAdapter adapter;

    EmojiClickListener(EmojiPickerDialog.EmojiAdapter.EmojiViewHolder holder, EmojiPickerDialog.EmojiAdapter adapter) {
        this.holder = holder;
        this.adapter = adapter;
    }

    /**
     * The listener is optional, and the picker is closed either way. The emoji is
     * looked up by layout position at click time, not at bind time.
     */
    @Override
    public void onClick(View view) {
        if (adapter.picker.listener != null) {
            EmojiPickerDialog.EmojiSelectedListener emojiSelectedListener = this.adapter.picker.listener;
            emojiSelectedListener.onEmojiSelected(this.adapter.emojis.get(this.holder.getLayoutPosition()));
        }
        this.adapter.picker.dismiss();
    }
}
