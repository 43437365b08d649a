/*
 * Lists every PhotoFilter constant in a RecyclerView, one TextView row each, and passes the tapped
 * constant to a FilterListener. Row positions are enum ordinals, so the row order follows the enum
 * declaration.
 */
package com.garrovel.sticker.filters;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.garrovel.sticker.R;

import ja.burhanrashid52.photoeditor.PhotoFilter;

/**
 * The filter strip: one row for each of the photo editor's filters.
 */
public class FilterAdapter extends RecyclerView.Adapter<FilterAdapter.ViewHolder> {
    private final FilterListener listener;

    public FilterAdapter(FilterListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The row layout's root must be a TextView, because it is cast here.
        return new ViewHolder((TextView) LayoutInflater.from(parent.getContext()).inflate(R.layout.row_filter_view, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Underscores become spaces, so a constant named AUTO_FIX is shown as AUTO FIX.
        holder.name.setText(PhotoFilter.values()[position].name().replace('_', ' '));
    }

    @Override
    public int getItemCount() {
        return PhotoFilter.values().length;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        final TextView name;

        ViewHolder(TextView itemView) {
            super(itemView);
            name = itemView;
            // getLayoutPosition maps the tapped row back to the same ordinal that was used for
            // binding.
            itemView.setOnClickListener(v -> listener.onColorChanged(PhotoFilter.values()[getLayoutPosition()]));
        }
    }
}
