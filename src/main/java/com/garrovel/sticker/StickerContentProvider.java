/*
 * Read-only provider over a JSON document that is loaded lazily from assets. query returns one row
 * per pack for the metadata URI and one row per sticker for a pack's stickers URI. openAssetFile
 * hands out a descriptor only for files the JSON lists for that pack. The parsed JSON is cached
 * under a lock on first use, and insert, delete and update all throw.
 */
package com.garrovel.sticker;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import androidx.annotation.NonNull;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

/**
 * Serves the packs of assets/contents.json and their asset files to this app and to WhatsApp:
 * metadata (all packs), stickers/<identifier> and
 * stickers_asset/<identifier>/<file>.
 */
public class StickerContentProvider extends ContentProvider {
    /**
     * Also passed to WhatsApp by AddStickerPackActivity and StickerFileLoader; it must match the
     * provider's manifest declaration.
     */
    static final String AUTHORITY = "com.garrovel.sticker.stickercontentprovider";
    public static final Uri AUTHORITY_URI = new Uri.Builder().scheme("content").authority(AUTHORITY).appendPath("metadata").build();
    /**
     * The column order must match the value order in addPackRow.
     */
    private static final String[] PACK_COLUMNS = {"sticker_pack_identifier", "sticker_pack_name", "sticker_pack_publisher",
            "sticker_pack_icon", "android_play_store_link", "ios_app_download_link", "sticker_pack_publisher_email",
            "sticker_pack_publisher_website", "sticker_pack_privacy_policy_website", "sticker_pack_license_agreement_website",
            "sticker_pack_premium"};
    private static final int METADATA = 1;
    private static final int STICKERS = 3;
    private static final int STICKER_ASSET = 4;
    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        // Each * matches exactly one segment, so a URI with extra segments gets no match and is
        // rejected.
        MATCHER.addURI(AUTHORITY, "metadata", METADATA);
        MATCHER.addURI(AUTHORITY, "stickers/*", STICKERS);
        MATCHER.addURI(AUTHORITY, "stickers_asset/*/*", STICKER_ASSET);
    }

    /**
     * Null until getContents first succeeds.
     */
    private JSONObject contents;

    @Override
    public boolean onCreate() {
        // Nothing is loaded here; the JSON is read on the first query or file open.
        return true;
    }

    /**
     * contents.json is read on first use and kept.
     */
    private synchronized JSONObject getContents() {
        if (contents == null) {
            try (InputStream in = getContext().getAssets().open("contents.json")) {
                // The buffer is sized from available(), and the loop keeps reading until it is
                // full.
                byte[] data = new byte[in.available()];
                int read = 0;
                while (read < data.length) {
                    read += in.read(data, read, data.length - read);
                }
                contents = new JSONObject(new String(data, "UTF-8"));
            } catch (IOException | JSONException e) {
                // contents stays null on failure, so each later call tries again and throws again.
                throw new IllegalStateException("cannot read contents.json", e);
            }
        }
        return contents;
    }

    private JSONObject findPack(String identifier) {
        // A missing sticker_packs array gives null, which the loop guard turns into no match.
        JSONArray packs = getContents().optJSONArray("sticker_packs");
        for (int i = 0; packs != null && i < packs.length(); i++) {
            // The first pack whose identifier equals the argument wins; a missing identifier reads
            // as empty text.
            if (identifier.equals(packs.optJSONObject(i).optString("identifier"))) {
                return packs.optJSONObject(i);
            }
        }
        return null;
    }

    private static boolean hasSticker(JSONObject pack, String fileName) {
        JSONArray stickers = pack.optJSONArray("stickers");
        for (int i = 0; stickers != null && i < stickers.length(); i++) {
            // Exact, case-sensitive match on image_file.
            if (fileName.equals(stickers.optJSONObject(i).optString("image_file"))) {
                return true;
            }
        }
        return false;
    }

    private void addPackRow(MatrixCursor cursor, JSONObject pack) {
        // Both store links come from the top level, so every row carries the same ones. The JSON
        // key ios_app_store_link fills the ios_app_download_link column, and premium defaults to
        // the text false.
        cursor.addRow(new Object[]{pack.optString("identifier"), pack.optString("name"), pack.optString("publisher"),
                pack.optString("tray_image_file"), getContents().optString("android_play_store_link"),
                getContents().optString("ios_app_store_link"), pack.optString("publisher_email"),
                pack.optString("publisher_website"), pack.optString("privacy_policy_website"),
                pack.optString("license_agreement_website"), pack.optString("premium", "false")});
    }

    @Override
    public Cursor query(@NonNull Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // For stickers/pack1 the segments are [stickers, pack1], so index 1 is the pack
        // identifier.
        List<String> segments = uri.getPathSegments();
        switch (MATCHER.match(uri)) {
            case METADATA: {
                // projection, selection and sortOrder are ignored; every column and every pack is
                // returned.
                MatrixCursor cursor = new MatrixCursor(PACK_COLUMNS);
                JSONArray packs = getContents().optJSONArray("sticker_packs");
                for (int i = 0; packs != null && i < packs.length(); i++) {
                    addPackRow(cursor, packs.optJSONObject(i));
                }
                return cursor;
            }
            case STICKERS: {
                MatrixCursor cursor = new MatrixCursor(new String[]{"sticker_file_name", "sticker_emoji"});
                // An unknown identifier gives an empty cursor, not an error.
                JSONObject pack = findPack(segments.get(1));
                JSONArray stickers = pack == null ? null : pack.optJSONArray("stickers");
                for (int i = 0; stickers != null && i < stickers.length(); i++) {
                    JSONObject sticker = stickers.optJSONObject(i);
                    JSONArray emojis = sticker.optJSONArray("emojis");
                    StringBuilder emojiList = new StringBuilder();
                    for (int j = 0; emojis != null && j < emojis.length(); j++) {
                        // Emojis are joined with commas and no spaces, e.g. [a, b] becomes a,b; a
                        // sticker with no emojis gets empty text.
                        emojiList.append(j == 0 ? "" : ",").append(emojis.optString(j));
                    }
                    cursor.addRow(new Object[]{sticker.optString("image_file"), emojiList.toString()});
                }
                return cursor;
            }
            default:
                throw new IllegalArgumentException("Unknown URI: " + uri);
        }
    }

    /**
     * Opens only the tray image or a sticker of a known pack.
     */
    @Override
    public AssetFileDescriptor openAssetFile(@NonNull Uri uri, @NonNull String mode) {
        if (MATCHER.match(uri) != STICKER_ASSET) {
            throw new IllegalArgumentException("Unknown URI: " + uri);
        }
        // For stickers_asset/pack1/01.webp this is pack1, and the next line gives 01.webp.
        String identifier = uri.getPathSegments().get(1);
        String fileName = uri.getPathSegments().get(2);
        JSONObject pack = findPack(identifier);
        // A file not named as the pack's tray image or as one of its stickers gets null instead of
        // an exception.
        if (pack == null || !(fileName.equals(pack.optString("tray_image_file")) || hasSticker(pack, fileName))) {
            return null;
        }
        try {
            return getContext().getAssets().openFd(identifier + "/" + fileName);
        } catch (IOException e) {
            return null;
        }
    }

    @Override
    public String getType(@NonNull Uri uri) {
        switch (MATCHER.match(uri)) {
            case METADATA:
                return "vnd.android.cursor.dir/vnd." + AUTHORITY + ".metadata";
            case STICKERS:
                return "vnd.android.cursor.dir/vnd." + AUTHORITY + ".stickers";
            case STICKER_ASSET:
                // Decided by extension alone: tray.png is image/png, and every other name, 01.webp
                // among them, is image/webp.
                return uri.getLastPathSegment().endsWith(".png") ? "image/png" : "image/webp";
            default:
                throw new IllegalArgumentException("Unknown URI: " + uri);
        }
    }

    @Override
    public Uri insert(@NonNull Uri uri, ContentValues values) {
        // The provider is read-only; all three write methods throw.
        throw new UnsupportedOperationException("Not supported");
    }

    @Override
    public int delete(@NonNull Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("Not supported");
    }

    @Override
    public int update(@NonNull Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("Not supported");
    }
}
