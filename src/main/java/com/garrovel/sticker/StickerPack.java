/*
 * Carries one pack's metadata and stickers between screens as a Parcelable. The nine constructor
 * fields are fixed. The store links, the sticker list with its derived total size, and the added
 * flag are set afterwards through setters. The Parcel constructor and writeToParcel must read and
 * write the same fields in the same order, or every field after the first mismatch is read
 * wrongly.
 */
package com.garrovel.sticker;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * One sticker pack as the content provider describes it. premium is kept as the provider's text;
 * only "true" counts as premium.
 */
public class StickerPack implements Parcelable {
    /**
     * Android finds the Parcelable creator through this field's name.
     */
    public static final Creator<StickerPack> CREATOR = new StickerPackCreator();
    final String identifier;
    final String name;
    final String publisher;
    final String trayImageFile;
    final String publisherEmail;
    final String publisherWebsite;
    final String privacyPolicyWebsite;
    final String licenseAgreementWebsite;
    final String premium;
    /**
     * The store links are set after construction, through the setters below.
     */
    String androidPlayStoreLink;
    String iosAppStoreLink;
    /**
     * Null until setStickers runs.
     */
    private List<Sticker> stickers;
    private long totalSize;
    /**
     * Set by StickerPackListActivity's whitelist check.
     */
    private boolean isAdded;

    StickerPack(String identifier, String name, String publisher, String trayImageFile, String publisherEmail, String publisherWebsite, String privacyPolicyWebsite, String licenseAgreementWebsite, String premium) {
        this.identifier = identifier;
        this.name = name;
        this.publisher = publisher;
        this.trayImageFile = trayImageFile;
        this.publisherEmail = publisherEmail;
        this.publisherWebsite = publisherWebsite;
        this.privacyPolicyWebsite = privacyPolicyWebsite;
        this.licenseAgreementWebsite = licenseAgreementWebsite;
        this.premium = premium;
    }

    /**
     * Reads in the order writeToParcel writes.
     */
    StickerPack(Parcel in) {
        identifier = in.readString();
        name = in.readString();
        publisher = in.readString();
        trayImageFile = in.readString();
        publisherEmail = in.readString();
        publisherWebsite = in.readString();
        privacyPolicyWebsite = in.readString();
        licenseAgreementWebsite = in.readString();
        premium = in.readString();
        androidPlayStoreLink = in.readString();
        iosAppStoreLink = in.readString();
        // Pairs with writeTypedList; a null list written there reads back as null here.
        stickers = in.createTypedArrayList(Sticker.CREATOR);
        totalSize = in.readLong();
        // The flag travels as one byte, 1 for true and 0 for false.
        isAdded = in.readByte() != 0;
    }

    void setAndroidPlayStoreLink(String androidPlayStoreLink) {
        this.androidPlayStoreLink = androidPlayStoreLink;
    }

    void setIosAppStoreLink(String iosAppStoreLink) {
        this.iosAppStoreLink = iosAppStoreLink;
    }

    /**
     * The total size is the sum of the stickers' sizes, which the loader keeps in timestamp.
     */
    void setStickers(List<Sticker> stickers) {
        this.stickers = stickers;
        // Reset first so that a second call does not add to the old sum; e.g. values of 100, 200
        // and 300 give 600.
        totalSize = 0;
        // The list must not be null, or the loop throws.
        for (Sticker sticker : stickers) {
            totalSize += sticker.timestamp;
        }
    }

    List<Sticker> getStickers() {
        return stickers;
    }

    long getTotalSize() {
        return totalSize;
    }

    void setIsAdded(boolean isAdded) {
        this.isAdded = isAdded;
    }

    boolean isAdded() {
        return isAdded;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(identifier);
        dest.writeString(name);
        dest.writeString(publisher);
        dest.writeString(trayImageFile);
        dest.writeString(publisherEmail);
        dest.writeString(publisherWebsite);
        dest.writeString(privacyPolicyWebsite);
        dest.writeString(licenseAgreementWebsite);
        dest.writeString(premium);
        dest.writeString(androidPlayStoreLink);
        dest.writeString(iosAppStoreLink);
        // Written after the scalar fields, in the same place the Parcel constructor reads it.
        dest.writeTypedList(stickers);
        dest.writeLong(totalSize);
        dest.writeByte((byte) (isAdded ? 1 : 0));
    }
}
