package com.garrovel.sticker;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import androidx.annotation.NonNull;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

public class StickerPackLoader {
    /**
     * URI of the provider rows that list one pack's stickers.
     */
    private static Uri getStickersUri(@NonNull String identifier) {
        return new Uri.Builder()
                .scheme(ContentResolver.SCHEME_CONTENT)
                .authority("com.garrovel.sticker.stickercontentprovider")
                .appendPath("stickers")
                .appendPath(identifier).build();
    }
    /**
     * Also used by StickerPackListAdapter to load preview images.
     */
    public static Uri getStickerAssetUri(@NonNull String identifier, String fileName) {
        return new Uri.Builder()
                .scheme(ContentResolver.SCHEME_CONTENT)
                .authority("com.garrovel.sticker.stickercontentprovider")
                .appendPath("stickers_asset")
                .appendPath(identifier)
                .appendPath(fileName).build();
    }

    /**
     * Throws IllegalStateException when the query returns null, when two packs share an
     * identifier, or when no packs are parsed; the returned list keeps cursor row order.
     */
    public static ArrayList<StickerPack> fetchStickerPacks(@NonNull Context context) throws IllegalStateException {
        ArrayList<StickerPack> stickerPacks;
        ContentResolver contentResolver = context.getContentResolver();
        Cursor cursor = contentResolver.query(StickerContentProvider.AUTHORITY_URI, null, null, null, null);
        if (cursor == null) {
            throw new IllegalStateException("could not fetch from content provider, com.garrovel.sticker.stickercontentprovider");
        }
        // Duplicates are checked only after parsing; for example, identifiers "a", "b", "a" fail
        // on the third pack.
        HashSet<String> identifiers = new HashSet<>();
        try {
            stickerPacks = parsePacks(cursor);
        } finally {
            // Closing in finally releases the cursor even when a missing column makes parsing
            // throw.
            cursor.close();
        }
        for (StickerPack stickerPack : stickerPacks) {
            if (identifiers.contains(stickerPack.identifier)) {
                throw new IllegalStateException("sticker pack identifiers should be unique, there are more than one pack with identifier:" + stickerPack.identifier);
            }
            identifiers.add(stickerPack.identifier);
        }

        if (stickerPacks.isEmpty()) {
            throw new IllegalStateException("There should be at least one sticker pack in the app");
        }
        for (StickerPack stickerPack : stickerPacks) {
            // Each pack gets its stickers before StickerPackValidator.validate sees it, and packs
            // are handled in list order.
            stickerPack.setStickers(loadStickerSizes(context, stickerPack));
            StickerPackValidator.validate(context, stickerPack);
        }
        return stickerPacks;
    }
    /**
     * Builds one StickerPack per cursor row, looking columns up by name, so a missing column
     * throws IllegalArgumentException from getColumnIndexOrThrow.
     */
    private static ArrayList<StickerPack> parsePacks(Cursor cursor) {
        ArrayList<StickerPack> packs = new ArrayList<>();
        cursor.moveToFirst();
        do {
            String identifier = cursor.getString(cursor.getColumnIndexOrThrow("sticker_pack_identifier"));
            String name = cursor.getString(cursor.getColumnIndexOrThrow("sticker_pack_name"));
            String publisher = cursor.getString(cursor.getColumnIndexOrThrow("sticker_pack_publisher"));
            String icon = cursor.getString(cursor.getColumnIndexOrThrow("sticker_pack_icon"));
            String androidPlayStoreLink = cursor.getString(cursor.getColumnIndexOrThrow("android_play_store_link"));
            String iOSAppStoreLink = cursor.getString(cursor.getColumnIndexOrThrow("ios_app_download_link"));
            String publisherEmail = cursor.getString(cursor.getColumnIndexOrThrow("sticker_pack_publisher_email"));
            String publisherWebsite = cursor.getString(cursor.getColumnIndexOrThrow("sticker_pack_publisher_website"));
            String privacyPolicyWebsite = cursor.getString(cursor.getColumnIndexOrThrow("sticker_pack_privacy_policy_website"));
            String licenseAgreementWebsite = cursor.getString(cursor.getColumnIndexOrThrow("sticker_pack_license_agreement_website"));
            // Kept as the raw string; the list adapter treats only the exact value "true" as
            // premium.
            String isPremium = cursor.getString(cursor.getColumnIndexOrThrow("sticker_pack_premium"));
            final StickerPack stickerPack = new StickerPack(identifier, name, publisher, icon, publisherEmail, publisherWebsite, privacyPolicyWebsite, licenseAgreementWebsite, isPremium);
            // The store links are not constructor arguments, so they are set after construction.
            stickerPack.setAndroidPlayStoreLink(androidPlayStoreLink);
            stickerPack.setIosAppStoreLink(iOSAppStoreLink);
            packs.add(stickerPack);
        } while (cursor.moveToNext());
        return packs;
    }

    /**
     * Reads each sticker's whole asset only to measure it, then stores the byte count through
     * setTimestamp; for example, a 20480-byte file stores 20480.
     */
    private static List<Sticker> loadStickerSizes(Context context, StickerPack pack) {
        List<Sticker> stickers = fetchStickers(pack.identifier, context.getContentResolver());
        for (Sticker sticker : stickers) {
            try {
                byte[] bytes = getStickerAssetBytes(pack.identifier, sticker.name, context.getContentResolver());
                // This IllegalStateException is not caught below, so it leaves with the "empty"
                // message rather than the "doesn't exist" one.
                if (bytes.length <= 0) {
                    throw new IllegalStateException("Asset file is empty, pack: " + pack.name + ", sticker: " + sticker.name);
                }
                sticker.setTimestamp(bytes.length);
            } catch (IOException | IllegalArgumentException e) {
                throw new IllegalStateException("Asset file doesn't exist. pack: " + pack.name + ", sticker: " + sticker.name, e);
            }
        }
        return stickers;
    }
    @NonNull
    private static List<Sticker> fetchStickers(@NonNull String identifier, @NonNull ContentResolver contentResolver) {
        Cursor cursor = contentResolver.query(getStickersUri(identifier),
            new String[]{"sticker_file_name",
                         "sticker_emoji"},
        null, null, null);

        List<Sticker> stickers = new ArrayList<>();
        // A null cursor or a cursor with no rows yields an empty list rather than an error.
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                String name = cursor.getString(cursor.getColumnIndexOrThrow("sticker_file_name"));
                String emojisAsString = cursor.getString(cursor.getColumnIndexOrThrow("sticker_emoji"));
                // Emojis arrive as one comma-separated string, so "a,b" becomes the two-item list
                // [a, b].
                stickers.add(new Sticker(name, Arrays.asList(emojisAsString.split(","))));
            } while (cursor.moveToNext());
        }

        if (cursor != null) {
            cursor.close();
        }
        return stickers;
    }

    @NonNull
    public static byte[] getStickerAssetBytes(@NonNull String identifier, @NonNull String fileName, @NonNull ContentResolver contentResolver) throws IOException {
        try (InputStream inputStream = contentResolver.openInputStream(getStickerAssetUri(identifier, fileName));
             ByteArrayOutputStream buffer = new ByteArrayOutputStream() ) {
            // openInputStream may return null, so that case is turned into an IOException and
            // callers handle a single failure type.
            if (inputStream == null) {
                throw new IOException("cannot read sticker asset:" + identifier + "/" + fileName);
            }
            int read;
            byte[] data = new byte[16384];
            // read returns -1 at end of stream, and each pass copies only the count actually read,
            // which may be fewer than 16384 bytes.
            while ((read = inputStream.read(data, 0, data.length)) != -1) {
                buffer.write(data, 0, read);
            }
            return buffer.toByteArray();
        }
    }
}
