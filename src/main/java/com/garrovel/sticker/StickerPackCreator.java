/*
 * Parcelable creator that rebuilds a StickerPack through its Parcel constructor and allocates
 * typed arrays for it.
 */
package com.garrovel.sticker;

import android.os.Parcel;
import android.os.Parcelable;

final class StickerPackCreator implements Parcelable.Creator<StickerPack> {
    @Override
    public StickerPack createFromParcel(Parcel in) {
        return new StickerPack(in);
    }

    @Override
    public StickerPack[] newArray(int size) {
        return new StickerPack[size];
    }
}
