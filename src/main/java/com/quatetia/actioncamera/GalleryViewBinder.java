package com.quatetia.actioncamera;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.TreeSet;

import me.drakeet.multitype.ItemViewBinder;

/**
 * Binds a Square of MultGalleryFragment's grid: its number, and a tap that adds it to or removes
 * it from the shared selection set; a selected square shows the selected background.
 */
public class GalleryViewBinder extends ItemViewBinder<Square, GalleryViewBinder.SquareHolder> {

    private final TreeSet<Square> selectedSet;

    public GalleryViewBinder(TreeSet selectedSet) {
        //noinspection unchecked
        this.selectedSet = selectedSet;
    }

    @NonNull
    @Override
    protected SquareHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new SquareHolder(inflater.inflate(R.layout.debug_item_square, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull SquareHolder holder, @NonNull Square square) {
        holder.tv_number.setText(String.valueOf(square.number));
        holder.itemView.setSelected(selectedSet.contains(square));
        holder.itemView.setOnClickListener(v -> {
            if (!selectedSet.remove(square)) {
                selectedSet.add(square);
            }
            v.setSelected(selectedSet.contains(square));
        });
    }

    static class SquareHolder extends RecyclerView.ViewHolder {
        final TextView tv_number;

        SquareHolder(View itemView) {
            super(itemView);
            tv_number = itemView.findViewById(R.id.tv_number);
        }
    }
}
