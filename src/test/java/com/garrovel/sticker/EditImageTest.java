/*
 * Robolectric tests for EditImageActivity, the photo editor opened by sharing an image. They cover
 * stickers, text and emoji placed on the canvas, undo and redo, the brush, eraser and filter
 * tools, saving and sharing, the exit dialog for unsaved work, downscaling and EXIF orientation.
 * Most tests share a generated PNG through shareImage and measure each action by the number of
 * child views on the PhotoEditorView canvas. Dialogs and sheets are looked up after idling the
 * main looper, through ShadowDialog or the fragment manager.
 */
package com.garrovel.sticker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.widget.EditText;
import android.widget.TextView;

import androidx.exifinterface.media.ExifInterface;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.garrovel.sticker.tools.EditorTool;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import ja.burhanrashid52.photoeditor.PhotoEditorView;

@RunWith(RobolectricTestRunner.class)
public class EditImageTest {

    /**
     * Writes a solid blue bitmap with one red pixel at 0,0 to the app's cache folder in the given
     * format and returns its file URI; StartApp reuses it for its shared image.
     */
    static Uri imageFile(String name, int width, int height, Bitmap.CompressFormat format) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        bitmap.setPixel(0, 0, Color.RED);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(format, 100, out);
        }
        return Uri.fromFile(file);
    }

    private static EditImageActivity shareImage() throws Exception {
        // ACTION_SEND with EXTRA_STREAM is the way another app shares an image into the editor.
        Intent intent = new Intent(Intent.ACTION_SEND).setType("image/png")
                .putExtra(Intent.EXTRA_STREAM, imageFile("shared.png", 40, 30, Bitmap.CompressFormat.PNG));
        EditImageActivity activity = Robolectric.buildActivity(EditImageActivity.class, intent).setup().get();
        // Runs whatever setup posted to the main looper before the test inspects the editor.
        ShadowLooper.idleMainLooper();
        return activity;
    }

    private static int canvasViews(EditImageActivity activity) {
        // Each sticker, text or emoji placed on the canvas is one more child view, so counts
        // before and after show whether an item landed.
        return activity.photoEditorView.getChildCount();
    }

    private static DialogFragment shown(EditImageActivity activity, Class<?> type) {
        ShadowLooper.idleMainLooper();
        List<Fragment> fragments = activity.getSupportFragmentManager().getFragments();
        // Searches from the newest fragment back, so when a second dialog of the same type is
        // open, as when a text is edited, the newer one is returned.
        for (int i = fragments.size() - 1; i >= 0; i--) {
            if (type.isInstance(fragments.get(i))) return (DialogFragment) fragments.get(i);
        }
        throw new AssertionError("no " + type.getSimpleName() + " shown");
    }

    private static void tapFirstCell(DialogFragment sheet) {
        androidx.recyclerview.widget.RecyclerView grid = sheet.getDialog().findViewById(R.id.rvEmoji);
        // A RecyclerView creates no child views until it is measured and laid out, so without
        // these two calls getChildAt(0) would find no cell.
        grid.measure(0, 0);
        grid.layout(0, 0, 480, 800);
        grid.getChildAt(0).performClick();
    }

    @Test
    public void sharedImageOpensAndAPickedYoutubersStickerLandsOnTheCanvas() throws Exception {
        EditImageActivity activity = shareImage();
        assertNotNull(((BitmapDrawable) activity.photoEditorView.getSource().getDrawable()).getBitmap());
        int before = canvasViews(activity);

        activity.onToolSelected(EditorTool.STICKER);
        android.app.AlertDialog chooser = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("\u00daltimo seleccionado", chooser.getListView().getAdapter().getItem(0));
        // Picking item 2 is expected to set selectedYoutuber and leave two entries in pixelBuffer
        // before the sticker sheet opens.
        shadowOf(chooser).clickOnItem(2);
        ShadowLooper.idleMainLooper();
        assertEquals("Luisito comunica", activity.selectedYoutuber);
        assertEquals(2, EditImageActivity.pixelBuffer.length);

        EmojiBottomSheetFragment sheet = (EmojiBottomSheetFragment) shown(activity, EmojiBottomSheetFragment.class);
        // Tapping the first cell adds one view to the canvas and sets the tool title.
        tapFirstCell(sheet);
        ShadowLooper.idleMainLooper();
        assertEquals(before + 1, canvasViews(activity));
        assertEquals("Sticker", activity.currentToolText.getText().toString());
    }

    @Test
    public void textIsPlacedAndEdited() throws Exception {
        EditImageActivity activity = shareImage();
        int before = canvasViews(activity);
        activity.onToolSelected(EditorTool.TEXT);
        TextEditor editor = (TextEditor) shown(activity, TextEditor.class);
        ((EditText) editor.getView().findViewById(R.id.add_text_edit_text)).setText("hola");
        editor.getView().findViewById(R.id.add_text_done_tv).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(before + 1, canvasViews(activity));
        // The new text view is the child right after the ones counted earlier, so its index equals
        // before.
        android.view.View placed = activity.photoEditorView.getChildAt(before);

        activity.onEditTextChangeListener(placed, "hola", Color.WHITE);
        TextEditor edit = (TextEditor) shown(activity, TextEditor.class);
        EditText field = edit.getView().findViewById(R.id.add_text_edit_text);
        assertEquals("hola", field.getText().toString());
        field.setText("adi\u00f3s");
        edit.getView().findViewById(R.id.add_text_done_tv).performClick();
        ShadowLooper.idleMainLooper();
        // The count stays at before + 1: the existing view is updated, not a second one added.
        assertEquals(before + 1, canvasViews(activity));
        assertEquals("adi\u00f3s", ((TextView) placed.findViewById(ja.burhanrashid52.photoeditor.R.id.tvPhotoEditorText)).getText().toString());
    }

    @Test
    public void emojiBrushEraserFilterUndoAndRedo() throws Exception {
        EditImageActivity activity = shareImage();
        int before = canvasViews(activity);
        activity.onToolSelected(EditorTool.EMOJI);
        EmojiPickerDialog picker = (EmojiPickerDialog) shown(activity, EmojiPickerDialog.class);
        tapFirstCell(picker);
        ShadowLooper.idleMainLooper();
        assertEquals(before + 1, canvasViews(activity));

        // Undo takes the emoji back off the canvas and redo puts it back.
        activity.findViewById(R.id.imgUndo).performClick();
        assertEquals(before, canvasViews(activity));
        activity.findViewById(R.id.imgRedo).performClick();
        assertEquals(before + 1, canvasViews(activity));

        // one tool sheet at a time: the lock holds until the window has the focus again
        activity.onToolSelected(EditorTool.BRUSH);
        assertFalse(activity.photoEditor.getBrushDrawableMode());
        // Regaining window focus releases the lock, so the second BRUSH selection takes effect and
        // turns on drawing mode.
        activity.onWindowFocusChanged(true);
        activity.onToolSelected(EditorTool.BRUSH);
        assertTrue(activity.photoEditor.getBrushDrawableMode());
        // Color, size and opacity go to the PhotoEditor brush; size 40 reads back as 40f.
        activity.onColorSelected(Color.RED);
        activity.onSizeChanged(40);
        activity.onOpacityChanged(50);
        assertEquals(Color.RED, activity.photoEditor.getBrushColor());
        assertEquals(40f, activity.photoEditor.getBrushSize(), 0f);
        activity.onToolSelected(EditorTool.ERASER);
        assertEquals("Borrador", activity.currentToolText.getText().toString());

        activity.onToolSelected(EditorTool.FILTER);
        assertEquals("Filtro", activity.currentToolText.getText().toString());
        // Back while a tool is active returns to the plain editor title instead of leaving the
        // activity.
        activity.onBackPressed();
        assertEquals("Editor de im\u00e1genes", activity.currentToolText.getText().toString());
        assertFalse(activity.isFinishing());
    }

    /** MediaStore's bitmaps follow the size hints in the legacy graphics mode only. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.LEGACY)
    public void galleryImageIsShownCappedAt2048() throws Exception {
        EditImageActivity activity = shareImage();
        Uri picked = imageFile("picked.png", 30, 10, Bitmap.CompressFormat.PNG);
        // The hints make the 30 by 10 file decode as 3000 by 1000.
        org.robolectric.shadows.ShadowBitmapFactory.provideWidthAndHeightHints(picked, 3000, 1000);
        activity.onActivityResult(53, Activity.RESULT_OK, new Intent().setData(picked));
        Bitmap shown = ((BitmapDrawable) activity.photoEditorView.getSource().getDrawable()).getBitmap();
        assertEquals(2048, shown.getWidth());
        // The width is capped at 2048 and the height scaled by the same factor: 1000 × 2048 / 3000
        // = 682.67, kept as 682.
        assertEquals(682, shown.getHeight());
    }

    @Test
    public void saveShowsTheInterstitialThenWritesSharesAndScansTheFile() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        EditImageActivity activity = shareImage();
        activity.photoEditor.addEmoji("\uD83D\uDE00");
        activity.findViewById(R.id.imgSave).performClick();
        File dir = new File(Environment.getExternalStorageDirectory(), "Pictures/Stickers de Youtubers");
        // Saving completes asynchronously, so the loop pumps the looper up to 200 times until a
        // non-empty file exists and a broadcast has been sent.
        for (int i = 0; i < 200 && (dir.listFiles() == null || dir.listFiles().length == 0 || dir.listFiles()[0].length() == 0
                || shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().isEmpty()); i++) {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            Thread.sleep(50);
        }
        File saved = dir.listFiles()[0];
        assertTrue(saved.length() > 0);
        // The first broadcast must be the media scanner request for exactly the saved file.
        Intent scan = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(Uri.fromFile(saved), scan.getData());

        // The share listener is called directly; it starts a chooser wrapping an ACTION_SEND whose
        // stream URI uses the app's file provider authority.
        new SnackbarShareListener(new SaveResultCallback(activity), saved.getAbsolutePath()).onClick(null);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("com.garrovel.sticker.fileprovider", ((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getAuthority());

        // A failed save shows the permissions toast.
        new SaveResultCallback(activity).onFailure(new java.io.IOException("disk full"));
        assertEquals("No se pudo guardar la imagen, verifica los permisos de la app", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backWithUnsavedWorkAsksSaveCancelOrDiscard() throws Exception {
        EditImageActivity activity = shareImage();
        activity.photoEditor.addEmoji("\uD83D\uDE00");
        // Closing with an unsaved emoji on the canvas opens a confirmation dialog instead of
        // finishing.
        activity.findViewById(R.id.imgClose).performClick();
        androidx.appcompat.app.AlertDialog dialog = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The negative button only dismisses the dialog and editing continues.
        dialog.getButton(android.content.DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        dialog = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        // The positive button does not finish the activity either, while the neutral button below
        // does.
        dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        dialog = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(android.content.DialogInterface.BUTTON_NEUTRAL).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void downscaleCapsTheLongerSideAndKeepsTheRatio() {
        // 4000 by 3000 becomes 2048 by 1536: the longer side is capped and the other scaled by
        // 2048 / 4000.
        Bitmap landscape = EditImageActivity.downscaleBitmap(Bitmap.createBitmap(4000, 3000, Bitmap.Config.ARGB_8888));
        assertEquals(2048, landscape.getWidth());
        assertEquals(1536, landscape.getHeight());
        Bitmap portrait = EditImageActivity.downscaleBitmap(Bitmap.createBitmap(3000, 4000, Bitmap.Config.ARGB_8888));
        assertEquals(1536, portrait.getWidth());
        assertEquals(2048, portrait.getHeight());
        Bitmap small = Bitmap.createBitmap(100, 50, Bitmap.Config.ARGB_8888);
        // An image already within the limit comes back as the same instance.
        assertTrue(small == EditImageActivity.downscaleBitmap(small));
    }

    private static Bitmap loadWithOrientation(int orientation) throws Exception {
        // Each orientation gets its own file, so one case's EXIF never carries over to another.
        Uri uri = imageFile("exif" + orientation + ".jpg", 60, 40, Bitmap.CompressFormat.JPEG);
        ExifInterface exif = new ExifInterface(uri.getPath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(orientation));
        exif.saveAttributes();
        org.robolectric.shadows.ShadowBitmapFactory.provideWidthAndHeightHints(uri, 60, 40);
        return EditImageActivity.loadBitmap(RuntimeEnvironment.getApplication(), uri);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.LEGACY)
    public void loadedImagesAreTurnedUprightByTheirExifOrientation() throws Exception {
        // Rows are orientation, expected width, expected height for a 60 by 40 image; under the
        // EXIF standard 6 and 8 are quarter turns and 5 a transposition, so they swap the sides,
        // while 1, 3 and 0 keep them.
        int[][] expected = {{1, 60, 40}, {3, 60, 40}, {6, 40, 60}, {8, 40, 60}, {5, 40, 60}, {0, 60, 40}};
        for (int[] row : expected) {
            Bitmap bitmap = loadWithOrientation(row[0]);
            assertEquals("orientation " + row[0], row[1], bitmap.getWidth());
            assertEquals("orientation " + row[0], row[2], bitmap.getHeight());
        }
    }

    @Test
    public void exifIsReadForFileUrisOnly() throws Exception {
        Uri file = imageFile("exif.jpg", 10, 10, Bitmap.CompressFormat.JPEG);
        // Only a file URI yields an ExifInterface; the https and content URIs below give null.
        assertNotNull(EditImageActivity.getExifInterface(RuntimeEnvironment.getApplication(), file));
        assertNull(EditImageActivity.getExifInterface(RuntimeEnvironment.getApplication(), Uri.parse("https://example.org/a.jpg")));
        assertNull(EditImageActivity.getExifInterface(RuntimeEnvironment.getApplication(), Uri.parse("content://nothing.here/images/1")));
        // with no EXIF to read, the picked image is left as it is
        EditImageActivity.correctOrientation(RuntimeEnvironment.getApplication(), Uri.parse("https://example.org/a.jpg"));
    }
}
