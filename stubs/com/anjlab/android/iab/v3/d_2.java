/*
 * Stand-in for the in-app billing library (com.anjlab.android.iab.v3, its BillingProcessor):
 * there is no billing service here, so it answers unpaid. Only a test's own call sets the
 * service's availability or records a purchase.
 */
package com.anjlab.android.iab.v3;

import android.app.Activity;
import android.content.Context;

import java.util.HashSet;
import java.util.Set;

public class d_2 {
    public static boolean serviceAvailable;
    public static boolean purchasesSupported;
    public static String lastPurchaseStarted;
    private static final Set<String> purchased = new HashSet<>();

    public d_2(Context context) {
    }

    /** Whether the billing service is available. */
    public static boolean a(Context context) {
        return serviceAvailable;
    }

    /** Whether one-time purchases are supported. */
    public boolean e() {
        return purchasesSupported;
    }

    /** Starts the purchase of a product: nothing is bought here. */
    public boolean a(Activity activity, String productId) {
        lastPurchaseStarted = productId;
        return serviceAvailable;
    }

    public boolean isPurchased(String productId) {
        return purchased.contains(productId);
    }

    /** For tests only: the user bought productId, or (false) gave it back. */
    public static void setPurchased(String productId, boolean bought) {
        if (bought) {
            purchased.add(productId);
        } else {
            purchased.remove(productId);
        }
    }
}
