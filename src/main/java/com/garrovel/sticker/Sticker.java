/*
 * Parcelable record of one sticker: a name, a list of tag strings and a timestamp. writeToParcel
 * and the Parcel constructor must keep the same field order: name, then tags, then timestamp.
 */
package com.garrovel.sticker;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

class Sticker implements Parcelable {
    public static final Creator<Sticker> CREATOR = new StickerCreator();
    String name;
    List<String> tags;
    long timestamp;

    protected Sticker(Parcel in) {
        this.name = in.readString();
        this.tags = in.createStringArrayList();
        this.timestamp = in.readLong();
    }

    /**
     * The timestamp stays 0 until setTimestamp is called.
     */
    Sticker(String name, List<String> uid) {
        this.name = name;
        this.tags = uid;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeStringList(this.tags);
        dest.writeLong(this.timestamp);
    }
}
