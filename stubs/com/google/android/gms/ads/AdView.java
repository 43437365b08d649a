/*
 * Stand-in for Google AdMob (com.google.android.gms.ads): no network; a load succeeds at once and
 * a show reports opened and closed to the listener. Members keep the names the app calls.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/** A banner: shows the word "Ad" once loaded. */
public class AdView extends TextView {
    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest request) {
        setText("Ad");
        setBackgroundColor(0xFFE0E0E0);
        setTextColor(0xFF000000);
    }
}
