/*
 * Shows a bottom sheet with a five-column grid of emoji strings read from the R.array.emojis
 * resource. setupDialog inflates the layout, hooks SheetHiddenCallback onto the sheet's behavior
 * and attaches an EmojiAdapter. A tap goes through EmojiClickListener, which reports the chosen
 * string to the listener given to setListener and then dismisses the sheet. The listener is read
 * at click time, so it only has to be set before the first tap.
 */
package com.garrovel.sticker;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.util.ArrayList;
import java.util.Arrays;

public class EmojiPickerDialog extends BottomSheetDialogFragment {
    /**
     * Package-private so EmojiClickListener can read it. When it is null, a tap only closes the
     * sheet.
     */
    EmojiSelectedListener listener;
    private BottomSheetBehavior.BottomSheetCallback sheetCallback = new SheetHiddenCallback(this);

    public interface EmojiSelectedListener {
        void onEmojiSelected(String str);
    }

    public class EmojiAdapter extends RecyclerView.Adapter<EmojiAdapter.EmojiViewHolder> {
        final EmojiPickerDialog picker = EmojiPickerDialog.this;
        /**
         * Filled when the adapter is constructed. getResources() needs the fragment to be
         * attached, which holds inside setupDialog.
         */
        ArrayList<String> emojis = new ArrayList<>(Arrays.asList(EmojiPickerDialog.this.getResources().getStringArray(R.array.emojis)));

        class EmojiViewHolder extends RecyclerView.ViewHolder {
            TextView label;

            EmojiViewHolder(View listItem) {
                super(listItem);
                this.label = (TextView) listItem.findViewById(R.id.txtEmoji);
                // Each holder gets one listener, which looks up the emoji from the holder's
                // current position, so recycled holders still report the right string.
                listItem.setOnClickListener(new EmojiClickListener(this, EmojiAdapter.this));
            }
        }

        @Override
        public int getItemCount() {
            return this.emojis.size();
        }

        @Override
        public EmojiViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            return new EmojiViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_emoji, viewGroup, false));
        }

        @Override
        public void onBindViewHolder(EmojiViewHolder emojiViewHolder, int position) {
            emojiViewHolder.label.setText(this.emojis.get(position));
        }
    }

    @Override
    @SuppressLint({"RestrictedApi"})
    public void setupDialog(Dialog dialog, int style) {
        super.setupDialog(dialog, style);
        View contentView = View.inflate(getContext(), R.layout.fragment_bottom_sticker_emoji_dialog, null);
        dialog.setContentView(contentView);
        // The content view's parent is the sheet container, and its layout params carry the
        // behavior that reports state changes.
        CoordinatorLayout.Behavior behavior = ((CoordinatorLayout.LayoutParams) ((View) contentView.getParent()).getLayoutParams()).getBehavior();
        if (behavior != null && (behavior instanceof BottomSheetBehavior)) {
            ((BottomSheetBehavior) behavior).setBottomSheetCallback(this.sheetCallback);
        }
        ((View) contentView.getParent()).setBackgroundColor(getResources().getColor(17170445));
        RecyclerView rvEmoji = (RecyclerView) contentView.findViewById(R.id.rvEmoji);
        rvEmoji.setLayoutManager(new GridLayoutManager(getContext(), 5));
        rvEmoji.setAdapter(new EmojiAdapter());
    }

    public void setListener(EmojiSelectedListener listener) {
        this.listener = listener;
    }
}
