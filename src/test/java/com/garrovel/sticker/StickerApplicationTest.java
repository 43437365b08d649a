/*
 * Checks that Robolectric starts the app as a StickerApplication, that start-up initialised Fresco
 * and set the static analytics field, and that logEvent runs without throwing.
 */
package com.garrovel.sticker;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.facebook.drawee.backends.pipeline.Fresco;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StickerApplicationTest {

    @Test
    public void startInitialisesFrescoAndAnalytics() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof StickerApplication);
        assertTrue(Fresco.hasBeenInitialized());
        assertNotNull(StickerApplication.analytics);
        StickerApplication.logEvent("app_start");
    }
}
