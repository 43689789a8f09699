/*
 * Binds each preset name to a row's TextView. Each ViewHolder sets its click listener once and
 * reports the row's current adapter position to the screen.
 */
package com.pelnotra.audioplayers.Equalizer;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.pelnotra.audioplayers.R;

import java.util.ArrayList;

/**
 * The equalizer's preset names as a row of chips; a tap hands the chip's position to the screen.
 */
public class EquilizerAdapter extends RecyclerView.Adapter<EquilizerAdapter.ViewHolder> {

    private final ArrayList<String> presetNames;
    private final RecyclerViewClickInterface clickInterface;

    public EquilizerAdapter(ArrayList<String> presetNames, RecyclerViewClickInterface clickInterface) {
        // The list is kept by reference, not copied. The screen must call the notify methods after
        // changing it.
        this.presetNames = presetNames;
        this.clickInterface = clickInterface;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.max_hd_equalizer_preset_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        ((TextView) holder.itemView).setText(presetNames.get(position));
    }

    @Override
    public int getItemCount() {
        return presetNames.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        ViewHolder(View itemView) {
            super(itemView);
            // The position is read at tap time, so a recycled holder reports the row it now shows.
            // It can be RecyclerView.NO_POSITION (-1) if tapped while an adapter update is
            // pending.
            itemView.setOnClickListener(v -> clickInterface.onItemClick(getAdapterPosition()));
        }
    }

    public interface RecyclerViewClickInterface {
        void onItemClick(int position);
    }
}
