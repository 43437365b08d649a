package com.zenvovel.ads.rewarded;

import android.support.annotation.Keep;

/**
 * The reward a completed rewarded ad grants.
 */
@Keep
public class ZenvovelReward {
    public final String label;
    public final int amount;

    public ZenvovelReward(String label, int amount) {
        this.label = label;
        this.amount = amount;
    }
}
