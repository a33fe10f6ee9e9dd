/*
 * Robolectric tests of the favourites screen, reached as a user would: the badge's menu item on
 * MainActivity is clicked, and the recorded intent is started as FavoritesActivity. One test seeds
 * two favourites out of order and checks the sorting, the 1-based skin number and the filled heart
 * in the opened dialog. The other checks that the list is empty when there are no favourites.
 */
package com.mitavo.boysskinsforminecraft;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mitavo.boysskinsforminecraft.activities.FavoritesActivity;
import com.mitavo.boysskinsforminecraft.activities.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class FavoritesActivityTest extends AppTest {

    private FavoritesActivity openFavorites() {
        MainActivity main = launch();
        ((View) main.findViewById(com.mikepenz.actionitembadge.library.R.id.menu_badge).getParent()).performClick();
        // Robolectric only records the started intent, so the activity is built from it by hand
        // below.
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(FavoritesActivity.class.getName(), started.getComponent().getClassName());
        FavoritesActivity favorites = Robolectric.buildActivity(FavoritesActivity.class, started).setup().get();
        idle(100);
        return favorites;
    }

    @Test
    public void listsTheStoredFavouritesInOrderAndOpensTheTappedSkin() {
        // The keys are written before launch because FavoritesActivity reads them only in
        // onCreate, and the numeric sort puts 2 ahead of 11.
        RuntimeEnvironment.getApplication().getSharedPreferences("favorites_skins", Context.MODE_PRIVATE).edit().putBoolean("11", true).putBoolean("2", true).apply();
        FavoritesActivity favorites = openFavorites();
        RecyclerView recycler = favorites.findViewById(R.id.recycler);
        assertEquals(2, recycler.getAdapter().getItemCount());
        assertEquals("2", count(recycler, 0));
        assertEquals("11", count(recycler, 1));

        // Position 1 holds key 11, so the dialog shows skin 12, and its heart is filled because
        // key "11" exists.
        tap(recycler, 1);
        View skin = skinDialog(favorites);
        assertEquals("Skin: 12", ((TextView) skin.findViewById(R.id.skin_number)).getText().toString());
        assertEquals(R.drawable.ic_favorite_black_24dp,
                shadowOf(((ImageView) skin.findViewById(R.id.favorite)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void listIsEmptyWithoutFavourites() {
        assertEquals(0, ((RecyclerView) openFavorites().findViewById(R.id.recycler)).getAdapter().getItemCount());
    }

    /**
     * Returns the label of the row at position, which shows the stored 0-based key, for example
     * "2".
     */
    private static String count(RecyclerView recycler, int position) {
        return ((TextView) recycler.getLayoutManager().findViewByPosition(position).findViewById(R.id.count_skin)).getText().toString();
    }
}
