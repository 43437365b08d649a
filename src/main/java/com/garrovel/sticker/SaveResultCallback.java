/*
 * Handles the result of PhotoEditor's save for EditImageActivity. Both outcomes hide the loading
 * indicator and log an analytics event. On success it also offers sharing, shows the saved file in
 * the editor and passes the path to scanMediaFile.
 */
package com.garrovel.sticker;

import android.net.Uri;
import android.os.Bundle;

import com.google.android.material.snackbar.Snackbar;

import ja.burhanrashid52.photoeditor.PhotoEditor;

import java.io.File;

class SaveResultCallback implements PhotoEditor.OnSaveListener {
    final EditImageActivity activity;

    SaveResultCallback(EditImageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(Exception exception) {
        this.activity.hideLoading();
        this.activity.showMessage("No se pudo guardar la imagen, verifica los permisos de la app");
        new Bundle();
        StickerApplication.logEvent("editor_save_failed");
    }

    @Override
    public void onSuccess(String imagePath) {
        new Bundle();
        this.activity.hideLoading();
        Snackbar.make(this.activity.findViewById(R.id.rootView), "\u00a1La imagen se guardo correctamente!", Snackbar.LENGTH_LONG).setAction("COMPARTIR", new SnackbarShareListener(this, imagePath)).show();
        // Reloads the editor's source image from the saved file, so the canvas now shows what was
        // written.
        this.activity.photoEditorView.getSource().setImageURI(Uri.fromFile(new File(imagePath)));
        this.activity.scanMediaFile(imagePath);
        StickerApplication.logEvent("editor_save");
    }
}
