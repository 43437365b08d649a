/*
 * Displays a loaded ad as a full-screen activity: a black vertical layout with the image filling
 * the space above a centred title, and a close button laid over the top end corner. InterstitialAd
 * starts it through createIntent. Each report goes back as a broadcast carrying the identifier
 * read from the intent: shown on first creation, clicked on each tap of the ad area, and dismissed
 * when the activity is destroyed while finishing.
 */
package com.zenvovel.ads.interstitial;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.zenvovel.ads.ActionBroadcastReceiver;
import com.zenvovel.ads.AdResponse;
import com.zenvovel.ads.R;
import com.zenvovel.ads.ZenvovelLog;

/**
 * Shows an ad full screen with a close button, and reports shown, clicked and dismissed under
 * the identifier it was started with.
 */
public class InterstitialActivity extends Activity {
    private static final String EXTRA_AD_RESPONSE = "adResponse";
    private static final String EXTRA_IDENTIFIER = "identifier";
    private long mIdentifier;

    public static Intent createIntent(Context context, AdResponse adResponse, long identifier) {
        return new Intent(context, InterstitialActivity.class)
                .putExtra(EXTRA_AD_RESPONSE, adResponse)
                .putExtra(EXTRA_IDENTIFIER, identifier);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the intent holds no ad response there is nothing to draw, so the activity closes
        // before building any view.
        AdResponse adResponse = AdResponse.fromIntent(getIntent(), EXTRA_AD_RESPONSE);
        mIdentifier = getIntent().getLongExtra(EXTRA_IDENTIFIER, 0L);
        if (adResponse == null) {
            finish();
            return;
        }

        LinearLayout content = new LinearLayout(this);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER);
        content.setBackgroundColor(Color.BLACK);
        ImageView image = new ImageView(this);
        // Height 0 with weight 1 makes the image take all the height the title leaves over.
        content.addView(image, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        TextView title = new TextView(this);
        title.setText(adResponse.title);
        title.setTextColor(Color.WHITE);
        title.setTextSize(24);
        title.setGravity(Gravity.CENTER);
        content.addView(title);
        // A null or empty URL skips the Picasso load and leaves the image view blank.
        if (adResponse.imageUrl != null && !adResponse.imageUrl.isEmpty()) {
            Picasso.with(this).load(adResponse.imageUrl).into(image);
        }
        content.setOnClickListener(v -> {
            // The click is reported before the URL is opened, so it counts even when no app can
            // open it and the exception below is only logged.
            ActionBroadcastReceiver.broadcastAction(this, mIdentifier, InterstitialAd.ACTION_CLICKED);
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(adResponse.clickUrl)));
            } catch (RuntimeException e) {
                ZenvovelLog.e("Cannot open " + adResponse.clickUrl + ": " + e);
            }
        });

        Button close = new Button(this);
        close.setText(R.string.zenvovel_close);
        close.setOnClickListener(v -> finish());
        FrameLayout root = new FrameLayout(this);
        // The content goes in first, so the close button added after it is drawn on top of it.
        root.addView(content);
        root.addView(close, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        setContentView(root);

        // A saved state means the activity is being recreated, for example after rotation, and the
        // ad was already reported as shown.
        if (savedInstanceState == null) {
            ActionBroadcastReceiver.broadcastAction(this, mIdentifier, InterstitialAd.ACTION_SHOWN);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Destruction for a configuration change is not a dismissal; only a real finish, from the
        // close button, back or otherwise, reports one.
        if (isFinishing()) {
            ActionBroadcastReceiver.broadcastAction(this, mIdentifier, InterstitialAd.ACTION_DISMISSED);
        }
    }
}
