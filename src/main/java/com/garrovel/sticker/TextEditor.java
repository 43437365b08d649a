/*
 * A dialog fragment that edits one text and its colour, seeded from its arguments, and reports the
 * result through a listener set by the caller. The caller builds it with show and then attaches a
 * listener with setListener. Text and colour travel in the fragment arguments, so the framework
 * restores them on recreation. The listener is a plain field and is not restored.
 */
package com.garrovel.sticker;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;

/**
 * The text dialog of the editor: empty for a new text, filled with a placed text to edit it.
 * Done hands a non-empty text and its colour to the listener.
 */
public class TextEditor extends DialogFragment {
    public static final String TAG = TextEditor.class.getSimpleName();
    private static final String EXTRA_INPUT_TEXT = "extra_input_text";
    private static final String EXTRA_COLOR_CODE = "extra_color_code";
    private Listener listener;
    /**
     * The current colour is seeded from the arguments and then replaced by each swatch tap.
     */
    private int colorCode;

    public interface Listener {
        void onDone(String inputText, int colorCode);
    }

    public static TextEditor show(@NonNull AppCompatActivity activity, @NonNull String inputText, int colorCode) {
        Bundle args = new Bundle();
        args.putString(EXTRA_INPUT_TEXT, inputText);
        args.putInt(EXTRA_COLOR_CODE, colorCode);
        TextEditor fragment = new TextEditor();
        fragment.setArguments(args);
        fragment.show(activity.getSupportFragmentManager(), TAG);
        return fragment;
    }

    public static TextEditor show(@NonNull AppCompatActivity activity) {
        // A new text starts empty and white.
        return show(activity, "", Color.WHITE);
    }

    /**
     * onDone can only fire after the view exists and Done is tapped, so setting the listener right
     * after show is early enough.
     */
    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.add_text_dialog, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        EditText editText = view.findViewById(R.id.add_text_edit_text);
        editText.setText(getArguments().getString(EXTRA_INPUT_TEXT));
        colorCode = getArguments().getInt(EXTRA_COLOR_CODE);
        editText.setTextColor(colorCode);
        BrushPropertiesFragment.addColorSwatches(view.findViewById(R.id.add_text_color_row), color -> {
            colorCode = color;
            editText.setTextColor(color);
        });
        view.findViewById(R.id.add_text_done_tv).setOnClickListener(v -> {
            // Dismissing first does not lose the text, because the EditText still holds it when it
            // is read on the next line.
            dismiss();
            String inputText = editText.getText().toString();
            // An empty text or a missing listener drops the result silently, and the dialog is
            // already closed either way.
            if (!inputText.isEmpty() && listener != null) {
                listener.onDone(inputText, colorCode);
            }
        });
    }
}
