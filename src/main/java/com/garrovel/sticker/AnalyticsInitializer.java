package com.garrovel.sticker;

/**
 * Tells whether StickerApplication has set up analytics.
 */
class AnalyticsInitializer {
    static boolean isInitialized() {
        return StickerApplication.analytics != null;
    }
}
