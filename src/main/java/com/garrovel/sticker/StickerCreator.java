package com.garrovel.sticker;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds a Sticker from a Parcel, so stickers travel inside a parcelled StickerPack.
 */
final class StickerCreator implements Parcelable.Creator<Sticker> {
    @Override
    public Sticker createFromParcel(Parcel in) {
        return new Sticker(in);
    }

    @Override
    public Sticker[] newArray(int size) {
        return new Sticker[size];
    }
}
