/*
 * Builds a grid of the favourite skins from the keys of the favourites preferences and opens the
 * tapped one in an ItemSkins dialog. The keys are parsed and sorted into one list that both the
 * adapter and the click handler index. The dialog gets position value + 1 because favourites store
 * 0-based keys while ItemSkins takes a 1-based number.
 */
package com.mitavo.boysskinsforminecraft.activities;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mitavo.boysskinsforminecraft.R;
import com.mitavo.boysskinsforminecraft.fragments.ItemSkins;
import com.mitavo.boysskinsforminecraft.recycler.FavoritesAdapter;
import com.mitavo.boysskinsforminecraft.utils.Constants;
import com.mitavo.boysskinsforminecraft.utils.RecyclerItemClickListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Lists the favourite skins, the 0-based positions stored as keys of "favorites_skins", in ascending order.
 */
public class FavoritesActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favorites);

        final List<Integer> favorites = new ArrayList<>();
        // Only the keys are used and their values are ignored. Integer.valueOf throws
        // NumberFormatException if any key is not a decimal number.
        for (String key : getSharedPreferences(Constants.FAVORITES_KEY, Context.MODE_PRIVATE).getAll().keySet()) {
            favorites.add(Integer.valueOf(key));
        }
        // Sorting numerically puts "2" before "11", where string order would put "11" first.
        Collections.sort(favorites);

        RecyclerView recyclerView = findViewById(R.id.recycler);
        // The grid has three columns in portrait and five in landscape, and the orientation is
        // read only once, at creation.
        int columnCount = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? 5 : 3;
        recyclerView.setLayoutManager(new GridLayoutManager(this, columnCount));
        recyclerView.setAdapter(new FavoritesAdapter(favorites));
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(this, recyclerView, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // getChildAdapterPosition gives NO_POSITION for a child no longer bound to the
                // adapter, and favorites.get(-1) would throw.
                if (position == RecyclerView.NO_POSITION) return;
                // The "full_skin" tag stops a second dialog from opening while the first is still
                // shown.
                if (getSupportFragmentManager().findFragmentByTag("full_skin") == null) {
                    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                    // Example: keys "11" and "2" give the list [2, 11], so tapping position 1
                    // opens skin 12.
                    transaction.add(ItemSkins.newInstance(favorites.get(position) + 1), "full_skin");
                    // Allowing state loss lets a tap after the state is saved still add the dialog
                    // without throwing, though the add may not survive a restore.
                    transaction.commitAllowingStateLoss();
                }
            }

            @Override
            public void onItemLongClick(View view, int position) {
            }
        }));
    }
}
