package com.garrovel.sticker;

import com.google.firebase.messaging.RemoteMessage;
import com.squareup.picasso.Picasso;

/**
 * Loads the image of a message without a pack into the service's target.
 */
class ImageDownloadFallbackTask implements Runnable {
    final FirebaseService service;
    final RemoteMessage remoteMessage;

    ImageDownloadFallbackTask(FirebaseService service, RemoteMessage remoteMessage) {
        this.service = service;
        this.remoteMessage = remoteMessage;
    }

    @Override
    public void run() {
        Picasso.with(service).load(remoteMessage.getData().get("image")).into(service.imageLoader);
    }
}
