/*
 * Holds the label and preview image of one inflated skin item, looked up once when the holder is
 * created so each bind reuses them instead of searching the view tree.
 */
package com.mitavo.boysskinsforminecraft.recycler;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.mitavo.boysskinsforminecraft.R;

public class ItemsViewHolder extends RecyclerView.ViewHolder {
    public TextView count;
    public AppCompatImageView skinPreview;

    public ItemsViewHolder(View itemView) {
        super(itemView);

        count = itemView.findViewById(R.id.count_skin);
        skinPreview = itemView.findViewById(R.id.skin_preview);
    }
}
