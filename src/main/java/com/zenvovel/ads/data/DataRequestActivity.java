package com.zenvovel.ads.data;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Keep;
import androidx.appcompat.app.AppCompatActivity;

/**
 * An activity that automatically displays the data request dialog
 * to the user.
 */
@Keep
public class DataRequestActivity extends AppCompatActivity implements DataRequestDialog.Listener {

    /* private methods */

    private static Intent getIntent(Context context) {
        return new Intent(context, DataRequestActivity.class);
    }

    /* public methods */

    public static boolean start(Context context, boolean force) {
        // Returns false without starting only when force is false and the dialog was already
        // completed; in every other case the activity is started.
        if (!force && DataRequestDialog.isShown(context)) return false;
        context.startActivity(getIntent(context));
        return true;
    }

    public static boolean startForResult(Activity activity, int requestCode, boolean force) {
        if (!force && DataRequestDialog.isShown(activity)) return false;
        activity.startActivityForResult(getIntent(activity), requestCode);
        return true;
    }

    /* lifecycle */

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The dialog uses this activity as its context, and finishing is driven by its listener
        // callback.
        DataRequestDialog dialog = new DataRequestDialog(this);
        dialog.setListener(this);
        dialog.show();
    }

    /* interface implementation */

    @Override
    public void onDataRequestFinished() {
        // Closes the activity once the dialog is dismissed, whether or not data was saved.
        finish();
    }

}
