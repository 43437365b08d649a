/*
 * Checks both paths through OnboardingActivity: a first launch walks six pages, then stores the
 * flag and opens EntryActivity, while a later launch goes straight to EntryActivity. Each path
 * also checks the static StickerPackListActivity.interstitialEnabled, which follows whether this
 * is the first launch.
 */
package com.garrovel.sticker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OnboardingTest {

    private static Button button(OnboardingActivity activity, int index) {
        // The page is the first child of the content frame and its last child holds the two
        // buttons: index 0 skip or back, index 1 next or finish.
        ViewGroup page = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        return (Button) ((ViewGroup) page.getChildAt(page.getChildCount() - 1)).getChildAt(index);
    }

    @Test
    public void firstLaunchGoesThroughSixStepsAndStoresTheFlag() {
        OnboardingActivity activity = Robolectric.buildActivity(OnboardingActivity.class).setup().get();
        assertTrue(activity.firstLaunch);
        assertTrue(StickerPackListActivity.interstitialEnabled);
        ViewGroup page = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("\u00a1Te damos la bienvenida!", ((TextView) page.getChildAt(1)).getText().toString());
        assertEquals("Omitir", button(activity, 0).getText().toString());
        // Five forward clicks move from page one to page six, each checked to be labelled for the
        // next step first.
        for (int step = 1; step < 6; step++) {
            assertEquals("Siguiente", button(activity, 1).getText().toString());
            button(activity, 1).performClick();
        }
        assertEquals("\u00a1Precauci\u00f3n!", ((TextView) page.getChildAt(1)).getText().toString());
        assertEquals("Atr\u00e1s", button(activity, 0).getText().toString());
        assertEquals("Terminar", button(activity, 1).getText().toString());
        // The final click stores the flag, starts EntryActivity and finishes.
        button(activity, 1).performClick();

        // The default true is returned when the key is missing, so false here proves it was
        // written.
        assertFalse(activity.getSharedPreferences("onboarding", 0).getBoolean("firstlaunchx", true));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(EntryActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void returningUserGoesStraightToEntry() {
        // Finishing the tutorial on a throwaway instance stores the flag, so the next instance
        // sees a returning user.
        Robolectric.buildActivity(OnboardingActivity.class).setup().get().finishTutorial();
        OnboardingActivity activity = Robolectric.buildActivity(OnboardingActivity.class).setup().get();
        assertFalse(activity.firstLaunch);
        assertFalse(StickerPackListActivity.interstitialEnabled);
        assertEquals(EntryActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
