/*
 * Checks the pack list screen under Robolectric. list() starts StickerPackListActivity with the
 * shipped packs in EXTRA_STICKER_PACK_LIST_DATA, and row() reads a row view straight from the
 * RecyclerView. The tests cover each row's title, premium label and add state, and where each
 * row's button leads. They also cover the interstitial and buy-dialog logic that runs when the
 * activity returns to the foreground, and the checks made before a purchase starts. The d_2 fields
 * and interstitialShowCount are static and shared between tests, so resetBilling restores them
 * after each one.
 */
package com.garrovel.sticker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.anjlab.android.iab.v3.d_2;
import com.whatsapp.StickerWhitelistProvider;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PackListTest {

    private static ActivityController<StickerPackListActivity> list() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StickerPackListActivity.class)
                .putParcelableArrayListExtra(StickerPackListActivity.EXTRA_STICKER_PACK_LIST_DATA, PackDetailsTest.shippedPacks());
        // setup() creates, starts and resumes the activity. Idling the main looper afterwards lets
        // the list lay out its first rows.
        ActivityController<StickerPackListActivity> controller = Robolectric.buildActivity(StickerPackListActivity.class, intent).setup();
        ShadowLooper.idleMainLooper();
        return controller;
    }

    private static View row(StickerPackListActivity activity, int position) {
        RecyclerView recyclerView = activity.findViewById(R.id.sticker_pack_list);
        // getChildAt indexes laid-out child views, not adapter positions. The two agree here
        // because both packs are laid out from the top of the list.
        return recyclerView.getChildAt(position);
    }

    @After
    public void resetBilling() {
        // Runs after every test so values changed by one test do not leak into the next.
        // interstitialShowCount goes back to zero for the same reason.
        d_2.serviceAvailable = false;
        d_2.purchasesSupported = false;
        d_2.setPurchased("sinanuncios300", false);
        d_2.lastPurchaseStarted = null;
        StickerPackListActivity.interstitialShowCount = 0;
    }

    @Test
    public void listShowsShippedPacksWithTheirAddState() throws Exception {
        PackDetailsTest.installWhatsApp("com.whatsapp");
        // Pack "1" is listed as added before the list opens, so row 0 should end up with the added
        // label.
        StickerWhitelistProvider.addedPacks("com.whatsapp").add("com.garrovel.sticker.stickercontentprovider/1");
        StickerPackListActivity activity = list().get();
        Button free = row(activity, 0).findViewById(R.id.add_button_on_list);
        // The label updates asynchronously, so this polls up to 100 times at 20 ms. The row view
        // is fetched again each pass because the RecyclerView may rebind or replace it.
        for (int i = 0; i < 100 && !"A\u00f1adido".contentEquals(free.getText()); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
            free = row(activity, 0).findViewById(R.id.add_button_on_list);
        }
        assertEquals("Youtubers cl\u00e1sicos", ((TextView) row(activity, 0).findViewById(R.id.sticker_pack_title)).getText().toString());
        // The free pack's premium label is INVISIBLE, which keeps its space in the layout. The
        // premium pack's label is VISIBLE.
        assertEquals(View.INVISIBLE, row(activity, 0).findViewById(R.id.premium_text).getVisibility());
        assertEquals("A\u00f1adido", free.getText().toString());
        assertEquals("Youtubers premium", ((TextView) row(activity, 1).findViewById(R.id.sticker_pack_title)).getText().toString());
        assertEquals(View.VISIBLE, row(activity, 1).findViewById(R.id.premium_text).getVisibility());
        assertEquals("A\u00f1adir", ((Button) row(activity, 1).findViewById(R.id.add_button_on_list)).getText().toString());
        // A non-empty image strip in row 0 shows that sticker previews were inflated for the row.
        assertTrue(((ViewGroup) row(activity, 0).findViewById(R.id.sticker_packs_list_item_image_list)).getChildCount() > 0);
    }

    @Test
    public void freePackGoesToWhatsAppAndPremiumPackToItsDetails() {
        PackDetailsTest.installWhatsApp("com.whatsapp");
        StickerPackListActivity activity = list().get();
        // A free pack's button sends the add intent directly, started for a result.
        row(activity, 0).findViewById(R.id.add_button_on_list).performClick();
        Intent add = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("com.whatsapp.intent.action.ENABLE_STICKER_PACK", add.getAction());
        assertEquals("1", add.getStringExtra("sticker_pack_id"));
        // A premium pack's button instead opens StickerPackDetailsActivity with the pack in
        // "sticker_pack", started without a result.
        row(activity, 1).findViewById(R.id.add_button_on_list).performClick();
        Intent details = shadowOf(activity).getNextStartedActivity();
        assertEquals(StickerPackDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("2", ((StickerPack) details.getParcelableExtra("sticker_pack")).identifier);
    }

    @Test
    public void comingBackShowsTheInterstitialAndPastThreeOffersTheBuyDialog() {
        StickerPackListActivity.interstitialEnabled = true;
        // With the count at 3, returning to the foreground offers the buy dialog and resets the
        // count to 0, as the asserts below trace.
        StickerPackListActivity.interstitialShowCount = 3;
        ActivityController<StickerPackListActivity> controller = list();
        // This chain replays the activity leaving and returning to the foreground, which is when
        // the interstitial count is handled.
        controller.pause().stop().restart().start().resume();
        ShadowLooper.idleMainLooper();
        assertEquals(0, StickerPackListActivity.interstitialShowCount);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof AlertDialog && dialog.isShowing());

        // the dialog's check box stores the choice; the next shows count without offering again
        findCheckBox(dialog.getWindow().getDecorView()).setChecked(true);
        dialog.dismiss();
        assertTrue(controller.get().getSharedPreferences("settings", 0).getBoolean("dontShowBuyAgain", false));
        // With dontShowBuyAgain stored, a return with the count at 4 only counts up to 5 and shows
        // no dialog.
        StickerPackListActivity.interstitialShowCount = 4;
        ShadowLooper.idleMainLooper();
        controller.pause().stop().restart().start().resume();
        ShadowLooper.idleMainLooper();
        assertEquals(5, StickerPackListActivity.interstitialShowCount);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /**
     * Depth-first search that returns the first CheckBox in child order, or null when the tree has
     * none. A view that is not a ViewGroup ends the loop at once.
     */
    private static CheckBox findCheckBox(View view) {
        if (view instanceof CheckBox) return (CheckBox) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            CheckBox found = findCheckBox(((ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    @Test
    public void buyButtonChecksBillingBeforeStartingThePurchase() {
        StickerPackListActivity activity = list().get();
        // The dialog is opened directly, with an editor for the "settings" preferences, so the
        // test does not depend on the interstitial count.
        activity.showBuyAdDialog(activity, activity.getSharedPreferences("settings", 0).edit());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Each press of the positive button turns on one more d_2 flag. Neither flag gives
        // cannot_find_play_store, and serviceAvailable alone gives no_inapp and starts nothing.
        // Both together start "sinanuncios300".
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(activity.getString(R.string.cannot_find_play_store), ShadowToast.getTextOfLatestToast());
        d_2.serviceAvailable = true;
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(activity.getString(R.string.no_inapp), ShadowToast.getTextOfLatestToast());
        assertNull(d_2.lastPurchaseStarted);
        d_2.purchasesSupported = true;
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("sinanuncios300", d_2.lastPurchaseStarted);
        // Starting the purchase alone does not make the user premium.
        assertFalse(StickerPackListActivity.isPremium);
    }

    @Test
    public void premiumFollowsThePurchaseAndSkipsTheInterstitial() {
        // With "sinanuncios300" marked purchased before the list opens, isPremium is true at
        // start-up. The later return to the foreground then leaves interstitialShowCount at 0 even
        // though interstitials are enabled.
        d_2.setPurchased("sinanuncios300", true);
        StickerPackListActivity.interstitialEnabled = true;
        ActivityController<StickerPackListActivity> controller = list();
        assertTrue(StickerPackListActivity.isPremium);
        controller.pause().stop().restart().start().resume();
        assertEquals(0, StickerPackListActivity.interstitialShowCount);
    }
}
