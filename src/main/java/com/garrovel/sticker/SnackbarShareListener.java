/*
 * Click handler that wraps the saved image in a content URI and opens a share chooser for it.
 */
package com.garrovel.sticker;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * The saved-image snackbar's share action: sends the saved file through the app's FileProvider.
 */
class SnackbarShareListener implements View.OnClickListener {
    final SaveResultCallback callback;
    final String imagePath;

    SnackbarShareListener(SaveResultCallback callback, String imagePath) {
        this.callback = callback;
        this.imagePath = imagePath;
    }

    @Override
    public void onClick(View view) {
        EditImageActivity activity = callback.activity;
        // The authority must match the FileProvider declared for the app, and the file must lie
        // under a path that provider exposes, or getUriForFile throws IllegalArgumentException.
        Uri uri = FileProvider.getUriForFile(activity, "com.garrovel.sticker.fileprovider", new File(imagePath));
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/png");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        // Lets the chosen app read the URI without holding a storage permission.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.label_share)));
    }
}
