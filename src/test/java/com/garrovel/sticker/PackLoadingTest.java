/*
 * Checks how sticker packs are loaded, validated and passed between activities. It covers
 * EntryActivity handing the shipped packs to the list, and StickerPackValidator refusing packs
 * with bad fields. It also checks that a StickerPack with its stickers survives being written into
 * a Parcel inside an Intent and read back. pack() builds packs from file names with one emoji tag
 * per sticker. assertRefused expects validate to throw IllegalStateException with a given fragment
 * in its message.
 */
package com.garrovel.sticker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PackLoadingTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Each pass idles the main looper, then checks for a started activity and sleeps 20 ms if
     * there is none. That is about 4 seconds over 200 passes; it returns null if nothing started,
     * and the caller then fails on the null.
     */
    static Intent awaitStartedActivity(android.app.Activity activity) throws InterruptedException {
        Intent next = null;
        for (int i = 0; i < 200 && next == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(activity).getNextStartedActivity();
            if (next == null) Thread.sleep(20);
        }
        return next;
    }

    @Test
    public void entryActivityLoadsShippedPacksIntoTheList() throws Exception {
        EntryActivity entry = Robolectric.buildActivity(EntryActivity.class).setup().get();
        // The list intent is polled for, not read at once, because EntryActivity starts the list
        // only after its loading completes.
        Intent list = awaitStartedActivity(entry);
        assertEquals(StickerPackListActivity.class.getName(), list.getComponent().getClassName());
        ArrayList<StickerPack> packs = list.getParcelableArrayListExtra(StickerPackListActivity.EXTRA_STICKER_PACK_LIST_DATA);
        assertEquals(2, packs.size());
        assertEquals("false", packs.get(0).premium);
        assertEquals("true", packs.get(1).premium);
        for (StickerPack pack : packs) {
            assertEquals(3, pack.getStickers().size());
            long sum = 0;
            for (Sticker sticker : pack.getStickers()) {
                assertTrue(sticker.timestamp > 0);
                sum += sticker.timestamp;
            }
            // getTotalSize must equal the sum of the stickers' timestamp fields. In
            // packWithStickersSurvivesAnIntentExtra, 0 + 42 + 0 gives the expected 42.
            assertEquals(sum, pack.getTotalSize());
        }
        assertEquals(Arrays.asList("😀", "😂"), packs.get(0).getStickers().get(0).tags);
        // EntryActivity finishes itself after starting the list.
        assertTrue(entry.isFinishing());
    }

    private StickerPack pack(String identifier, String name, String tray, String... stickerFiles) {
        // Only the identifier, name, tray file and sticker files vary between packs. Every other
        // constructor argument gets a fixed value.
        StickerPack pack = new StickerPack(identifier, name, "publisher", tray, "", "", "", "", "false");
        List<Sticker> stickers = new ArrayList<>();
        for (String file : stickerFiles) {
            stickers.add(new Sticker(file, Arrays.asList("😀")));
        }
        pack.setStickers(stickers);
        return pack;
    }

    private void assertRefused(StickerPack pack, String messagePart) {
        IllegalStateException e = assertThrows(IllegalStateException.class, () -> StickerPackValidator.validate(context, pack));
        // The actual message is passed as the failure text, so a mismatch shows what validate
        // said.
        assertTrue(e.getMessage(), e.getMessage().contains(messagePart));
    }

    @Test
    public void validatorRefusesPacksWhatsAppWouldRefuse() {
        // A valid pack must pass without throwing. Each following case breaks one rule: empty
        // identifier, a slash in the identifier, empty name, only two stickers, a missing tray
        // file, a PNG as a sticker, and four tags on one sticker.
        StickerPackValidator.validate(context, pack("1", "ok", "tray.png", "01.webp", "02.webp", "03.webp"));
        assertRefused(pack("", "n", "tray.png", "01.webp", "02.webp", "03.webp"), "identifier is empty");
        assertRefused(pack("a/b", "n", "tray.png", "01.webp", "02.webp", "03.webp"), "a/b");
        assertRefused(pack("1", "", "tray.png", "01.webp", "02.webp", "03.webp"), "name");
        // Two stickers are refused while three pass, so three is the smallest count accepted here.
        assertRefused(pack("1", "few", "tray.png", "01.webp", "02.webp"), "few has 2");
        assertRefused(pack("1", "no tray", "missing.png", "01.webp", "02.webp", "03.webp"), "cannot open missing.png");
        assertRefused(pack("1", "png sticker", "tray.png", "01.webp", "02.webp", "tray.png"), "WebP");
        StickerPack emojis = pack("1", "emojis", "tray.png", "01.webp", "02.webp", "03.webp");
        emojis.getStickers().get(0).tags = Arrays.asList("1", "2", "3", "4");
        assertRefused(emojis, "at most 3 emojis");
    }

    @Test
    public void packWithStickersSurvivesAnIntentExtra() {
        StickerPack pack = pack("1", "name", "tray.png", "01.webp", "02.webp", "03.webp");
        pack.getStickers().get(1).setTimestamp(42);
        // The same list is set again after changing a timestamp, so anything setStickers derives
        // from the stickers reflects the 42.
        pack.setStickers(pack.getStickers());
        pack.setIsAdded(true);
        Parcel parcel = Parcel.obtain();
        // The Intent is written to a Parcel and read back, as happens when extras cross process
        // boundaries.
        new Intent().putExtra("sticker_pack", pack).writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent intent = Intent.CREATOR.createFromParcel(parcel);
        // The extras class loader lets the Bundle find StickerPack's CREATOR. Without it, reading
        // the extra back would fail to unparcel the custom type.
        intent.setExtrasClassLoader(StickerPack.class.getClassLoader());
        StickerPack copy = intent.getParcelableExtra("sticker_pack");
        assertEquals("name", copy.name);
        assertEquals(3, copy.getStickers().size());
        assertEquals("02.webp", copy.getStickers().get(1).name);
        assertEquals(42, copy.getTotalSize());
        assertTrue(copy.isAdded());
    }
}
