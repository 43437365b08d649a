/*
 * Base activity for the editor screens. It wraps runtime permission requests in a callback and
 * offers a single blocking progress dialog, toasts and a full-screen window flag. Subclasses
 * implement onPermissionResult, which receives the later answer to any requestPermission call that
 * returned false.
 */
package com.garrovel.sticker.base;

import android.app.ProgressDialog;
import android.content.pm.PackageManager;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * Editor base: runtime permissions, a loading dialog, short messages and full screen.
 */
public abstract class BaseActivity extends AppCompatActivity {
    /**
     * This request code marks the permission requests made here, so onRequestPermissionsResult
     * ignores results that belong to other requests.
     */
    private static final int PERMISSION_REQUEST = 51;
    private ProgressDialog progressDialog;

    /**
     * True when the permission is granted; otherwise it is asked for and the answer goes to
     * onPermissionResult.
     */
    public boolean requestPermission(String permission) {
        boolean granted = ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED;
        if (!granted) {
            ActivityCompat.requestPermissions(this, new String[]{permission}, PERMISSION_REQUEST);
        }
        return granted;
    }

    public abstract void onPermissionResult(boolean success, String permission);

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first permission is relayed. An interrupted request can arrive with empty
        // arrays, and then nothing is reported.
        if (requestCode == PERMISSION_REQUEST && permissions.length > 0) {
            onPermissionResult(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED, permissions[0]);
        }
    }

    public void makeFullScreen() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    public void showLoading(@NonNull String message) {
        // Each call creates a new dialog and replaces the reference, so hideLoading dismisses only
        // the most recent one. Because it is not cancelable, back cannot close it.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(message);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    public void hideLoading() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    public void showMessage(@NonNull String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }
}
