/*
 * Holds the views of one sticker pack card, looked up once by id when the row is created, so
 * StickerPackListAdapter can rebind them without searching again. rootView is the whole card and
 * takes the card-wide tap.
 */
package com.garrovel.sticker;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public class StickerPackViewHolder extends RecyclerView.ViewHolder {
    View rootView;
    TextView titleView;
    TextView publisherView;
    TextView fileSizeView;
    Button addButton;
    /**
     * Container that the adapter clears and refills with preview images on every bind.
     */
    LinearLayout stickerImageList;
    TextView premiumBadge;

    StickerPackViewHolder(final View itemView) {
        super(itemView);
        rootView = itemView;
        titleView = itemView.findViewById(R.id.sticker_pack_title);
        publisherView = itemView.findViewById(R.id.sticker_pack_publisher);
        fileSizeView = itemView.findViewById(R.id.sticker_pack_filesize);
        addButton = itemView.findViewById(R.id.add_button_on_list);
        stickerImageList = itemView.findViewById(R.id.sticker_packs_list_item_image_list);
        premiumBadge = itemView.findViewById(R.id.premium_text);
    }
}
