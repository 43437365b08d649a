/*
 * Schedules hourly background work for a zone via WorkManager, running GeosmartWorker only while a
 * network connection is available. The work is enqueued under a single unique name, so calling
 * initialize again, even with another zone id, replaces the earlier schedule. Before enqueuing,
 * initialize cancels any JobScheduler job registered under JOB_ID. cancel removes geofences
 * through GeofenceManager and cancels the unique work.
 */
package com.zenvovel.ads.geofencing;

import android.app.job.JobScheduler;
import android.content.Context;
import android.os.Build;
import android.support.annotation.Keep;

import androidx.work.Constraints;
import androidx.work.Data;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.NetworkType;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;

import com.zenvovel.ads.ZenvovelLog;

import java.util.concurrent.TimeUnit;

/**
 * Schedules the periodic geofence ad work for a zone.
 */
@Keep
public class Geosmart {

    /* constants */

    private static final int JOB_ID = 80471231;
    /**
     * initialize and cancelWorker must use this same name for cancellation to match the enqueued
     * work.
     */
    private static final String WORK_NAME = Geosmart.class.getName();

    /* private static methods */

    private static void cancelJobScheduler(Context context) {
        // JobScheduler exists only from API 21, so on older devices there is nothing to cancel.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) return;
        final JobScheduler jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        if (jobScheduler != null) jobScheduler.cancel(JOB_ID);
    }

    private static void cancelWorker(Context context) {
        // Uses the no-argument WorkManager instance; the context parameter is not used.
        WorkManager.getInstance().cancelUniqueWork(WORK_NAME);
    }

    /* public static methods */

    public static void cancel(Context context) {
        GeofenceManager.cancel(context);
        cancelWorker(context);
    }

    /**
     * The zone id travels to the worker as input data under the key "zoneId".
     */
    public static void initialize(Context context, String zoneId) {
        // cancel any job previously scheduled with JobScheduler
        cancelJobScheduler(context);

        // create worker request
        Data inputData = new Data.Builder()
                .putString("zoneId", zoneId)
                .build();
        Constraints constraints = new Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build();
        // Repeats every hour under the network constraint above; REPLACE below swaps out any work
        // already queued under WORK_NAME.
        PeriodicWorkRequest workRequest = new PeriodicWorkRequest.Builder(GeosmartWorker.class, 1, TimeUnit.HOURS)
                .setConstraints(constraints)
                .setInputData(inputData)
                .build();

        // enqueue worker
        WorkManager.getInstance().enqueueUniquePeriodicWork(WORK_NAME, ExistingPeriodicWorkPolicy.REPLACE, workRequest);

        // log for debugging
        ZenvovelLog.i("Geosmart initialized");
    }

}
