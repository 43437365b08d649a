/*
 * Background job that receives geofence transition intents. It reads an AdResponse and a zone id
 * from the extras, then discards intents with no ad, a geofencing error, or a transition type
 * outside VALID_TRANSITIONS. Any remaining event is passed to GeofenceTransitionHandler together
 * with the ad and the zone.
 */
package com.zenvovel.ads.geofencing;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.JobIntentService;

import com.google.android.gms.location.GeofencingEvent;
import com.zenvovel.ads.AdResponse;
import com.zenvovel.ads.ZenvovelLog;

import java.util.Arrays;
import java.util.List;

public class GeofenceTransitionsJobIntentService extends JobIntentService {

    /* variables */

    public AdResponse adResponse;
    public String zoneId;

    // geofence transition types that are handled
    private static final List<Integer> VALID_TRANSITIONS = Arrays.asList(1, 2);

    /* lifecycle */

    public static void enqueue(Context context, Intent intent) {
        // The job id ties all enqueued work to this service; it differs from the id Geosmart uses
        // for JobScheduler.
        enqueueWork(context, GeofenceTransitionsJobIntentService.class, 80471232, intent);
    }

    @Override
    protected void onHandleWork(Intent intent) {
        ZenvovelLog.i("Geofence job service called");

        adResponse = AdResponse.fromIntent(intent, "adResponse");
        zoneId = intent.getStringExtra("zoneId");

        // Without an ad response, the geofencing event is never inspected.
        if (adResponse == null) return;

        GeofencingEvent geofencingEvent = GeofencingEvent.fromIntent(intent);
        if (geofencingEvent.hasError()) {
            ZenvovelLog.e("GeofenceTransitionsJobIntentService error: " + geofencingEvent.getErrorCode());
            return;
        }

        int geofenceTransition = geofencingEvent.getGeofenceTransition();
        // Any other transition code is dropped silently.
        if (!VALID_TRANSITIONS.contains(geofenceTransition)) return;

        GeofenceTransitionHandler.handle(this, adResponse, zoneId);
    }
}
