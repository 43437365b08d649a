package com.zenvovel.ads.geofencing;

import android.content.Context;
import android.support.annotation.Keep;

import com.zenvovel.ads.AdError;
import com.zenvovel.ads.AdFetcher;
import com.zenvovel.ads.AdFetcher.AdFetcherListener;
import com.zenvovel.ads.AdResponse;
import com.zenvovel.ads.RequestParameters;
import com.zenvovel.ads.ZenvovelLog;
import com.zenvovel.ads.geofencing.impl.GeofenceImpl;

/**
 * Loads geofence ads for a zone.
 */
@Keep
public class GeofenceAd {

    /* variable */

    private AdFetcher mAdFetcher;

    private final AdFetcherListener mAdFetcherListener = new GeofenceAdFetcherListener(this);

    private Context mContext;
    private GeofenceImpl mGeofenceImpl;
    private Listener mListener;

    private boolean mDestroyed;
    private boolean mLoaded;
    private boolean mLoading;

    private String mZoneId;

    /* callback methods */

    final void onGeofenceError(AdError error) {
        // Results arriving after destroy are ignored, so no listener callback fires on a destroyed
        // instance.
        if (mDestroyed) return;
        ZenvovelLog.i("Failed to load geofence ad for zone " + mZoneId +
                "(" + error.name() + ")");
        mLoading = false;
        mLoaded = false;
        if (mListener != null) mListener.onGeofenceFailed(this, error);
    }

    final void onGeofenceFetched(AdResponse adResponse) {
        if (mDestroyed) return;
        ZenvovelLog.i("Loaded geofence ad for zone " + mZoneId);

        mLoading = false;
        mLoaded = true;
        // The geofence is created before the listener is called, so onGeofenceLoaded can already
        // rely on it.
        prepare(adResponse);

        if (mListener != null) mListener.onGeofenceLoaded(this);
    }

    /* private methods */

    private void prepare(AdResponse adResponse) {
        if (mDestroyed) return;

        mGeofenceImpl = GeofenceManager.create(mContext, adResponse, mZoneId);
    }

    /* public methods */

    /**
     * Cancels the pending geofence ad alerts of
     * this instance {@link GeofenceAd}.
     */
    public void cancel() {
        if (mGeofenceImpl != null) mGeofenceImpl.cancel();
    }

    /**
     * Destroys this instance {@link GeofenceAd}, stopping any
     * running fetch and dropping the loaded geofence ad.
     */
    public void destroy() {
        // Repeated calls return early.
        if (mDestroyed) return;

        if (mAdFetcher != null) {
            mAdFetcher.destroy();
            mAdFetcher = null;
        }

        mDestroyed = true;
        // The geofence is dropped without calling cancel on it, so a later cancel call does
        // nothing.
        mGeofenceImpl = null;
        mLoaded = false;
        mLoading = false;
    }

    /**
     * Indicates that a geofence ad has been loaded.
     *
     * @return true when there is a geofence ad available.
     */
    public boolean isAvailable() {
        // False after destroy even if a load had finished.
        return !mDestroyed && mLoaded;
    }

    /**
     * Indicates that this instance of {@link GeofenceAd} has been destroyed.
     *
     * @return true if this {@code GeofenceAd} has been destroyed.
     */
    public boolean isDestroyed() {
        return mDestroyed;
    }

    /**
     * Loads a geofence ad without request parameters.
     */
    public void loadAd() {
        loadAd(null);
    }

    /**
     * Loads a geofence ad for the zone of this instance.
     *
     * @param parameters request parameters, may be {@code null}.
     */
    public void loadAd(RequestParameters parameters) {
        // Calls made while a fetch is running or after destroy are dropped, not queued.
        if (mDestroyed || mLoading) return;
        ZenvovelLog.i("Loading geofence ad for zone " + mZoneId + "...");
        mLoading = true;

        // The fetcher is created once and reused. Parameters are set on every call, so passing
        // null replaces any earlier ones.
        if (mAdFetcher == null) mAdFetcher = new AdFetcher(mContext, mAdFetcherListener);
        mAdFetcher.setRequestParameters(parameters);
        mAdFetcher.setZoneId(mZoneId);
        mAdFetcher.fetch();
    }

    /* constructor */

    public GeofenceAd(Context context, String zoneId) {
        mContext = context;
        mZoneId = zoneId;
    }

    /* setter methods */

    public void setListener(Listener listener) {
        mListener = listener;
    }

    /* interfaces */

    @Keep
    public interface Listener {
        void onGeofenceFailed(GeofenceAd geofenceAd, AdError error);
        void onGeofenceLoaded(GeofenceAd geofenceAd);
    }

}
