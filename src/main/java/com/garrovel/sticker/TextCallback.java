/*
 * Handles the text dialog's result for new text by adding the entered text in the chosen color to
 * the photo, then resets the tool label.
 */
package com.garrovel.sticker;

class TextCallback implements TextEditor.Listener {
    final EditImageActivity activity;

    TextCallback(EditImageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDone(String inputText, int colorCode) {
        activity.photoEditor.addText(inputText, colorCode);
        activity.currentToolText.setText(R.string.label_text);
    }
}
