package com.garrovel.sticker;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.MemoryChunkType;

import java.io.File;

/**
 * The app under Robolectric: sets ApplicationInfo.nativeLibraryDir (left null by Robolectric)
 * that Fresco's SoLoader needs, and once the app has set Fresco up, switches its pipeline to
 * Java memory, since the host has no Fresco native libraries.
 */
public class TestStickerApplication extends StickerApplication {
    @Override
    public void onCreate() {
        File libDir = new File(getApplicationInfo().dataDir, "lib");
        libDir.mkdirs();
        getApplicationInfo().nativeLibraryDir = libDir.getAbsolutePath();
        super.onCreate();
        if (Fresco.hasBeenInitialized()) {
            Fresco.initialize(this, ImagePipelineConfig.newBuilder(this)
                    .setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY).experiment().setNativeCodeDisabled(true).build());
        }
    }
}
