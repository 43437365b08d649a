/*
 * Bottom sheet that turns user input into brush changes for whoever set the listener. Both seek
 * bars share this fragment as their change listener, and the colour row is filled in code from
 * COLORS. A swatch tap reports the colour and closes the sheet, while seek bar moves are reported
 * continuously and leave the sheet open.
 */
package com.garrovel.sticker;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.util.function.IntConsumer;

/**
 * Bottom sheet of the brush: colour swatches, opacity and size.
 */
public class BrushPropertiesFragment extends BottomSheetDialogFragment implements SeekBar.OnSeekBarChangeListener {
    /**
     * Swatches appear in this order, left to right in the row.
     */
    static final int[] COLORS = {Color.BLACK, Color.WHITE, Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW, Color.MAGENTA, Color.CYAN};
    /**
     * May stay null; every callback checks it, so input that arrives before setPropertiesListener
     * is dropped.
     */
    private PropertiesListener propertiesListener;

    public interface PropertiesListener {
        void onColorSelected(int colorCode);

        void onOpacityChanged(int opacity);

        void onSizeChanged(int brushSize);
    }

    /**
     * One square swatch per colour; a tap hands its colour on.
     */
    static void addColorSwatches(LinearLayout row, IntConsumer onColor) {
        // 40 dp converted to pixels and truncated, e.g. a density of 2.75 gives 110 px per side.
        int size = (int) (40 * row.getResources().getDisplayMetrics().density);
        for (int color : COLORS) {
            View swatch = new View(row.getContext());
            swatch.setBackgroundColor(color);
            swatch.setLayoutParams(new LinearLayout.LayoutParams(size, size));
            // The lambda captures this iteration's colour, so each swatch reports its own.
            swatch.setOnClickListener(v -> onColor.accept(color));
            row.addView(swatch);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_bottom_properties_dialog, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((SeekBar) view.findViewById(R.id.sbOpacity)).setOnSeekBarChangeListener(this);
        ((SeekBar) view.findViewById(R.id.sbSize)).setOnSeekBarChangeListener(this);
        addColorSwatches(view.findViewById(R.id.colorRow), color -> {
            if (propertiesListener != null) {
                propertiesListener.onColorSelected(color);
            }
            // Dismisses even when no listener is set.
            dismiss();
        });
    }

    public void setPropertiesListener(PropertiesListener propertiesListener) {
        this.propertiesListener = propertiesListener;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (propertiesListener == null) {
            return;
        }
        // Any seek bar other than sbOpacity is taken as the size bar; only the two wired in
        // onViewCreated reach here.
        if (seekBar.getId() == R.id.sbOpacity) {
            // Progress is passed as is, within the range the layout gives each bar, for user and
            // programmatic changes alike.
            propertiesListener.onOpacityChanged(progress);
        } else {
            propertiesListener.onSizeChanged(progress);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
