/*
 * Adapter that builds each cell in code as a fixed-size, padded image view and binds it to the
 * asset URI of the sticker at that position.
 */
package com.garrovel.sticker;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;

/**
 * The grid of a pack's stickers, each a square cell loaded from its asset URI.
 */
class StickerDetailsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final LayoutInflater layoutInflater;
    /**
     * Drawable shown when a sticker fails to load.
     */
    private final int errorResource;
    private final int cellSize;
    private final int cellPadding;
    private final StickerPack stickerPack;

    StickerDetailsAdapter(LayoutInflater layoutInflater, int errorResource, int cellSize, int cellPadding, StickerPack stickerPack) {
        this.layoutInflater = layoutInflater;
        this.errorResource = errorResource;
        this.cellSize = cellSize;
        this.cellPadding = cellPadding;
        this.stickerPack = stickerPack;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The inflater serves only as a source of the context; no layout is inflated.
        SimpleDraweeView view = new SimpleDraweeView(layoutInflater.getContext());
        view.setLayoutParams(new ViewGroup.LayoutParams(cellSize, cellSize));
        view.setPadding(cellPadding, cellPadding, cellPadding, cellPadding);
        view.getHierarchy().setFailureImage(errorResource);
        // An empty anonymous holder, since binding reads itemView directly.
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ((SimpleDraweeView) holder.itemView).setImageURI(
                StickerPackLoader.getStickerAssetUri(stickerPack.identifier, stickerPack.getStickers().get(position).name));
    }

    @Override
    public int getItemCount() {
        // setStickers must have run on the pack first, because its list is null before that.
        return stickerPack.getStickers().size();
    }
}
