/*
 * Shows the packs EntryActivity passed in and keeps each pack's added state current. onCreate
 * reads the list from the intent, wires each row's add action to addStickerToWhatsApp and starts
 * loading an interstitial. onResume starts a WhiteListCheckTask that asks WhatsApp about every
 * pack off the main thread and then refreshes the list, and onPause cancels that task. Ad and
 * purchase state sit in static fields shared by every instance.
 */
package com.garrovel.sticker;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.CheckBox;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.anjlab.android.iab.v3.d_2;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * The list of sticker packs. Coming back to it from another screen shows the interstitial, for
 * users without the no-ads purchase while interstitialEnabled is set.
 */
public class StickerPackListActivity extends AddStickerPackActivity {
    static final String EXTRA_STICKER_PACK_LIST_DATA = "sticker_pack_list";
    /**
     * Set in each onCreate from the d_2 instance's isPurchased answer for sinanuncios300.
     */
    static boolean isPremium;
    static InterstitialAd interstitialAd;
    /**
     * Incremented each time onRestart shows the interstitial.
     */
    static int interstitialShowCount;
    /**
     * Starts false; onRestart shows no ad while it stays false.
     */
    static boolean interstitialEnabled;
    /**
     * Mirrors the dontShowBuyAgain preference; the dialog's check box updates both.
     */
    boolean dontShowBuyAgain;
    d_2 billingProcessor;
    private LinearLayoutManager packLayoutManager;
    private RecyclerView packRecyclerView;
    private StickerPackListAdapter allStickerPacksListAdapter;
    private ArrayList<StickerPack> stickerPackList;
    private WhiteListCheckTask whiteListCheckTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sticker_pack_list);
        billingProcessor = new d_2(this);
        isPremium = billingProcessor.isPurchased("sinanuncios300");
        SharedPreferences preferences = getSharedPreferences("settings", MODE_PRIVATE);
        dontShowBuyAgain = preferences.getBoolean("dontShowBuyAgain", false);
        // Each onCreate replaces the static ad and starts loading it at once, so it can be ready
        // by the next onRestart.
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        // The listener gets this activity and an editor for the settings preferences.
        interstitialAd.setAdListener(new InterstitialAdListener(this, preferences.edit()));
        interstitialAd.loadAd(new AdRequest.Builder().build());

        // Must not be null, since onResume converts it to an array.
        stickerPackList = getIntent().getParcelableArrayListExtra(EXTRA_STICKER_PACK_LIST_DATA);
        packRecyclerView = findViewById(R.id.sticker_pack_list);
        allStickerPacksListAdapter = new StickerPackListAdapter(stickerPackList,
                stickerPack -> addStickerToWhatsApp(stickerPack.identifier, stickerPack.name));
        packLayoutManager = new LinearLayoutManager(this);
        packRecyclerView.setLayoutManager(packLayoutManager);
        packRecyclerView.setAdapter(allStickerPacksListAdapter);
        // Runs on every layout pass, so the strip is measured again after rotation or resize.
        packRecyclerView.getViewTreeObserver().addOnGlobalLayoutListener(this::recalculateColumnCount);
    }

    /**
     * As many previews as fit the first row's image strip, with the spare width between them.
     */
    private void recalculateColumnCount() {
        int previewSize = getResources().getDimensionPixelSize(R.dimen.sticker_pack_list_item_preview_image_size);
        // The first visible row is the sample; before any row is laid out the holder is null and
        // nothing changes.
        StickerPackViewHolder viewHolder = (StickerPackViewHolder) packRecyclerView.findViewHolderForAdapterPosition(packLayoutManager.findFirstVisibleItemPosition());
        if (viewHolder != null) {
            int rowWidth = viewHolder.stickerImageList.getMeasuredWidth();
            // E.g. a 1000 px strip with 240 px previews gives 4 previews and (1000 - 960) / 3 = 13
            // px between them. A strip narrower than one preview still gets 1, with no spacing.
            int count = Math.max(rowWidth / previewSize, 1);
            allStickerPacksListAdapter.setStickerLayout(count, count > 1 ? (rowWidth - count * previewSize) / (count - 1) : 0);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // onRestart runs only when the activity returns from being stopped, and the ad must
        // already be loaded.
        if (interstitialEnabled && !isPremium && interstitialAd.isLoaded()) {
            interstitialShowCount++;
            interstitialAd.show();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        whiteListCheckTask = new WhiteListCheckTask(this);
        // A fresh task on every resume picks up packs added while the user was away; it sets the
        // flag on the pack objects held in stickerPackList.
        whiteListCheckTask.execute(stickerPackList.toArray(new StickerPack[0]));
    }

    @Override
    protected void onPause() {
        super.onPause();
        // A cancelled AsyncTask never reaches onPostExecute, so the list is not refreshed after
        // the pause.
        if (whiteListCheckTask != null && !whiteListCheckTask.isCancelled()) {
            whiteListCheckTask.cancel(true);
        }
    }

    Activity findActivity(Context context) {
        // Unwraps ContextWrapper layers until an Activity appears; a context that is neither gives
        // null.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /**
     * Offers the no-ads purchase; its check box stores the choice not to be asked again.
     */
    void showBuyAdDialog(Context context, SharedPreferences.Editor editor) {
        CheckBox dontShow = new CheckBox(context);
        dontShow.setText(R.string.buy_dont_show);
        // Each toggle updates the field and saves the preference at once.
        dontShow.setOnCheckedChangeListener((button, checked) -> {
            dontShowBuyAgain = checked;
            editor.putBoolean("dontShowBuyAgain", checked).apply();
        });
        // Each of the three buttons gets its own listener object, built with this activity.
        new AlertDialog.Builder(context)
                .setTitle(R.string.buy_title)
                .setMessage(R.string.buy_text)
                .setView(dontShow)
                .setPositiveButton(R.string.buy_ok, new PurchaseClickListener(this, context))
                .setNegativeButton(R.string.buy_later, new DismissClickListener(this))
                .setNeutralButton(R.string.buy_packs, new OpenEntryClickListener(this, context))
                .show();
    }

    static class WhiteListCheckTask extends AsyncTask<StickerPack, Void, Void> {
        private final WeakReference<StickerPackListActivity> activityRef;

        WhiteListCheckTask(StickerPackListActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        protected Void doInBackground(StickerPack... stickerPacks) {
            StickerPackListActivity activity = activityRef.get();
            // activity is read once, so the loop runs for every pack or, if the activity is
            // already gone, for none.
            for (int i = 0; activity != null && i < stickerPacks.length; i++) {
                stickerPacks[i].setIsAdded(StickerFileLoader.isStickerPackAdded(activity, stickerPacks[i].identifier));
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            StickerPackListActivity activity = activityRef.get();
            if (activity != null) {
                // Redraws every row so the new added flags show.
                activity.allStickerPacksListAdapter.notifyDataSetChanged();
            }
        }
    }
}
