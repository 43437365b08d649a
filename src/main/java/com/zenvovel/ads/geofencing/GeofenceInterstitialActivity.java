/*
 * Reads the AdResponse that createIntent stores under "adResponse" and opens an interstitial for
 * it on top of the app's own launch activity and that activity's parent stack. As a result,
 * backing out of the interstitial lands inside the app instead of closing the task.
 */
package com.zenvovel.ads.geofencing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.TaskStackBuilder;

import com.zenvovel.ads.AdResponse;
import com.zenvovel.ads.interstitial.InterstitialActivity;

public class GeofenceInterstitialActivity extends Activity {

    /* private methods */

    private Intent getLaunchIntent() {
        PackageManager packageManager = getPackageManager();
        // Null when the package declares no launcher activity.
        return packageManager.getLaunchIntentForPackage(getPackageName());
    }

    /* public methods */

    public static Intent createIntent(Context context, AdResponse adResponse) {
        Intent intent = new Intent(context, GeofenceInterstitialActivity.class);
        intent.putExtra("adResponse", adResponse);
        return intent;
    }

    /* lifecycle */

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        AdResponse adResponse = intent.getParcelableExtra("adResponse");

        Intent interstitialIntent = InterstitialActivity.createIntent(this, adResponse, 0L);
        Intent launchIntent = getLaunchIntent();

        TaskStackBuilder taskStackBuilder = TaskStackBuilder.create(this);
        // Without a launch intent, only the interstitial is started.
        if (launchIntent != null) taskStackBuilder.addNextIntentWithParentStack(launchIntent);
        taskStackBuilder.addNextIntent(interstitialIntent);
        taskStackBuilder.startActivities();
    }

}
