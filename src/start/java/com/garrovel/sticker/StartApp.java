/*
 * Walks the app through a first launch under Robolectric: onboarding, the entry screen, the pack
 * list, a pack's details and the photo editor opened by a shared PNG. Robolectric records started
 * activities instead of launching them, so each next screen is built by hand from the intent the
 * previous one started, found by next. screen pumps the main looper, renders the window twice into
 * a PNG under target/screens and prints every visible text.
 */
package com.garrovel.sticker;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The start program (README): runs the app in its host, Robolectric, from its launcher as a
 * first-time user, with the WhatsApp stand-in installed, and writes a PNG of each screen it
 * reaches to target/screens/ while printing what the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    private static void idle() throws InterruptedException {
        // 40 rounds of 50 ms looper time plus 20 ms real sleep, 2 s simulated in all, give work on
        // other threads time to post its results back to the main thread.
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
    }

    private static void texts(View view, StringBuilder out) {
        // A hidden view hides its whole subtree, so nothing under it is printed.
        if (view.getVisibility() != View.VISIBLE) return;
        // Buttons are TextViews too, so their labels are printed with the plain texts; line breaks
        // are flattened to keep one line per view.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append("  | ").append(((TextView) view).getText().toString().replace('\n', ' ')).append('\n');
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts(((ViewGroup) view).getChildAt(i), out);
        }
    }

    /** Prints the screen's texts and writes its picture. */
    private static void screen(String name, Activity activity) throws Exception {
        idle();
        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap)); // the first draw starts Fresco's fade-in
        idle();
        decor.draw(new Canvas(bitmap));
        // Prefixes such as 1- make the files sort in the order the screens are reached.
        File file = new File("target/screens/" + name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        StringBuilder shown = new StringBuilder();
        texts(decor, shown);
        System.out.println("== " + activity.getClass().getSimpleName() + " (" + file + ")\n" + shown);
    }

    private static Intent next(Activity activity) throws InterruptedException {
        Intent intent = null;
        // Polls up to 200 times, 10 s of looper time, and returns null if nothing was started by
        // then.
        for (int i = 0; i < 200 && intent == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            intent = shadowOf(activity).getNextStartedActivity();
            Thread.sleep(20);
        }
        return intent;
    }

    @Test
    public void start() throws Exception {
        PackDetailsTest.installWhatsApp("com.whatsapp");

        OnboardingActivity onboarding = Robolectric.buildActivity(OnboardingActivity.class).setup().get();
        screen("1-onboarding", onboarding);
        ViewGroup page = (ViewGroup) ((ViewGroup) onboarding.findViewById(android.R.id.content)).getChildAt(0);
        // The buttons sit in the page's last child; index 1 is the forward button, index 0 the
        // skip or back button.
        Button nextButton = (Button) ((ViewGroup) page.getChildAt(page.getChildCount() - 1)).getChildAt(1);
        // Six clicks walk the six onboarding steps, the last one finishing the tutorial and
        // starting EntryActivity.
        for (int step = 0; step < 6; step++) nextButton.performClick();

        EntryActivity entry = Robolectric.buildActivity(EntryActivity.class, next(onboarding)).setup().get();
        // EntryActivity itself starts the pack list, and that intent is taken from it here.
        StickerPackListActivity list = Robolectric.buildActivity(StickerPackListActivity.class, next(entry)).setup().get();
        screen("2-pack-list", list);

        ViewGroup rows = list.findViewById(R.id.sticker_pack_list);
        // Tapping the first row starts the details screen of that pack.
        rows.getChildAt(0).performClick();
        StickerPackDetailsActivity details = Robolectric.buildActivity(StickerPackDetailsActivity.class, next(list)).setup().get();
        screen("3-pack-details", details);
        details.findViewById(R.id.add_to_whatsapp_button).performClick();
        // The add button starts an activity for a result; only its intent is printed and nothing
        // answers it.
        System.out.println("add to WhatsApp sends: " + shadowOf(details).getNextStartedActivityForResult().intent);

        Intent share = new Intent(Intent.ACTION_SEND).setType("image/png")
                .putExtra(Intent.EXTRA_STREAM, EditImageTest.imageFile("start.png", 320, 240, Bitmap.CompressFormat.PNG));
        screen("4-photo-editor", Robolectric.buildActivity(EditImageActivity.class, share).setup().get());
    }
}
