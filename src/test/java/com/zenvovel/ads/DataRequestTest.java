/*
 * Checks the data request dialog shown by DataRequestActivity. open() starts the activity and
 * returns the MaterialDialog it shows; answer() fills age, gender and phone in the dialog's custom
 * view and presses the positive button. Good answers are stored in Preferences and mark the
 * request as shown. Bad answers each show their own error toast and keep the dialog open, and
 * cancel closes it without storing anything. start and startForResult return whether they started
 * the activity, which after a completed request happens only when forced.
 */
package com.zenvovel.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.widget.EditText;
import android.widget.Spinner;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.zenvovel.ads.data.DataRequestActivity;
import com.zenvovel.ads.data.DataRequestDialog;
import com.zenvovel.ads.preferences.Preferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DataRequestTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Set by open(), so tests can check afterwards that the activity finished.
     */
    private DataRequestActivity activity;

    private MaterialDialog open() {
        activity = Robolectric.buildActivity(DataRequestActivity.class).setup().get();
        // Idling lets the activity show its dialog, which ShadowDialog then reports as the latest
        // one.
        ShadowLooper.idleMainLooper();
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }

    private static void answer(MaterialDialog dialog, String age, int gender, String phone) {
        ((EditText) dialog.getCustomView().findViewById(R.id.editAge)).setText(age);
        ((Spinner) dialog.getCustomView().findViewById(R.id.spinnerGender)).setSelection(gender);
        ((EditText) dialog.getCustomView().findViewById(R.id.editPhone)).setText(phone);
        // Clicking the positive button triggers validation; idling afterwards runs any posted
        // toast or dismissal before the caller checks.
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void goodAnswersAreStoredAndCloseTheRequest() {
        // A plain Activity hosts the start calls so the intents they start can be read from its
        // shadow.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(DataRequestActivity.start(host, false));
        assertEquals(DataRequestActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
        MaterialDialog dialog = open();
        assertTrue(dialog.isShowing());
        // Spinner index 1 is stored below as "FEMALE".
        answer(dialog, "25", 1, "+34 612 345 678");
        SharedPreferences preferences = Preferences.get(context);
        // Age is stored as an int, while gender and phone are stored as strings.
        assertEquals(25, preferences.getInt("age", 0));
        assertEquals("FEMALE", preferences.getString("gender", null));
        assertEquals("+34 612 345 678", preferences.getString("phoneNumber", null));
        assertTrue(DataRequestDialog.isShown(context));
        assertFalse(dialog.isShowing());
        assertTrue(activity.isFinishing());

        // after a completed request only a forced start opens it again
        assertFalse(DataRequestActivity.start(host, false));
        // Neither refused call leaves a started intent behind.
        assertFalse(DataRequestActivity.startForResult(host, 1, false));
        assertNull(shadowOf(host).getNextStartedActivity());
        // Passing true starts the activity again even after a completed request.
        assertTrue(DataRequestActivity.startForResult(host, 1, true));
        assertTrue(DataRequestActivity.start(host, true));
    }

    @Test
    public void badAnswersAreRefusedWithTheirMessage() {
        MaterialDialog dialog = open();
        // Each case is an age, a phone and the resource name of the expected toast. A too-short
        // phone fails on the phone, while an empty, non-numeric, zero or negative age fails on the
        // age.
        String[][] cases = {{"25", "12", "zenvovel_invalid_phone"}, {"", "612345678", "zenvovel_invalid_age"},
                {"abc", "612345678", "zenvovel_invalid_age"}, {"0", "612345678", "zenvovel_invalid_age"},
                {"-3", "612345678", "zenvovel_invalid_age"}};
        for (String[] c : cases) {
            answer(dialog, c[0], 0, c[1]);
            // getIdentifier looks the message up by resource name, and that name doubles as the
            // failure text.
            assertEquals(c[2], context.getString(context.getResources().getIdentifier(c[2], "string", context.getPackageName())),
                    ShadowToast.getTextOfLatestToast());
            assertTrue(dialog.isShowing());
        }
        // After only refusals nothing is stored and the request is not marked as shown.
        assertFalse(DataRequestDialog.isShown(context));
        assertFalse(Preferences.get(context).contains("age"));
    }

    @Test
    public void cancelClosesWithoutStoring() {
        MaterialDialog dialog = open();
        dialog.getActionButton(DialogAction.NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(dialog.isShowing());
        assertTrue(activity.isFinishing());
        assertFalse(DataRequestDialog.isShown(context));
        // A cancelled request can still be started without forcing.
        assertTrue(DataRequestActivity.start(activity, false));
    }
}
