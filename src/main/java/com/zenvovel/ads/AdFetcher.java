/*
 * Builds a request URL from the zone id and optional targeting, runs the HTTP GET on a shared
 * background pool, and turns the outcome into exactly one callback posted to the main thread. Call
 * setZoneId, and optionally setRequestParameters, before fetch, which reads them when it runs.
 * After destroy, pending and later results are dropped, because the listener is read only when the
 * posted callback runs.
 */
package com.zenvovel.ads;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Keep;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Fetches a zone's ad from the ad server (GET <server>ads?zone=..) off the main thread and
 * reports the ad or the error on the main thread. 204 means no fill.
 */
@Keep
public class AdFetcher {
    /**
     * One cached pool serves all fetchers. Idle threads are reused, and each fetch submits one
     * task.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    /**
     * The timeout applies separately to connecting and to each blocking read, so a slow response
     * can take longer than 10 seconds in total.
     */
    private static final int TIMEOUT_MS = 10000;
    private final Context mContext;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private AdFetcherListener mListener;
    private RequestParameters mParameters;
    private String mZoneId;

    public AdFetcher(Context context, AdFetcherListener listener) {
        // The application context keeps the fetcher from holding a reference to an activity.
        mContext = context.getApplicationContext();
        mListener = listener;
    }

    public void setRequestParameters(RequestParameters parameters) {
        mParameters = parameters;
    }

    public void setZoneId(String zoneId) {
        mZoneId = zoneId;
    }

    public void fetch() {
        if (mZoneId == null || mZoneId.isEmpty()) {
            // Even this early failure is posted, so callbacks arrive on the main thread after
            // fetch has returned.
            report(null, AdError.INVALID_PARAMS);
            return;
        }
        // With zone home, age 30 and gender FEMALE, the query zone=home&age=30&gender=FEMALE is
        // appended to the server's ads path. Null targeting fields add nothing.
        Uri.Builder uri = Uri.parse(ZenvovelSdk.getServerUrl(mContext)).buildUpon()
                .appendPath("ads").appendQueryParameter("zone", mZoneId);
        if (mParameters != null && mParameters.age != null) {
            uri.appendQueryParameter("age", String.valueOf(mParameters.age));
        }
        if (mParameters != null && mParameters.gender != null) {
            uri.appendQueryParameter("gender", mParameters.gender.name());
        }
        // The URL is fixed before the task is queued, so setters called after fetch do not change
        // the request in flight.
        String url = uri.build().toString();
        EXECUTOR.execute(() -> request(url));
    }

    private void request(String url) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            int status = connection.getResponseCode();
            if (status == HttpURLConnection.HTTP_NO_CONTENT) {
                report(null, AdError.NO_FILL);
            } else if (status != HttpURLConnection.HTTP_OK) {
                report(null, AdError.SERVER_ERROR);
            } else {
                // A body that is not JSON, or that has no id, throws JSONException and is reported
                // as SERVER_ERROR.
                report(new AdResponse(new JSONObject(read(connection.getInputStream()))), null);
            }
        } catch (IOException e) {
            // Every I/O failure, not only a timeout, maps to NETWORK_TIMEOUT.
            report(null, AdError.NETWORK_TIMEOUT);
        } catch (JSONException e) {
            report(null, AdError.SERVER_ERROR);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static String read(InputStream in) throws IOException {
        // try-with-resources closes the stream. The body is collected in 4096-byte chunks and
        // decoded as UTF-8.
        try (InputStream stream = in; ByteArrayOutputStream out = new ByteArrayOutputStream()) {
            byte[] buffer = new byte[4096];
            int read;
            while ((read = stream.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            return out.toString("UTF-8");
        }
    }

    private void report(AdResponse adResponse, AdError error) {
        mHandler.post(() -> {
            // mListener is read inside the posted task, so a destroy that happens before the task
            // runs suppresses the callback. Exactly one of adResponse and error is non-null on
            // each call.
            AdFetcherListener listener = mListener;
            if (listener == null) {
                return;
            }
            if (adResponse != null) {
                listener.onAdFetched(adResponse);
            } else {
                listener.onAdError(error);
            }
        });
    }

    /**
     * A destroyed fetcher reports nothing more.
     */
    public void destroy() {
        mListener = null;
    }

    @Keep
    public interface AdFetcherListener {
        void onAdError(AdError error);

        void onAdFetched(AdResponse adResponse);
    }
}
