/*
 * Shows a bottom sheet holding a three-column grid of sticker drawables and hands the tapped one,
 * decoded to a bitmap, to a registered listener. setupDialog inflates the sheet layout, registers
 * bottomSheetCallback on the sheet's behavior, and fills the grid from the resource id array held
 * in EditImageActivity.pixelBuffer. Each row's click handler reaches back through the adapter to
 * this fragment, both for the listener and to dismiss. setEmojiListener must be called before a
 * tap for a bitmap to be delivered.
 */
package com.garrovel.sticker;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

public class EmojiBottomSheetFragment extends BottomSheetDialogFragment {

    /**
     * May stay null; a tap then decodes nothing and only dismisses the sheet.
     */
    OnEmojiSelectedListener emojiListener;
    private BottomSheetBehavior.BottomSheetCallback bottomSheetCallback = new SheetHiddenCallback(this);


    @SuppressLint("RestrictedApi")
    @Override
    public void setupDialog(final Dialog dialog, int style) {
        super.setupDialog(dialog, style);
        View contentView = View.inflate(
                getContext(), R.layout.fragment_bottom_sticker_emoji_dialog, null);
        dialog.setContentView(contentView);

        // The callback and the background go on the content's parent, whose CoordinatorLayout
        // params carry the sheet behavior; both casts assume that parent layout.
        CoordinatorLayout.Behavior behavior = ((CoordinatorLayout.LayoutParams) ((View) contentView.getParent()).getLayoutParams()).getBehavior();
        if (behavior != null && behavior instanceof BottomSheetBehavior) {
            ((BottomSheetBehavior) behavior).setBottomSheetCallback(bottomSheetCallback);
        }
        ((View) contentView.getParent()).setBackgroundColor(getResources().getColor(android.R.color.transparent));

        RecyclerView rvEmoji = (RecyclerView) contentView.findViewById(R.id.rvEmoji);
        rvEmoji.setLayoutManager(new GridLayoutManager(getContext(), 3));
        rvEmoji.setAdapter(new EmojiAdapter());
    }

    public class EmojiAdapter extends RecyclerView.Adapter<EmojiAdapter.EmojiViewHolder> {

        /**
         * The array reference is read once, when the adapter is built, so later reassignment of
         * the static field is not seen, though changes to its elements are.
         */
        int[] stickerIds = EditImageActivity.pixelBuffer;

        class EmojiViewHolder extends RecyclerView.ViewHolder {

            ImageView image;

            EmojiViewHolder(View itemView) {
                super(itemView);
                image = (ImageView) itemView.findViewById(R.id.imgSticker);
                // Passes the holder itself so that a click reads the row's current layout position
                // rather than a position fixed at creation.
                itemView.setOnClickListener(new StickerClickListener(this,EmojiAdapter.this));
            }
        }

        // Gives the click listener access to the enclosing fragment.
        EmojiBottomSheetFragment getFragment() {
            return EmojiBottomSheetFragment.this;
        }

        @Override
        public void onBindViewHolder(@NonNull EmojiViewHolder holder, int position) {
            holder.image.setImageResource(stickerIds[position]);
        }

        @Override
        public int getItemCount() {
            return stickerIds.length;
        }

        @NonNull
        @Override
        public EmojiViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new EmojiViewHolder(
                    LayoutInflater.from(parent.getContext()).inflate(R.layout.row_sticker, parent, false)
            );
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    public void setEmojiListener(OnEmojiSelectedListener emojiListener) {
        this.emojiListener = emojiListener;
    }

    public interface OnEmojiSelectedListener {
        void onEmojiSelected(Bitmap bitmap);
    }

}
