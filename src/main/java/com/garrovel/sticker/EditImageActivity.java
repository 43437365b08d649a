/*
 * Android photo-editing screen: it loads an image from a share intent, a camera capture or a
 * gallery pick into a PhotoEditorView, caps its size and corrects its EXIF orientation, then lets
 * the user add stickers, emoji, text, brush strokes and filters and save the result as a
 * transparent PNG. Tool choices arrive through onToolSelected, and the toolLocked flag stops a
 * second tool dialog from opening until onResume or window focus clears it. Camera and save both
 * call requestPermission first, and onPermissionResult reads saveAfterAd to resume the right one
 * after a grant. Non-premium saves go through an interstitial ad, while premium users save
 * directly.
 */
package com.garrovel.sticker;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AnticipateOvershootInterpolator;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.content.FileProvider;
import androidx.fragment.app.DialogFragment;
import androidx.exifinterface.media.ExifInterface;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.transition.ChangeBounds;
import androidx.transition.Transition;
import androidx.transition.TransitionManager;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.garrovel.sticker.base.BaseActivity;
import com.garrovel.sticker.filters.FilterAdapter;
import com.garrovel.sticker.filters.FilterListener;
import com.garrovel.sticker.tools.EditorTool;
import com.garrovel.sticker.tools.ToolAdapter;

import ja.burhanrashid52.photoeditor.OnPhotoEditorListener;
import ja.burhanrashid52.photoeditor.PhotoEditor;
import ja.burhanrashid52.photoeditor.PhotoEditorView;
import ja.burhanrashid52.photoeditor.PhotoFilter;
import ja.burhanrashid52.photoeditor.SaveSettings;
import ja.burhanrashid52.photoeditor.ViewType;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public class EditImageActivity extends BaseActivity implements OnPhotoEditorListener, View.OnClickListener, BrushPropertiesFragment.PropertiesListener, EmojiPickerDialog.EmojiSelectedListener, EmojiBottomSheetFragment.OnEmojiSelectedListener, ToolAdapter.ToolListener, FilterListener, ViewTreeObserver.OnWindowFocusChangeListener {
    private static final String TAG = EditImageActivity.class.getSimpleName();
    /**
     * Request codes that route results in onActivityResult; the two values must stay distinct.
     */
    private static final int CAMERA_REQUEST = 52;
    private static final int PICK_REQUEST = 53;
    static int[] pixelBuffer;
    PhotoEditorView photoEditorView;
    InterstitialAd interstitialAd;
    PhotoEditor photoEditor;
    TextView currentToolText;
    EmojiBottomSheetFragment filterFragment;
    /**
     * Shown as the first entry of the sticker list; when it is null, onToolSelected substitutes a
     * default label before building the list.
     */
    public String selectedYoutuber;
    /**
     * Written by createImageFile and read back in onActivityResult, because the camera app writes
     * to this file and returns no bitmap itself.
     */
    private String photoPath;
    private Uri sourceUri;
    private Uri galleryUri;
    private ToolAdapter toolsAdapter = new ToolAdapter(this);
    private RecyclerView toolsList;
    /**
     * Holds the filter strip that setFilterVisible slides on and off screen, not the tool list.
     */
    private RecyclerView toolsRecyclerView;
    private FilterAdapter filterAdapter = new FilterAdapter(this);
    /**
     * Tracks whether the filter strip is showing; onBackPressed checks it before anything else.
     */
    private boolean filterVisible;
    private EmojiPickerDialog emojiFragment;
    private BrushPropertiesFragment brushFragment;
    private ConstraintLayout rootView;
    /**
     * Reused for every visibility change; setFilterVisible clones the live layout into it first,
     * so no stale constraints carry over.
     */
    private ConstraintSet constraintSet = new ConstraintSet();
    /**
     * True after the camera button and false after the save button; onPermissionResult uses it to
     * decide whether a granted permission reopens the camera or saves.
     */
    private boolean saveAfterAd = false;
    /**
     * Set when a tool opens a dialog or editor so repeated taps cannot open a second one; cleared
     * in onResume and when the window regains focus.
     */
    private boolean toolLocked = false;

    /**
     * Creates an image file.
     *
     * @return the created file.
     */
    private File createImageFile() throws IOException {

        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        // The timestamp pattern yields fifteen characters (eight date digits, an underscore, six
        // time digits), so the prefix has a fixed shape.
        String imageFileName = "JPEG_" + timeStamp + "_";
        // API 22 and later use the app-specific Pictures folder; older versions pass null and get
        // the root of the app's external files directory.
        File storageDir = getExternalFilesDir(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1 ? Environment.DIRECTORY_PICTURES : null);
        // createTempFile appends random characters before the suffix so repeated captures in the
        // same second still get distinct files.
        File image = File.createTempFile(imageFileName, ".jpg", storageDir);

        // Kept so the CAMERA_REQUEST branch can locate the captured image afterwards.
        photoPath = image.getAbsolutePath();

        return image;
    }

    /**
     * Must run after setContentView; onCreate attaches adapters to toolsList and
     * toolsRecyclerView, which are assigned here.
     */
    private void initViews() {
        photoEditorView = findViewById(R.id.photoEditorView);
        currentToolText = findViewById(R.id.txtCurrentTool);

        toolsList = findViewById(R.id.rvConstraintTools);
        toolsRecyclerView = findViewById(R.id.rvFilterView);

        rootView = findViewById(R.id.rootView);

        ImageView imgUndo;
        ImageView imgRedo;
        ImageView imgCamera;
        ImageView imgGallery;
        ImageView imgSave;
        ImageView imgClose;

        imgUndo = findViewById(R.id.imgUndo);
        // All six buttons share this activity as listener; onClick tells them apart by view id.
        imgUndo.setOnClickListener(this);

        imgRedo = findViewById(R.id.imgRedo);
        imgRedo.setOnClickListener(this);

        imgCamera = findViewById(R.id.imgCamera);
        imgCamera.setOnClickListener(this);

        imgGallery = findViewById(R.id.imgGallery);
        imgGallery.setOnClickListener(this);

        imgSave = findViewById(R.id.imgSave);
        imgSave.setOnClickListener(this);

        imgClose = findViewById(R.id.imgClose);
        imgClose.setOnClickListener(this);
    }

    @SuppressLint("MissingPermission")
    final void saveImage() {
        // Proceeds only when requestPermission returns true; otherwise onPermissionResult calls
        // saveImage again on a grant while saveAfterAd is false.
        if (requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            showLoading("Guardando imagen...");
            File root;
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                //Prior to kitkat no memory location, just have the top level files dir
                root = getExternalFilesDir("/");
            } else {
                // From KitKat on, the image goes under the shared external storage root so it
                // lands in the public Pictures folder.
                root = android.os.Environment.getExternalStorageDirectory();
            }

            File output = new File(root.getAbsolutePath() + "/Pictures/Stickers de Youtubers/");
            // The result of mkdirs is ignored; an existing folder is fine, and a missing one makes
            // createNewFile throw below.
            output.mkdirs();
            // Millisecond timestamps keep file names distinct between saves.
            File file = new File(output, "IMG_" + System.currentTimeMillis() + ".png");
            try {
                file.createNewFile();
                SaveSettings.Builder saveSettings = new SaveSettings.Builder();
                // Transparency is kept to match the PNG extension, and the library clears the
                // added views once the file is written.
                saveSettings.setClearViewsEnabled(true);
                saveSettings.setTransparencyEnabled(true);

                // Saving is asynchronous; SaveResultCallback receives success or failure and holds
                // a reference to this activity.
                photoEditor.saveAsFile(file.getAbsolutePath(), saveSettings.build(), new SaveResultCallback(this));


            } catch (IOException e) {
                e.printStackTrace();
                // The loader shown above is hidden here only on this failure path; the message
                // from the exception is shown to the user.
                hideLoading();
                showMessage(e.getMessage());
            }
        }
    }

    /**
     * Three choices (save, cancel, discard) each delegate to a small listener class that receives
     * this activity.
     */
    private void showExitDialog() {
        androidx.appcompat.app.AlertDialog.Builder dialog = new androidx.appcompat.app.AlertDialog.Builder(EditImageActivity.this);
        dialog.setMessage("¿Estás seguro de que quieres salir sin guardar la imagen?");
        dialog.setPositiveButton("Guardar", new ExitConfirmListener(this));
        dialog.setNegativeButton("Cancelar", new DismissDialogListener(this));
        dialog.setNeutralButton("Descartar", new FinishActivityListener(this));

        androidx.appcompat.app.AlertDialog alertDialog = dialog.create();
        alertDialog.show();
    }

    private void openCamera() {
        if (requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // Ensure that there's a camera activity to handle the intent
            if (takePictureIntent.resolveActivity(this.getPackageManager()) != null) {
                // Create the File where the photo should go
                File photoFile = null;
                try {
                    // An IOException leaves photoFile null, so the camera is not launched.
                    photoFile = createImageFile();
                } catch (IOException ex) {
                }
                // Continue only if the File was successfully created
                if (photoFile != null) {
                    // API 22 and later share the file through FileProvider, whose authority string
                    // must match a provider declared for the app; older versions pass a plain file
                    // URI.
                    Uri photoURI = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1 ? FileProvider.getUriForFile(this, "com.garrovel.sticker.fileprovider", photoFile) : Uri.fromFile(photoFile);
                    takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                    // The captured photo is handled in the CAMERA_REQUEST branch of
                    // onActivityResult.
                    startActivityForResult(takePictureIntent, CAMERA_REQUEST);
                }
            }
        }
    }

    public static ExifInterface getExifInterface(Context context, Uri uri) throws IOException {
        //given an URI of an image, will create the correct ExifInterface,
        //Made to handle the file / content URI schemas
        String[] filePathColumn = uri.toString().split(":");
        if (filePathColumn[0].equals("content")) {
            Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                int columnIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                String picturePath = cursor.getString(columnIndex);
                // The cursor is closed before returning so the successful path does not leak it.
                cursor.close();
                return new ExifInterface(picturePath);
            }
            if (cursor != null) {
                cursor.close();
            }
        } else if (filePathColumn[0].equals("file")) {
            String fixedPath = uri.getEncodedPath();
            return new ExifInterface(fixedPath);
        }
        return null;
    }

    /**
     * Maps EXIF orientation values 1 to 8 to a transform matrix. Value 1, the 0 that callers use
     * when the tag is missing, and any unknown value return the same bitmap untouched. Otherwise a
     * new bitmap is returned and the input is recycled, so callers must not use the input
     * afterwards. On OutOfMemoryError the result is null and the input stays usable.
     */
    private static Bitmap rotateBitmap(Bitmap bitmap, int orientation) {
        Matrix matrix = new Matrix();
        switch (orientation) {
            case 1: // normal
                return bitmap;
            case 2: // flip horizontal
                matrix.setScale(-1, 1);
                break;
            case 3: // rotate 180
                matrix.setRotate(180);
                break;
            case 4: // flip vertical
                matrix.setRotate(180);
                // setRotate then postScale applies the rotation first and the horizontal mirror
                // second, which produces the combined orientations.
                matrix.postScale(-1, 1);
                break;
            case 5: // transpose
                matrix.setRotate(90);
                matrix.postScale(-1, 1);
                break;
            case 6: // rotate 90
                matrix.setRotate(90);
                break;
            case 7: // transverse
                matrix.setRotate(-90);
                matrix.postScale(-1, 1);
                break;
            case 8: // rotate 270
                matrix.setRotate(-90);
                break;
            default:
                return bitmap;
        }
        try {
            Bitmap bmRotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            // Only the transformed copy is handed back, so the source's pixel memory is released
            // at once.
            bitmap.recycle();
            return bmRotated;
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Overwrites the content at uri with a JPEG at quality 90. The finally block closes the stream
     * and recycles the bitmap whether or not writing succeeded. With a null uri nothing is written
     * and the bitmap is left alone.
     */
    private static void saveBitmap(Context context, Bitmap bitmap, Uri uri) {
        if (uri != null) {
            OutputStream outputStream = null;
            try {
                outputStream = context.getContentResolver().openOutputStream(uri);
                if (outputStream != null) {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 90, outputStream);
                }
            } catch (IOException e) {
            } finally {
                closeQuietly(outputStream);
                bitmap.recycle();
            }
        }
    }

    /**
     * Swallows any Throwable from close so cleanup in a finally block cannot mask the original
     * outcome.
     */
    private static void closeQuietly(Closeable closeable) {
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (Throwable t) {
        }
    }

    /**
     * Opens the URI once only to read EXIF, closes that stream, then decodes the full image in a
     * second read. The image is capped to 2048 pixels on its longest side before rotation to keep
     * the rotated copy small. Returns null on IOException, or when rotateBitmap runs out of
     * memory.
     */
    public static Bitmap loadBitmap(Context context, Uri uri) {
        Bitmap result = null;
        try {
            InputStream is = context.getContentResolver().openInputStream(uri);
            ExifInterface exif = new ExifInterface(is);
            is.close();
            int orientation = exif.getAttributeInt("Orientation", 0);
            result = downscaleBitmap(MediaStore.Images.Media.getBitmap(context.getContentResolver(), uri));
            Bitmap rotatedBitmap = rotateBitmap(result, orientation);
            // rotateBitmap returns the same object when no transform applies, so result is
            // replaced only by a new bitmap, or by null after an out-of-memory failure.
            if (!result.equals(rotatedBitmap)) {
                result = rotatedBitmap;
            }

        } catch (IOException e) {
            e.printStackTrace();
            Log.d(TAG, "NULLMAP!");
            return null;
        }
        return result;
    }

    /**
     * Caps the longest side at 2048 while keeping the aspect ratio. For example, 4000 by 3000
     * (width by height) gives a ratio of 0.75 and becomes 2048 by 1536. For 3000 by 4000, 2048
     * divided by 1.333 gives a width of 1536 and a height of 2048. Images at or under 2048 on both
     * sides come back untouched.
     */
    public static Bitmap downscaleBitmap(Bitmap result) {
        if (result.getHeight() > 2048 || result.getWidth() > 2048) {
            double aspectRatio = (double) result.getHeight() / result.getWidth();
            int ho;
            int wo;
            if (result.getWidth() >= result.getHeight()) {
                wo = 2048;
                ho = (int) (2048 * aspectRatio);
            } else {
                ho = 2048;
                wo = (int) (2048 / aspectRatio);
            }
            // Passing false skips bilinear filtering, so scaling is nearest-neighbour; the
            // original is recycled when a new bitmap was made.
            Bitmap bitmapResized = Bitmap.createScaledBitmap(result, wo, ho, false);
            if (bitmapResized != result)
                result.recycle();

            result = bitmapResized;
        }
        return result;
    }


    // Fix for missing image orientations
    public static void fixOrientation(Context context, Uri uri) {
        try {
            ExifInterface exifInterface = new ExifInterface(uri.getPath());
            int orientation = exifInterface.getAttributeInt("Orientation", 0);
            Bitmap bitmap = MediaStore.Images.Media.getBitmap(context.getContentResolver(), uri);
            Bitmap rotatedBitmap = rotateBitmap(bitmap, orientation);
            // A null result means rotation ran out of memory, so the file is left as it was.
            if (rotatedBitmap != null && !bitmap.equals(rotatedBitmap)) {
                saveBitmap(context, rotatedBitmap, uri);
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles images shared through ACTION_SEND. A null decode is only logged, and passing null to
     * setImageBitmap leaves the editor with no picture.
     */
    private void loadSharedImage(Intent intent) {
        Uri imageUri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
        if (imageUri != null) {
            // Update UI to reflect image being shared
            sourceUri = imageUri;
            Bitmap sourceBitmap = loadBitmap(this, sourceUri);
            if (sourceBitmap == null) {
                Log.d(TAG, "FOTO ES NULL!");
            }
            photoEditorView.getSource().setImageBitmap(sourceBitmap);
        }
    }

    /**
     * This picks an image to rotate and then fixes it.
     */
    public static void correctOrientation(Context context, Uri uri) {
        Bitmap bitmap;
        try {

            Log.d(TAG, "URI value = " + uri.getPath());
            ExifInterface exif = getExifInterface(context, uri);
            Log.d(TAG, "Exif value = " + exif);
            // Orientation 0 means no tag, and rotateBitmap treats it as no change.
            int orientation = exif == null ? 0 : exif.getAttributeInt("Orientation", 0);
            bitmap = MediaStore.Images.Media.getBitmap(context.getContentResolver(), uri);
            Bitmap rotatedBitmap = rotateBitmap(bitmap, orientation);
            if (rotatedBitmap != null && !bitmap.equals(rotatedBitmap)) {
                saveBitmap(context, rotatedBitmap, uri);
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    /**
     * Broadcasts a media-scan request for the given path so gallery apps can list the file.
     */
    final void scanMediaFile(String imagePath) {
        Intent scanFileIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri contentUri = Uri.fromFile(new File(imagePath));
        scanFileIntent.setData(contentUri);
        sendBroadcast(scanFileIntent);
    }

    /**
     * There are three outcomes: premium users save at once; otherwise a loaded interstitial is
     * shown and this method does not call saveImage; if no ad is ready, the user is asked to check
     * their connection, an analytics event is logged and nothing is saved.
     */
    public void showAdThenSave() {
        if (!StickerPackListActivity.isPremium) {
            if (interstitialAd.isLoaded()) {
                interstitialAd.show();
            } else {
                Log.d("ADS", "El interstitial no había cargado aún.");
                Toast.makeText(this, "Asegurate de estar conectado a internet y vuelve a intentarlo", Toast.LENGTH_LONG).show();
                StickerApplication.logEvent("editor_save_adFailed");
            }
        } else {
            Log.d("PREMIUM", "El usuario es Premium y omite el anuncio");
            saveImage();
        }

    }

    public void onRemoveViewListener(int numberOfAddedViews) {
        Log.d(TAG, "onRemoveViewListener() called with: numberOfAddedViews = [" + numberOfAddedViews + "]");

    }

    /**
     * Receives bitmaps from the bottom-sheet picker and adds each one to the editor as an image
     * view.
     */
    @Override
    public void onEmojiSelected(Bitmap myBitmap) {
        photoEditor.addImage(myBitmap);
        currentToolText.setText(R.string.label_sticker);

    }

    @Override
    public void onEditTextChangeListener(View rootView, String imageUri, int size) {
        // Called when the user taps existing text; the view's values go to TextEditor, and
        // ViewTextCallback gets rootView so it can apply the edited result to that view.
        TextEditor.show(this, imageUri, size).setListener(new ViewTextCallback(this, rootView));
    }

    @Override
    public void onToolSelected(EditorTool toolTpe) {

        DialogFragment shownDialog;
        FragmentManager fragmentManager;
        String tag;
        switch (toolTpe) {
            case STICKER:
                // The dialog-opening tools are gated by toolLocked; ERASER and FILTER open no
                // dialog, so they are not gated.
                if (!toolLocked) {
                    toolLocked = true;
                    if (selectedYoutuber == null) {
                        selectedYoutuber = "Último seleccionado";
                    }


                    AlertDialog.Builder builderSingle;
                    if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT_WATCH) {
                        builderSingle = new AlertDialog.Builder(EditImageActivity.this, 3);
                    } else {
                        builderSingle = new AlertDialog.Builder(EditImageActivity.this, android.R.style.Theme_Material_Light_Dialog_Alert);
                    }
                    builderSingle.setTitle("Elige al Youtuber");

                    // selectedYoutuber is always the first item, so index 0 of the choice refers
                    // to it.
                    final CharSequence[] charSequenceItems = new CharSequence[]{selectedYoutuber,
                            "Accesorios",
                            "Luisito comunica",
                            "AuronPlay",
                            "Mikecrack clásicos",
                            "Mikecrack nuevos",
                            "El demente",
                            "PedritoVM",
                            "Coscu",
                            "RodSquare",
                            "Ori de mierda",
                            "BoffeGP",
                            "Robleis",
                            "Yao",
                            "Frankkaster",
                            "Angie Velasco",
                            "Kevsho",
                            "Mica Suarez",
                            "German",
                            "Rubius",
                            "Fernanfloo",
                            "Dross",
                            "El Fedelobo",
                            "Ded",
                            "MissaSinfonia",
                            "Vete a la Versh",
                            "Sr.Pelo",
                            "Wismichu",
                            "Jordi ENP",
                            "La Divaza",
                            "Lyna",
                            "MaireWink",
                            "Kimberly Loaiza",
                            "Juan de Dios Pantoja",
                            "Los Polinesios",
                            "Lizbeth Rodriguez",
                            "YOLO",
                            "WindyGirk",
                            "Maria Becerra",
                            "Sofia Castro",
                            "TheGrefg",
                            "Antrax",
                            "ElTrolino",
                            "RaptorGamer",
                            "FlexVega",
                            "Timba Vk",
                            "RiusPlay",
                            "Sparta356",
                            "Agapito Pequeño",
                            "Invictor",
                            "elmayo97",
                            "Acenix",
                            "Rodny Roblox",
                            "Willyrex",
                            "Vegetta777"};

                    // YoutuberSelectListener receives the tapped index; show() builds and displays
                    // the dialog by itself.
                    builderSingle.setItems(charSequenceItems, new YoutuberSelectListener(this));
                    builderSingle.create();
                    builderSingle.show();
                }
                break;
            case EMOJI:
                if (!toolLocked) {
                    toolLocked = true;
                    // The same dialog instances created in onCreate are reused on every selection.
                    shownDialog = emojiFragment;
                    fragmentManager = getSupportFragmentManager();
                    tag = emojiFragment.getTag();
                    shownDialog.show(fragmentManager, tag);
                }
                break;
            case TEXT:
                if (!toolLocked) {
                    toolLocked = true;
                    TextEditor.show(this).setListener(new TextCallback(this));
                }
                break;
            case BRUSH:

                if (!toolLocked) {
                    toolLocked = true;
                    // Brush mode is enabled before the properties dialog opens, so colour, size
                    // and opacity changes apply to the active brush.
                    photoEditor.setBrushDrawingMode(true);
                    currentToolText.setText(R.string.label_brush);
                    shownDialog = brushFragment;
                    fragmentManager = getSupportFragmentManager();
                    tag = brushFragment.getTag();
                    shownDialog.show(fragmentManager, tag);
                }
                break;
            case ERASER:
                photoEditor.brushEraser();
                currentToolText.setText(R.string.label_eraser);
                break;
            case FILTER:
                currentToolText.setText(R.string.label_filter);
                // Also updates filterVisible, so the next back press hides the strip instead of
                // leaving.
                setFilterVisible(true);
                break;
        }
    }

    @Override
    public void onStartViewChangeListener(ViewType viewType) {
        Log.d(TAG, "onStartViewChangeListener() called with: viewType = [" + viewType + "]");

    }

    @Override
    public void onAddViewListener(ViewType viewType, int numberOfAddedViews) {
        Log.d(TAG, "onAddViewListener() called with: viewType = [" + viewType + "], numberOfAddedViews = [" + numberOfAddedViews + "]");

    }

    @Override
    public void onColorChanged(PhotoFilter colorCode) {
        // Called by FilterAdapter; applies the chosen filter to the source image.
        photoEditor.setFilterEffect(colorCode);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case CAMERA_REQUEST:
                    // Added views are cleared before the new photo loads so overlays placed on the
                    // previous image do not persist.
                    photoEditor.clearAllViews();

                    try {
                        sourceUri = Uri.fromFile(new File(photoPath));
                        // The captured file is first rewritten upright, then decoded again and
                        // capped to 2048 pixels.
                        fixOrientation(this, sourceUri);
                       Bitmap sourceBitmap = downscaleBitmap(MediaStore.Images.Media.getBitmap(this.getContentResolver(), sourceUri));
                        photoEditorView.getSource().setImageBitmap(sourceBitmap);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    break;
                case PICK_REQUEST:
                    try {
                        photoEditor.clearAllViews();
                        Bitmap sourceBitmap;
                        galleryUri = data.getData();
                        // API 20 and below correct the picked image in place and load it without
                        // downscaling. Newer versions use loadBitmap, which caps and rotates in
                        // memory and leaves the source untouched.
                        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT_WATCH) {
                            correctOrientation(this, galleryUri);
                            sourceBitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), galleryUri);
                            photoEditorView.getSource().setImageBitmap(sourceBitmap);
                        } else {
                            sourceBitmap = loadBitmap(this, galleryUri);
                            if (sourceBitmap == null) {
                                Log.d(TAG, "FOTO ES NULL!");
                            }
                            photoEditorView.getSource().setImageBitmap(sourceBitmap);
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    }

    @Override
    public void onTouchSourceImage(MotionEvent event) {
    }

    @Override
    public void onStopViewChangeListener(ViewType viewType) {
        Log.d(TAG, "onStopViewChangeListener() called with: viewType = [" + viewType + "]");

    }

    @Override
    public void onRemoveViewListener(ViewType viewType, int numberOfAddedViews) {
        Log.d(TAG, "onRemoveViewListener() called with: viewType = [" + viewType + "], numberOfAddedViews = [" + numberOfAddedViews + "]");
    }

    @Override
    public void onEmojiSelected(String emojiUnicode) {

        photoEditor.addEmoji(emojiUnicode);
        currentToolText.setText(R.string.label_emoji);
    }

    @Override
    public void onBackPressed() {
        if (filterVisible) {
            setFilterVisible(false);
            currentToolText.setText("Editor de imágenes");
        } else if (!photoEditor.isCacheEmpty()) {
            showExitDialog();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Based on required ConstraintSet this method will apply that layout
     */
    void setFilterVisible(boolean visible) {
        filterVisible = visible;
        constraintSet.clone(rootView);
        if (visible) {
            constraintSet.clear(toolsRecyclerView.getId(), ConstraintSet.START);
            constraintSet.connect(toolsRecyclerView.getId(), ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START);
            constraintSet.connect(toolsRecyclerView.getId(), ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END);
        } else {
            constraintSet.connect(toolsRecyclerView.getId(), ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.END);
            constraintSet.clear(toolsRecyclerView.getId(), ConstraintSet.END);
        }

        Transition transition = new ChangeBounds();
        transition.setDuration(350L);
        transition.setInterpolator(new AnticipateOvershootInterpolator(1.0f));
        TransitionManager.beginDelayedTransition(rootView, transition);
        constraintSet.applyTo(rootView);
    }


    @Override
    public void onPermissionResult(boolean success, String permission) {
        if (success) {
            if (saveAfterAd) {
                openCamera();
            } else {
                saveImage();
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imgUndo:
                photoEditor.undo();
                Toast.makeText(EditImageActivity.this, "Deshacer", Toast.LENGTH_SHORT).show();
                break;
            case R.id.imgRedo:
                photoEditor.redo();
                Toast.makeText(EditImageActivity.this, "Rehacer", Toast.LENGTH_SHORT).show();
                break;
            case R.id.imgCamera:
                StickerApplication.logEvent("editor_camera");
                // Set before openCamera so that, if a permission prompt interrupts, the grant
                // reopens the camera instead of saving.
                saveAfterAd = true;
                openCamera();
                break;
            case R.id.imgGallery:
                StickerApplication.logEvent("editor_gallery");
                Intent intentGallery = new Intent();
                intentGallery.setType("image/*");
                intentGallery.setAction(Intent.ACTION_GET_CONTENT);
                startActivityForResult(Intent.createChooser(intentGallery, "Seleccionar imagen"), PICK_REQUEST);
                break;
            case R.id.imgSave:
                // Reset so a permission grant after a save request leads to saveImage.
                saveAfterAd = false;
                showAdThenSave();
                break;
            case R.id.imgClose:
                onBackPressed();
                break;
        }
    }

    @Override
    public void onOpacityChanged(int opacity) {
        photoEditor.setOpacity(opacity);
        currentToolText.setText(R.string.label_brush);

    }

    @Override
    public void onColorSelected(int color) {
        photoEditor.setBrushColor(color);
        currentToolText.setText(R.string.label_brush);
    }

    /**
     * Turns ad error codes into short labels for logging; any unlisted code yields the string
     * "null".
     */
    public static String errorName(int ex) {
        switch (ex) {
            case AdRequest.ERROR_CODE_INTERNAL_ERROR:
                return "internalError";
            case AdRequest.ERROR_CODE_INVALID_REQUEST:
                return "invalidRequest";
            case AdRequest.ERROR_CODE_NETWORK_ERROR:
                return "networkError";
            case AdRequest.ERROR_CODE_NO_FILL:
                return "noFill";
            default:
                return "null";
        }
    }


    @Override
    public void onSizeChanged(int brushSize) {
        photoEditor.setBrushSize((float) brushSize);
        currentToolText.setText(R.string.label_brush);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        makeFullScreen();
        setContentView(R.layout.activity_edit_image);

        initViews();

        // Create the InterstitialAd and set it up.
        interstitialAd = new InterstitialAd(EditImageActivity.this);
        interstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        interstitialAd.loadAd(new AdRequest.Builder().build());

        // AdListenerAdapter receives this activity, so ad events can call back into it.
        interstitialAd.setAdListener(new AdListenerAdapter(EditImageActivity.this));


        brushFragment = new BrushPropertiesFragment();
        emojiFragment = new EmojiPickerDialog();
        filterFragment = new EmojiBottomSheetFragment();


        // The bottom sheet reports bitmaps through onEmojiSelected(Bitmap), and the emoji dialog
        // reports strings through onEmojiSelected(String).
        filterFragment.setEmojiListener(this);
        emojiFragment.setListener(this);
        brushFragment.setPropertiesListener(this);

        LinearLayoutManager llmTools = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        toolsList.setLayoutManager(llmTools);
        toolsList.setAdapter(toolsAdapter);

        LinearLayoutManager llmFilters = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        toolsRecyclerView.setLayoutManager(llmFilters);
        toolsRecyclerView.setAdapter(filterAdapter);

        PhotoEditor.Builder builder = new PhotoEditor.Builder(this, photoEditorView);
        builder.setPinchTextScalable(true);
        photoEditor = builder.build();
        photoEditor.setOnPhotoEditorListener(this);

        Intent intent = getIntent();
        String action = intent.getAction();
        String type = intent.getType();

        // Only image MIME types from ACTION_SEND are loaded; other launches open an empty editor.
        if (Intent.ACTION_SEND.equals(action) && type != null) {
            if (type.startsWith("image/")) {
                loadSharedImage(intent);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        // Returning from another activity, such as the camera, the gallery or the text editor,
        // unlocks the tools.
        toolLocked = false;
        super.onResume();
    }


    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // A shown dialog takes window focus, so regaining focus means it closed and another tool
        // may open.
        if (hasFocus) {
            toolLocked = false;
        }
        Log.d(TAG, "CAMBIO NUESTRO FOCUS Y AHORA ES = " + hasFocus);
    }
}
