/*
 * Stand-in for Google AdMob (com.google.android.gms.ads): no network; a load succeeds at once and
 * a show reports opened and closed to the listener. Members keep the names the app calls.
 */
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.d.c_2;

public class MobileAds {
    public static c_2 getRewardedVideoAdInstance(Context context) {
        return new c_2();
    }
}
