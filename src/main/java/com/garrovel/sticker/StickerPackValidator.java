/*
 * Checks a sticker pack against fixed limits before it is offered and stops at the first broken
 * rule with an IllegalStateException. The text fields are checked first. Then the tray image and
 * each sticker file are read through StickerPackLoader and judged by their byte count and by a
 * header that BitmapFactory decodes without building a bitmap. Asset lookup uses the pack
 * identifier, so the identifier is validated before any file is read.
 */
package com.garrovel.sticker;

import android.content.Context;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.util.List;

/**
 * WhatsApp's requirements for a sticker pack. validate throws IllegalStateException, naming the
 * pack, for the first rule a pack breaks.
 */
class StickerPackValidator {
    /**
     * File size limits are in kilobytes and are compared against byte counts times 1024, so 100 KB
     * allows up to 102400 bytes.
     */
    private static final int STICKER_FILE_SIZE_LIMIT_KB = 100;
    private static final int TRAY_IMAGE_FILE_SIZE_MAX_KB = 50;
    /**
     * Tray sides are inclusive bounds: 24 and 512 pass, while 23 and 513 fail.
     */
    private static final int TRAY_IMAGE_DIMENSION_MIN = 24;
    private static final int TRAY_IMAGE_DIMENSION_MAX = 512;
    private static final int STICKER_DIMENSION = 512;
    private static final int EMOJI_LIMIT = 3;
    /**
     * Counts from 3 to 30 inclusive pass.
     */
    private static final int STICKER_COUNT_MIN = 3;
    private static final int STICKER_COUNT_MAX = 30;
    /**
     * One length cap is shared by the identifier, name and publisher.
     */
    private static final int CHAR_COUNT_MAX = 128;

    static void validate(Context context, StickerPack stickerPack) throws IllegalStateException {
        if (stickerPack.identifier == null || stickerPack.identifier.isEmpty()) {
            throw new IllegalStateException("sticker pack identifier is empty");
        }
        // The length cap is tested first. matches then requires the whole identifier to fit the
        // character class, so a single disallowed character anywhere rejects it.
        if (stickerPack.identifier.length() > CHAR_COUNT_MAX || !stickerPack.identifier.matches("[\\w-.,' ]+")) {
            throw new IllegalStateException("sticker pack identifier can only have letters, digits, _ - . , ' and spaces, up to "
                    + CHAR_COUNT_MAX + " characters: " + stickerPack.identifier);
        }
        checkText(stickerPack, "name", stickerPack.name);
        checkText(stickerPack, "publisher", stickerPack.publisher);
        byte[] tray = readAsset(context, stickerPack, stickerPack.trayImageFile);
        // A tray of exactly 51200 bytes passes, and 51201 bytes fails.
        if (tray.length > TRAY_IMAGE_FILE_SIZE_MAX_KB * 1024) {
            throw new IllegalStateException("tray image should be less than " + TRAY_IMAGE_FILE_SIZE_MAX_KB + " KB, pack: " + stickerPack.name);
        }
        // Only the header is decoded. For bytes BitmapFactory cannot read, width and height come
        // back as -1, which fails the minimum-size test below.
        BitmapFactory.Options trayBounds = bounds(tray);
        if (trayBounds.outWidth != trayBounds.outHeight || trayBounds.outWidth < TRAY_IMAGE_DIMENSION_MIN
                || trayBounds.outWidth > TRAY_IMAGE_DIMENSION_MAX) {
            throw new IllegalStateException("tray image should be square, between " + TRAY_IMAGE_DIMENSION_MIN + " and "
                    + TRAY_IMAGE_DIMENSION_MAX + " pixels, pack: " + stickerPack.name);
        }
        List<Sticker> stickers = stickerPack.getStickers();
        if (stickers.size() < STICKER_COUNT_MIN || stickers.size() > STICKER_COUNT_MAX) {
            throw new IllegalStateException("sticker count should be between " + STICKER_COUNT_MIN + " and " + STICKER_COUNT_MAX
                    + ", pack: " + stickerPack.name + " has " + stickers.size());
        }
        // For each sticker, the tag count and the byte size are checked before its bytes are
        // decoded. The loop throws on the first failing sticker, so later stickers are never read.
        for (Sticker sticker : stickers) {
            if (sticker.tags.size() > EMOJI_LIMIT) {
                throw new IllegalStateException("a sticker can have at most " + EMOJI_LIMIT + " emojis, pack: " + stickerPack.name + ", sticker: " + sticker.name);
            }
            byte[] bytes = readAsset(context, stickerPack, sticker.name);
            if (bytes.length > STICKER_FILE_SIZE_LIMIT_KB * 1024) {
                throw new IllegalStateException("sticker should be less than " + STICKER_FILE_SIZE_LIMIT_KB + " KB, pack: " + stickerPack.name + ", sticker: " + sticker.name);
            }
            BitmapFactory.Options stickerBounds = bounds(bytes);
            // outMimeType stays null when the header cannot be decoded, so unreadable files also
            // fail here. Putting the constant first avoids a null dereference.
            if (!"image/webp".equals(stickerBounds.outMimeType)) {
                throw new IllegalStateException("sticker should be a WebP image, pack: " + stickerPack.name + ", sticker: " + sticker.name);
            }
            // Both sides must equal 512 exactly, so a 512x511 file fails.
            if (stickerBounds.outWidth != STICKER_DIMENSION || stickerBounds.outHeight != STICKER_DIMENSION) {
                throw new IllegalStateException("sticker should be " + STICKER_DIMENSION + "x" + STICKER_DIMENSION + " pixels, pack: "
                        + stickerPack.name + ", sticker: " + sticker.name);
            }
        }
    }

    /**
     * Null, empty and over-128-character values fail. The what argument only names the field in
     * the message.
     */
    private static void checkText(StickerPack stickerPack, String what, String text) {
        if (text == null || text.isEmpty() || text.length() > CHAR_COUNT_MAX) {
            throw new IllegalStateException("sticker pack " + what + " should have 1 to " + CHAR_COUNT_MAX + " characters, pack: " + stickerPack.identifier);
        }
    }

    /**
     * Both IOException and IllegalArgumentException are wrapped, so every read failure reaches the
     * caller as one IllegalStateException type with the cause kept.
     */
    private static byte[] readAsset(Context context, StickerPack stickerPack, String fileName) {
        try {
            return StickerPackLoader.getStickerAssetBytes(stickerPack.identifier, fileName, context.getContentResolver());
        } catch (IOException | IllegalArgumentException e) {
            throw new IllegalStateException("cannot open " + fileName + ", pack: " + stickerPack.name, e);
        }
    }

    private static BitmapFactory.Options bounds(byte[] bytes) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // inJustDecodeBounds fills outWidth, outHeight and outMimeType without allocating pixels.
        // decodeByteArray then returns null, which is ignored because only the options are wanted.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
        return options;
    }
}
