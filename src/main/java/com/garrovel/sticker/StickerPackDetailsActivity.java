/*
 * Shows one sticker pack's details and drives its add button through a small state machine tied to
 * rewarded video ads. onCreate reads the pack from the intent, fills the header, toolbar and
 * sticker grid, and picks the button's first state: a direct add action, or a loading state that
 * waits for a rewarded ad. The ad callbacks then move the button from loading to unlock to
 * unlocked, or back to loading. Each onResume starts an IsPackAddedTask whose result can hide the
 * button, and onPause cancels it. The rewarded ad instance is created in onCreate and then paused,
 * resumed and destroyed with the activity.
 */
package com.garrovel.sticker;

import android.app.AlertDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.format.Formatter;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

import java.lang.ref.WeakReference;

/**
 * Acts as the listener of its own rewarded ad, so the callbacks below run on this instance and
 * update the same button views.
 */
public class StickerPackDetailsActivity extends AddStickerPackActivity implements RewardedVideoAdListener {

    private StickerDetailsAdapter adapter;
    private AdView adView;
    /**
     * Whether this pack is premium; it is set in onCreate and read again by setAlreadyAddedState,
     * onCreateOptionsMenu and onRewardedVideoAdLoaded.
     */
    boolean premium;
    private GridLayoutManager layoutManager;
    /**
     * Starts at 0, so the first setSpanCount call with any positive value always applies it.
     */
    private int spanCount;
    RecyclerView stickerList;
    View divider;
    private StickerPack stickerPack;
    private IsPackAddedTask packCheckTask;
    private View addButton;
    private View buttonText;
    private View loadingText;
    private View lockedText;
    private View alreadyAddedText;
    private RewardedVideoAd rewardedAd;
    /**
     * Set in onRewarded and read then cleared in onRewardedVideoAdClosed, which uses it to choose between the success
     * message and returning the button to the loading state.
     */
    private boolean rewarded = false;


    @Override
protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.sticker_pack_details);
    boolean showUpButton = getIntent().getBooleanExtra("show_up_button", false);
    stickerPack = getIntent().getParcelableExtra("sticker_pack");
    TextView packNameTextView = findViewById(R.id.author);
    ImageView packTrayIcon = findViewById(R.id.tray_image);
    TextView packSizeTextView = findViewById(R.id.pack_size);
    addButton = findViewById(R.id.add_to_whatsapp_button);
    buttonText = findViewById(R.id.buttonText);
    loadingText = findViewById(R.id.loadingButtonText);
    lockedText = findViewById(R.id.lockedButtonText);
    alreadyAddedText = findViewById(R.id.already_added_text);

    layoutManager = new GridLayoutManager(this, 1);
    stickerList = findViewById(R.id.sticker_list);
    stickerList.setLayoutManager(layoutManager);
    stickerList.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    stickerList.addOnScrollListener(scrollListener);
    divider = findViewById(R.id.divider);
    // Only the exact string "true" counts: a null field or "TRUE" both give false, because equals
    // is case-sensitive.
    this.premium = this.stickerPack.premium != null && this.stickerPack.premium.equals("true");

    if (adapter == null) {
        // The adapter receives the pack along with the error drawable and the image size and
        // padding, all in pixels.
        adapter = new StickerDetailsAdapter(getLayoutInflater(), R.drawable.sticker_error, getResources().getDimensionPixelSize(R.dimen.sticker_pack_details_image_size), getResources().getDimensionPixelSize(R.dimen.sticker_pack_details_image_padding), stickerPack);
        stickerList.setAdapter(adapter);
    }

    packNameTextView.setText(stickerPack.publisher);
    packTrayIcon.setImageURI(StickerPackLoader.getStickerAssetUri(stickerPack.identifier, stickerPack.trayImageFile));
    // getTotalSize gives a byte count, which the platform formatter turns into a short,
    // locale-aware size string.
    packSizeTextView.setText(Formatter.formatShortFileSize(this, stickerPack.getTotalSize()));

    Toolbar toolbar = findViewById(R.id.detailToolbar);
    toolbar.setTitle(stickerPack.name);
    setSupportActionBar(toolbar);
    // Safe to dereference only because setSupportActionBar ran on the line before.
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    getSupportActionBar().setDisplayShowHomeEnabled(true);

    adView = findViewById(R.id.detalleAdView);
    AdRequest adRequest = new AdRequest.Builder().build();

        adView.loadAd(adRequest);
        // Every later lifecycle call on rewardedAd assumes this assignment already ran.
        rewardedAd = MobileAds.getRewardedVideoAdInstance(this);
        rewardedAd.setRewardedVideoAdListener(this);
        //chequea si el usuario es premium
        if(StickerPackListActivity.isPremium) {
            adView.setVisibility(View.GONE);
        }
        //los paquetes premium quedan bloqueados hasta ver el anuncio con recompensa, salvo para usuarios premium
        if (StickerPackListActivity.isPremium || ! premium){
            lockedText.setVisibility(View.INVISIBLE);
            loadingText.setVisibility(View.INVISIBLE);
            addButton.setOnClickListener(v -> {
                StickerApplication.logEvent("addsticker_detail");
                addStickerToWhatsApp(stickerPack.identifier, stickerPack.name);
            });
        }else{
            // The ad request goes out before the button is restyled; onRewardedVideoAdLoaded later
            // replaces this click handler with the unlock action.
            loadRewardedAd();
            buttonText.setVisibility(View.INVISIBLE);
            lockedText.setVisibility(View.INVISIBLE);
            addButton.setBackground(getResources().getDrawable(R.drawable.btn_bg_loading));
            addButton.setOnClickListener(v -> {
                StickerApplication.logEvent("addsticker_loading");
                Toast.makeText(this, R.string.loading_failed, Toast.LENGTH_LONG).show();
            });
        }


    }

    /**
     * Shows an informational dialog whose only button closes it.
     */
    public void showDeleteDialog(Context context) {

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setCancelable(true);
        builder.setTitle(R.string.delete_title);
        builder.setMessage(R.string.delete_text);
        builder.setPositiveButton(R.string.delete_ok,
                (dialog, which) -> {
                    dialog.dismiss();
                });

        builder.show();
    }

    public void showPremiumFaqDialog(Context context) {

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setCancelable(true);
        builder.setTitle(R.string.premiumFaq_title);
        builder.setMessage(R.string.premiumFaq_text);
        builder.setPositiveButton(R.string.delete_ok,
                (dialog, which) -> {
                    dialog.dismiss();
                });

        builder.show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (AnalyticsInitializer.isInitialized()) {
            MenuInflater menuInflater = getMenuInflater();
            menuInflater.inflate(R.menu.toolbar, menu);
        }else{
            if(premium) {
                MenuInflater menuInflater = getMenuInflater();
                menuInflater.inflate(R.menu.toolbar_premium, menu);
            }
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        // The ad is released before super.onDestroy, while the activity is still a valid context.
        rewardedAd.destroy(this);
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_delete) {
            StickerApplication.logEvent("detail_delete");
            showDeleteDialog(this);
        }
        if (item.getItemId() == R.id.action_premium) {
            StickerApplication.logEvent("detail_premium");
            showPremiumFaqDialog(this);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        rewardedAd.resume(this);
        super.onResume();
        // A fresh task runs on every resume because an AsyncTask can execute only once, so each
        // resume checks again whether the pack was added.
        packCheckTask = new IsPackAddedTask(this);
        packCheckTask.execute(stickerPack);
    }

    @Override
    protected void onPause() {
        rewardedAd.pause(this);
        super.onPause();
        // Cancelling means onPostExecute will not run, so a result arriving after pause never
        // touches the views.
        if (packCheckTask != null && !packCheckTask.isCancelled()) {
            packCheckTask.cancel(true);
        }
    }

    static class IsPackAddedTask extends AsyncTask<StickerPack, Void, Boolean> {

        /**
         * A weak reference keeps a still-running task from holding the activity in memory after it
         * finishes.
         */
        private final WeakReference<StickerPackDetailsActivity> activityRef;

        IsPackAddedTask(StickerPackDetailsActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
    protected final Boolean doInBackground(StickerPack... params) {
        StickerPack stickerPack = params[0];
        StickerPackDetailsActivity activity = activityRef.get();
        if (activity == null) {
            // Reports not added when the activity is already gone; onPostExecute then finds no
            // activity and does nothing.
            return false;
        }
            return StickerFileLoader.isStickerPackAdded(activity, stickerPack.identifier);
    }

    @Override
        protected void onPostExecute(Boolean isAdded) {
            StickerPackDetailsActivity activity = activityRef.get();
            if(activity != null){
                activity.setAlreadyAddedState(isAdded);
            }
        }
    }

    /**
     * Changing the span count only when it differs avoids a full rebind for a repeated value, e.g.
     * 4 then 4 changes nothing, while 4 then 3 resets the layout and notifies the adapter.
     */
    final void setSpanCount(final int spanCount) {
        if (this.spanCount != spanCount) {
            layoutManager.setSpanCount(spanCount);
            this.spanCount = spanCount;

            RecyclerView.Adapter adapter = this.adapter;
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Field initializers run at construction, before onCreate, so these listeners already exist
     * when onCreate registers them.
     */
    private final ViewTreeObserver.OnGlobalLayoutListener layoutListener = new DetailsLayoutListener(this);

    private final RecyclerView.OnScrollListener scrollListener = new ScrollVisibilityListener(this);

    /**
     * An added pack always hides the button. A pack that is not added is shown again only when it
     * is not premium; for a premium pack the visibility set by the ad flow stays as it is.
     */
    private void setAlreadyAddedState(Boolean isAdded) {
        if (isAdded) {
            addButton.setVisibility(View.GONE);
            alreadyAddedText.setVisibility(View.VISIBLE);
        } else {
            if(!premium) {
                addButton.setVisibility(View.VISIBLE);
                alreadyAddedText.setVisibility(View.GONE);
            }
        }
    }


    private void loadRewardedAd() {
        String idAnuncio_real = "ca-app-pub-0000000000000000/0000000000";
        // Each call starts a new load; the outcome arrives through onRewardedVideoAdLoaded or
        // onRewardedVideoAdFailedToLoad.
        rewardedAd.loadAd(idAnuncio_real, new AdRequest.Builder().build());
    }


    private void showRewardedAd() {
        // If the ad is not ready, the user gets a toast asking them to check their connection and
        // retry instead of seeing the ad.
        if (rewardedAd.isLoaded()) {
            rewardedAd.show();
        } else {
            Toast.makeText(this, "Asegurate de estar conectado a internet y vuelve a intentarlo", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onRewardedVideoAdOpened() {

    }

    @Override
    public void onRewardedVideoAdClosed() {

        // Without a preceding onRewarded call, the pack goes back to loading and a new ad is
        // requested, so the user must go through the unlock flow again.
        if(rewarded) {
            rewarded = false;
            Toast.makeText(this, R.string.unlock_success, Toast.LENGTH_LONG).show();
        }else{
            // This puts back the same loading state onCreate sets for locked packs: loading label,
            // loading background and a click that only shows a toast.
            loadingText.setVisibility(View.VISIBLE);
            lockedText.setVisibility(View.INVISIBLE);
            addButton.setBackground(getResources().getDrawable(R.drawable.btn_bg_loading));
            addButton.setOnClickListener(v -> {
                Toast.makeText(this, R.string.loading_failed, Toast.LENGTH_LONG).show();
            });
            Toast.makeText(this, R.string.unlock_failed, Toast.LENGTH_LONG).show();
            StickerApplication.logEvent("reward_failed");
            // The new request lets onRewardedVideoAdLoaded switch the button back to unlock once
            // an ad is ready.
            loadRewardedAd();
        }

    }

    /**
     * Unlocks only this screen's button: it swaps in the add action and background, and flags
     * rewarded so the next onRewardedVideoAdClosed() shows success instead of relocking.
     */
    @Override
    public void onRewarded(RewardItem rewardItem) {
        rewarded = true;
        StickerApplication.logEvent("rewarded_user");
        addButton.setOnClickListener(v -> {
            StickerApplication.logEvent("addsticker_premium");
            addStickerToWhatsApp(stickerPack.identifier, stickerPack.name);
        });
        lockedText.setVisibility(View.INVISIBLE);
        buttonText.setVisibility(View.VISIBLE);
        addButton.setBackground(getResources().getDrawable(R.drawable.btn_bg_wa));
    }

    @Override
    public void onRewardedVideoStarted() {

    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int i) {
        // Every failure starts another request right away, and the code sets no delay or retry
        // limit.
        loadRewardedAd();
        // The logged event name includes the readable error name, e.g. a code of 2 gives
        // "rewardedAdFailedToLoad=networkError".
        StickerApplication.logEvent("rewardedAdFailedToLoad="+errorCodeToString(i));
    }

    @Override
    public void onRewardedVideoAdLoaded(){
        // Non-premium packs already have their add action from onCreate, so a loaded ad must not
        // turn their button into an unlock button.
        if(!premium) return;
        lockedText.setVisibility(View.VISIBLE);
        loadingText.setVisibility(View.INVISIBLE);
        addButton.setBackground(getResources().getDrawable(R.drawable.btn_bg_unlock));
        // From here a click plays the ad, and onRewarded or onRewardedVideoAdClosed decides what
        // the button turns into.
        addButton.setOnClickListener(v -> {
            showRewardedAd();
        });
    }

    @Override
    public void onRewardedVideoAdLeftApplication() {

    }

    @Override
    public void onRewardedVideoCompleted() {

    }

    /**
     * Turns the ad library's load error codes 0 to 3 into readable names. Any other code gives the
     * literal text "null", not a null reference.
     */
    public String errorCodeToString(int i){
        String data;
        switch (i)
        {
            case 0:
                data =  "internalError";
                break;
            case 1:
                data =  "invalidRequest";
                break;
            case 2:
                data =  "networkError";
                break;
            case 3:
                data =  "noFill";
                break;
            default:
                data = "null";
                break;
        }
        return data;
    }
}
