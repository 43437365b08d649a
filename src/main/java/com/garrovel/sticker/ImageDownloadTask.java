/*
 * Runnable that has Picasso fetch the URL under the message data's "image" key and deliver it to
 * the service's imageLoader target; the load is asynchronous, so run returns before the image
 * arrives.
 */
package com.garrovel.sticker;

import com.google.firebase.messaging.RemoteMessage;
import com.squareup.picasso.Picasso;

/**
 * Loads the image of a pack promotion into the service's target.
 */
class ImageDownloadTask implements Runnable {
    final FirebaseService service;
    final RemoteMessage remoteMessage;

    ImageDownloadTask(FirebaseService service, RemoteMessage remoteMessage) {
        this.service = service;
        this.remoteMessage = remoteMessage;
    }

    @Override
    public void run() {
        Picasso.with(service).load(remoteMessage.getData().get("image")).into(service.imageLoader);
    }
}
