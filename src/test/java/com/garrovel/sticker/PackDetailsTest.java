/*
 * Checks the sticker pack details screen under Robolectric. Each test opens
 * StickerPackDetailsActivity with a pack from StickerPackLoader, then checks one of four things:
 * the intent the add button starts, the premium lock driven by the rewarded-ad callbacks, the
 * whitelist query in StickerFileLoader, or the premium menu dialogs. installWhatsApp registers a
 * package plus a StickerWhitelistProvider under that package's authority and empties its recorded
 * packs, so it has to run before anything that reads the whitelist. The three static helpers are
 * reused by PackListTest and PushTest. StickerPackListActivity.isPremium is static, so the test
 * that sets it puts it back in a finally block.
 */
package com.garrovel.sticker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.view.View;

import com.whatsapp.AddStickerPackActivity;
import com.whatsapp.StickerWhitelistProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class PackDetailsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /** Installs the WhatsApp stand-in: the app package and its whitelist provider. */
    static void installWhatsApp(String packageName) {
        // PackageInfo and its ApplicationInfo both carry the name, so the shadow package manager
        // reports the package as installed under exactly that name.
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        // The authority is the package name plus ".provider.sticker_whitelist_check", for example
        // com.whatsapp.provider.sticker_whitelist_check, so each installed package answers from
        // its own whitelist.
        Robolectric.setupContentProvider(StickerWhitelistProvider.class, packageName + ".provider.sticker_whitelist_check");
        // Emptying the per-package set means each install starts with no packs recorded, whatever
        // earlier calls added for that name.
        StickerWhitelistProvider.addedPacks(packageName).clear();
    }

    /** Hands an add-pack intent to the WhatsApp stand-in, which records the pack. */
    static void deliverToWhatsApp(Intent addIntent) {
        // setup() drives AddStickerPackActivity through create, start and resume, so whatever it
        // does with the intent in those steps has happened by the time this returns.
        Robolectric.buildActivity(AddStickerPackActivity.class, addIntent).setup();
    }

    /**
     * Tests rely on the order returned here: index 0 is the free pack with identifier "1", and
     * index 1 is the premium pack with identifier "2".
     */
    static ArrayList<StickerPack> shippedPacks() {
        return StickerPackLoader.fetchStickerPacks(RuntimeEnvironment.getApplication());
    }

    private StickerPackDetailsActivity open(StickerPack pack) {
        // The pack travels in the "sticker_pack" extra, the same key the list screen uses when it
        // opens this screen.
        Intent intent = new Intent(context, StickerPackDetailsActivity.class).putExtra("sticker_pack", pack);
        StickerPackDetailsActivity activity = Robolectric.buildActivity(StickerPackDetailsActivity.class, intent).setup().get();
        // Idling runs work the activity posted during setup, so views set by posted tasks are
        // current before any assertion reads them.
        ShadowLooper.idleMainLooper();
        return activity;
    }

    private static Intent clickAdd(StickerPackDetailsActivity activity) {
        activity.findViewById(R.id.add_to_whatsapp_button).performClick();
        // If the click started nothing, the returned wrapper is null and reading .intent throws,
        // which fails the calling test.
        return shadowOf(activity).getNextStartedActivityForResult().intent;
    }

    @Test
    public void freePackIsSentToWhatsAppAndThenShownAsAdded() throws Exception {
        installWhatsApp("com.whatsapp");
        StickerPackDetailsActivity activity = open(shippedPacks().get(0));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.buttonText).getVisibility());
        // The shipped free pack holds three stickers, so the adapter reports three items.
        assertEquals(3, activity.stickerList.getAdapter().getItemCount());

        Intent add = clickAdd(activity);
        // The receiving app needs the action, the target package and the three extras checked
        // here: pack id, content provider authority and pack name.
        assertEquals("com.whatsapp.intent.action.ENABLE_STICKER_PACK", add.getAction());
        assertEquals("com.whatsapp", add.getPackage());
        assertEquals("1", add.getStringExtra("sticker_pack_id"));
        assertEquals("com.garrovel.sticker.stickercontentprovider", add.getStringExtra("sticker_pack_authority"));
        assertEquals("Youtubers cl\u00e1sicos", add.getStringExtra("sticker_pack_name"));

        deliverToWhatsApp(add);
        // A second activity is opened so the added state is read anew from the whitelist that
        // deliverToWhatsApp filled.
        StickerPackDetailsActivity reopened = open(shippedPacks().get(0));
        // The added state arrives asynchronously, so this polls up to 100 times, sleeping 20 ms
        // and idling the main looper each pass, for about 2 seconds at most before the assertion
        // decides.
        for (int i = 0; i < 100 && reopened.findViewById(R.id.already_added_text).getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(View.VISIBLE, reopened.findViewById(R.id.already_added_text).getVisibility());
        assertEquals(View.GONE, reopened.findViewById(R.id.add_to_whatsapp_button).getVisibility());
    }

    @Test
    public void premiumPackUnlocksWhenTheRewardedAdIsWatched() {
        installWhatsApp("com.whatsapp");
        StickerPackDetailsActivity activity = open(shippedPacks().get(1));
        // the stand-in's ad loads at once: the button offers the unlock
        assertEquals(View.VISIBLE, activity.findViewById(R.id.lockedButtonText).getVisibility());
        // On a locked pack the first click plays the ad instead of sending the pack. The toast and
        // the now visible buttonText show the reward unlocked it.
        activity.findViewById(R.id.add_to_whatsapp_button).performClick();
        assertEquals(activity.getString(R.string.unlock_success), ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.buttonText).getVisibility());
        // Once unlocked, the next click sends pack "2" as a normal add.
        assertEquals("2", clickAdd(activity).getStringExtra("sticker_pack_id"));
    }

    @Test
    public void premiumPackClosedWithoutRewardStaysLocked() {
        // No package is installed here, because the ad callbacks are called directly on the
        // activity and nothing is sent.
        StickerPackDetailsActivity activity = open(shippedPacks().get(1));
        // Closing the ad without a reward must toast unlock_failed and leave the pack locked.
        activity.onRewardedVideoAdClosed();
        ShadowLooper.idleMainLooper();
        assertEquals(activity.getString(R.string.unlock_failed), ShadowToast.getTextOfLatestToast());
        // a new ad was requested; the button offers the unlock again, not the add
        assertEquals(View.VISIBLE, activity.findViewById(R.id.lockedButtonText).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.buttonText).getVisibility());
        // After a failed ad load the unlock label stays visible.
        activity.onRewardedVideoAdFailedToLoad(2);
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.lockedButtonText).getVisibility());
    }

    @Test
    public void whitelistCheckAsksEachInstalledWhatsApp() {
        // With no package installed the check returns false instead of failing.
        assertFalse(StickerFileLoader.isStickerPackAdded(context, "1"));
        // With only com.whatsapp.w4b installed, the check also queries that package's provider,
        // not just com.whatsapp.
        installWhatsApp("com.whatsapp.w4b");
        assertFalse(StickerFileLoader.isStickerPackAdded(context, "1"));
        // Whitelist entries have the form authority/identifier: the content provider authority
        // followed by "/1".
        StickerWhitelistProvider.addedPacks("com.whatsapp.w4b").add("com.garrovel.sticker.stickercontentprovider/1");
        assertTrue(StickerFileLoader.isStickerPackAdded(context, "1"));
        installWhatsApp("com.whatsapp");
        // Once com.whatsapp is installed too, the w4b entry alone no longer counts. The pack is
        // reported added only when every installed package lists it.
        assertFalse(StickerFileLoader.isStickerPackAdded(context, "1"));
        StickerWhitelistProvider.addedPacks("com.whatsapp").add("com.garrovel.sticker.stickercontentprovider/1");
        assertTrue(StickerFileLoader.isStickerPackAdded(context, "1"));
    }

    @Test
    public void premiumUserSkipsLockAndBannerAndTheMenuOpensItsDialogs() {
        // isPremium is static and read by the details screen, so the finally block resets it and
        // later tests do not run as premium.
        StickerPackListActivity.isPremium = true;
        try {
            StickerPackDetailsActivity activity = open(shippedPacks().get(1));
            // For a premium user the banner is GONE and the unlock label never shows, so the first
            // click already sends pack "2".
            assertEquals(View.GONE, activity.findViewById(R.id.detalleAdView).getVisibility());
            assertEquals(View.INVISIBLE, activity.findViewById(R.id.lockedButtonText).getVisibility());
            installWhatsApp("com.whatsapp");
            assertEquals("2", clickAdd(activity).getStringExtra("sticker_pack_id"));

            // clickMenuItem runs the options-menu handler. Each item is identified by the message
            // of the latest AlertDialog it opened.
            shadowOf(activity).clickMenuItem(R.id.action_delete);
            assertEquals(activity.getString(R.string.delete_text), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
            shadowOf(activity).clickMenuItem(R.id.action_premium);
            assertEquals(activity.getString(R.string.premiumFaq_text), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        } finally {
            StickerPackListActivity.isPremium = false;
        }
    }
}
