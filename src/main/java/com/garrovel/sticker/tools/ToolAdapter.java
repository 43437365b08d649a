/*
 * Shows one row for each EditorTool in a RecyclerView and passes the tapped tool to a
 * ToolListener. The row position is the only link between the enum, the icon and label arrays, and
 * the click handler.
 */
package com.garrovel.sticker.tools;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.garrovel.sticker.R;

/**
 * The tool strip: an icon and a label for each EditorTool.
 */
public class ToolAdapter extends RecyclerView.Adapter<ToolAdapter.ViewHolder> {
    /**
     * LABELS and ICONS are read by position, so both must list one entry per EditorTool in enum
     * order. A tool added to the enum without entries here makes onBindViewHolder throw
     * ArrayIndexOutOfBoundsException. For example, position 2 shows label_text and ic_text and
     * reports TEXT.
     */
    private static final int[] LABELS = {R.string.label_sticker, R.string.label_emoji, R.string.label_text,
            R.string.label_brush, R.string.label_eraser, R.string.label_filter};
    private static final int[] ICONS = {R.drawable.ic_sticker, R.drawable.ic_emoji, R.drawable.ic_text,
            R.drawable.ic_brush, R.drawable.ic_eraser, R.drawable.ic_filter};
    private final ToolListener listener;

    public interface ToolListener {
        void onToolSelected(EditorTool toolType);
    }

    public ToolAdapter(ToolListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_editing_tools, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.icon.setImageResource(ICONS[position]);
        holder.label.setText(LABELS[position]);
    }

    @Override
    public int getItemCount() {
        // The count comes from the enum, not from the arrays.
        return EditorTool.values().length;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView label;

        ViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.imgToolIcon);
            label = itemView.findViewById(R.id.txtTool);
            itemView.setOnClickListener(v -> listener.onToolSelected(EditorTool.values()[getLayoutPosition()]));
        }
    }
}
