/*
 * Binds a list of sticker packs to cards showing title, publisher, total size, a premium badge, a
 * row of preview images and an add button. setStickerLayout sets how many previews are drawn and
 * the slot width each one takes, and onBindViewHolder uses both values to build the preview row.
 * Tapping the card or its preview row opens the pack's details screen. The add button either
 * reports the pack to OnAddPackListener or, for premium packs, opens that same details screen.
 */
package com.garrovel.sticker;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.format.Formatter;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

public class StickerPackListAdapter extends RecyclerView.Adapter<StickerPackViewHolder> {

    /**
     * Read directly while binding; setPacks swaps the reference without notifying, while
     * replacePacks copies the list and notifies.
     */
    private List<StickerPack> packs;
    /**
     * Starts at 0, so no previews are drawn until setStickerLayout supplies a positive count.
     */
    private int maxStickerCount;
    /**
     * Pixel width of one preview slot, including the preview's own margins.
     */
    private int imageWidth;
    private final OnAddPackListener addListener;

    public interface OnAddPackListener {
        void onAddPack(StickerPack stickerPack);
    }

    @SuppressWarnings("WeakerAccess")
    StickerPackListAdapter(List<StickerPack> packs, OnAddPackListener addListener) {
        this.packs = packs;
        this.addListener = addListener;
    }

    /**
     * setBackground exists only from API 16 (Jelly Bean); older devices fall back to the
     * deprecated setBackgroundDrawable.
     */
    private void setBackgroundCompat(View view, Drawable drawable) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            view.setBackground(drawable);
        } else {
            view.setBackgroundDrawable(drawable);
        }
    }

    /**
     * Added packs get a non-clickable label with white text. Packs not yet added get black text
     * and a click that opens details for premium packs or calls addListener for the rest. premium
     * is compared with the string "true", so null or any other value counts as non-premium.
     */
    private void updateAddButton(
            final @NonNull Button addButton,
            final @NonNull StickerPack stickerPack,
            final @NonNull Context context
    ) {
        if (stickerPack.isAdded()) {
            addButton.setClickable(false);
            addButton.setText(context.getResources().getString(R.string.card_added));
            // Clearing the listener matters because a recycled holder can still carry the click
            // handler of a pack it showed earlier.
            addButton.setOnClickListener(null);
            addButton.setTextColor(Color.rgb(255, 255, 255));
            if (stickerPack.premium!=null && stickerPack.premium.equals("true")) {
                setBackgroundCompat(addButton, context.getResources().getDrawable(R.drawable.btn_bg_added_premium));
            } else {
                setBackgroundCompat(addButton, context.getResources().getDrawable(R.drawable.btn_bg_added));
            }
        } else {
            addButton.setText(context.getResources().getString(R.string.card_add));
            addButton.setTextColor(Color.rgb(0, 0, 0));
            if (stickerPack.premium!=null && stickerPack.premium.equals("true")) {
                setBackgroundCompat(addButton, context.getResources().getDrawable(R.drawable.btn_bg_add_premium));
                addButton.setOnClickListener(v -> {
                    Intent intent = new Intent(v.getContext(), StickerPackDetailsActivity.class);
                    intent.putExtra("show_up_button", true);
                    intent.putExtra("sticker_pack", stickerPack);
                    v.getContext().startActivity(intent);
                });
            } else {
                addButton.setOnClickListener(v -> {
                    StickerApplication.logEvent("addsticker_list");
                    addListener.onAddPack(stickerPack);
                });
                setBackgroundCompat(addButton, context.getResources().getDrawable(R.drawable.btn_bg_add));
            }

            TypedValue outValue = new TypedValue();
            addButton.getContext().getTheme()
                    .resolveAttribute(android.R.attr.selectableItemBackground, outValue, true);
            addButton.setClickable(true);
            addButton.setFocusable(true);
        }
    }

    /**
     * imageWidth is stored on every call, but only a changed count triggers a full rebind; a width
     * change alone appears on the next bind.
     */
    void setStickerLayout(int maxStickerCount, int imageWidth) {
        this.imageWidth = imageWidth;
        if (this.maxStickerCount != maxStickerCount) {
            this.maxStickerCount = maxStickerCount;
            notifyDataSetChanged();
        }
    }

    @Override
    public void onBindViewHolder(@NonNull StickerPackViewHolder holder, int position) {
        StickerPack stickerPack = packs.get(position);

        final Context context = holder.publisherView.getContext();
        holder.publisherView.setText(stickerPack.publisher);
        // Formats the pack's total byte count as a short, human-readable size for the device's
        // locale.
        holder.fileSizeView.setText(Formatter.formatShortFileSize(context, stickerPack.getTotalSize()));
        holder.stickerImageList.setOnClickListener(v -> {
            Intent intent = new Intent(v.getContext(), StickerPackDetailsActivity.class);
            intent.putExtra("show_up_button", true);
            intent.putExtra("sticker_pack", stickerPack);
            v.getContext().startActivity(intent);
        });

        holder.titleView.setText(stickerPack.name);
        if (stickerPack.premium!=null && stickerPack.premium.equals("true")) {
            holder.premiumBadge.setVisibility(View.VISIBLE);
        } else {
            holder.premiumBadge.setVisibility(View.INVISIBLE);
        }

        holder.rootView.setOnClickListener(v -> {
            Intent intent = new Intent(v.getContext(), StickerPackDetailsActivity.class);
            intent.putExtra("show_up_button", true);
            intent.putExtra("sticker_pack", stickerPack);
            v.getContext().startActivity(intent);
        });

        // Removes previews left over from the pack that this recycled row showed before.
        holder.stickerImageList.removeAllViews();
        int i = 0;
        // With 5 previews allowed and a 3-sticker pack, 3 are drawn; with 0 allowed, none are.
        final int size = Math.min(maxStickerCount, stickerPack.getStickers().size());
        while (i<size) {
            SimpleDraweeView view = (SimpleDraweeView) LayoutInflater.from(context).inflate(R.layout.sticker_pack_list_item_image, holder.stickerImageList, false);
            view.setImageURI(StickerPackLoader.getStickerAssetUri(stickerPack.identifier, stickerPack.getStickers().get(i).name));
            LinearLayout.LayoutParams linearLayout = (LinearLayout.LayoutParams) view.getLayoutParams();
            // Leftover space in a slot after the preview's own margins; this local variable
            // shadows the field.
            int imageWidth = this.imageWidth - linearLayout.leftMargin - linearLayout.rightMargin;
            // Every preview but the last gets the leftover added to its right margin; for example,
            // a slot of 120 with left and right margins of 8 leaves 104, so the right margin
            // becomes 112. A result of zero or less leaves the margins as inflated.
            if (i != size-1 && imageWidth > 0) {
                linearLayout.setMargins(linearLayout.leftMargin, linearLayout.topMargin, linearLayout.rightMargin + imageWidth, linearLayout.bottomMargin);
                view.setLayoutParams(linearLayout);
            }
            holder.stickerImageList.addView(view);
            i++;
        }
        updateAddButton(holder.addButton, stickerPack, holder.publisherView.getContext());
    }

    /**
     * Replaces the list reference without notifying, so the caller must trigger a notify before
     * the change shows.
     */
    public void setPacks(List<StickerPack> list) {
        this.packs = list;
    }

    /**
     * Copies the given list, so later changes to the caller's list do not reach the adapter, then
     * rebinds every row.
     */
    public void replacePacks(List<StickerPack> list) {
        packs = new ArrayList<>();
        packs.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return packs.size();
    }

    @NonNull
    @Override
    public StickerPackViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View itemView = layoutInflater.inflate(R.layout.sticker_packs_list_item, parent, false);
        return new StickerPackViewHolder(itemView);
    }

}
