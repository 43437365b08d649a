package com.garrovel.sticker;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

/**
 * Receives a push message's image: posts the picture notification (on its channel from API 26),
 * or the text notification when the image cannot be loaded.
 */
class BitmapTarget implements Target {
    final FirebaseService service;

    BitmapTarget(FirebaseService service) {
        this.service = service;
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
        if (Build.VERSION.SDK_INT >= 26) {
            service.showImageNotification(bitmap);
        } else {
            service.showLegacyNotification(bitmap);
        }
    }

    @Override
    public void onBitmapFailed(Drawable errorDrawable) {
        service.showDefaultNotification();
    }

    @Override
    public void onPrepareLoad(Drawable placeHolderDrawable) {
    }
}
