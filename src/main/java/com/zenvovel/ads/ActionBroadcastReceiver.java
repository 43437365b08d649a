/*
 * Delivers in-process broadcasts tagged with a numeric identifier to the receiver built with that
 * same identifier. A sender calls broadcastAction, and subclasses supply the intent filter and the
 * onAction handler. register must run before actions can arrive, and unregister stops delivery.
 */
package com.zenvovel.ads;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

public abstract class ActionBroadcastReceiver extends BroadcastReceiver {

    /**
     * This value is compared with each incoming intent's "identifier" extra and stays fixed for
     * the receiver's lifetime.
     */
    private final long identifier;

    public ActionBroadcastReceiver(long identifier) {
        this.identifier = identifier;
    }

    public static void broadcastAction(Context context, long identifier,
                                       String action) {
        Intent intent = new Intent(action)
                .putExtra("identifier", identifier);
        LocalBroadcastManager.getInstance(context.getApplicationContext())
                .sendBroadcast(intent);
    }

    protected abstract IntentFilter getIntentFilter();

    public void register(Context context) {
        LocalBroadcastManager.getInstance(context)
                .registerReceiver(this, getIntentFilter());
    }

    protected abstract void onAction(Context context, String action);

    public void unregister(Context context) {
        LocalBroadcastManager.getInstance(context)
                .unregisterReceiver(this);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // A broadcast without the extra reads as -1, so only a receiver built with identifier -1
        // would accept it.
        long identifier = intent.getLongExtra("identifier", -1);
        // Only handle actions that were sent for this receiver's identifier
        if (action != null && identifier == this.identifier)
            onAction(context, action);
    }

}
