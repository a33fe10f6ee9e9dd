/*
 * Shows the user's favorite skins from a list of skin indices, using the same item layout and view
 * holder as ItemsAdapter. Each row loads a remote preview image for its stored index and shows
 * that index as text.
 */
package com.mitavo.boysskinsforminecraft.recycler;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.mitavo.boysskinsforminecraft.R;
import com.mitavo.boysskinsforminecraft.utils.Constants;
import com.mitavo.boysskinsforminecraft.utils.PicassoTrustAll;

import java.util.List;

public class FavoritesAdapter extends RecyclerView.Adapter<ItemsViewHolder> {
    /**
     * Stored by reference, not copied, so code that changes this list must notify the adapter
     * itself.
     */
    private List<Integer> favorites;

    public FavoritesAdapter(List<Integer> favorites) {
        this.favorites = favorites;
    }

    @NonNull
    @Override
    public ItemsViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_skin, parent, false);
        return new ItemsViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ItemsViewHolder holder, int position) {
        // Preview files are numbered from one, so stored index 4 loads "preview_recycler/5.png";
        // the placeholder drawable shows until the image arrives.
        PicassoTrustAll.getInstance().load(Constants.URL_SKINS + "preview_recycler/" + (favorites.get(position) + 1) + ".png").
                placeholder(R.drawable.placeholder).into(holder.skinPreview);
        holder.count.setText(String.valueOf(favorites.get(position)));
    }

    @Override
    public int getItemCount() {
        return favorites.size();
    }
}
