/*
 * Handles the text dialog's result for existing text by replacing the text and color of the stored
 * view on the photo, then resets the tool label.
 */
package com.garrovel.sticker;

import android.view.View;

class ViewTextCallback implements TextEditor.Listener {
    final EditImageActivity activity;
    final View view;

    ViewTextCallback(EditImageActivity activity, View view) {
        this.activity = activity;
        this.view = view;
    }

    @Override
    public void onDone(String inputText, int colorCode) {
        activity.photoEditor.editText(this.view, inputText, colorCode);
        activity.currentToolText.setText(R.string.label_text);
    }
}
