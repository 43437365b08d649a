package com.garrovel.sticker;

import java.io.File;

/** Robolectric leaves ApplicationInfo.nativeLibraryDir null, and Fresco's SoLoader needs it. */
public class TestStickerApplication extends StickerApplication {
    @Override
    public void onCreate() {
        File libDir = new File(getApplicationInfo().dataDir, "lib");
        libDir.mkdirs();
        getApplicationInfo().nativeLibraryDir = libDir.getAbsolutePath();
        super.onCreate();
    }
}
