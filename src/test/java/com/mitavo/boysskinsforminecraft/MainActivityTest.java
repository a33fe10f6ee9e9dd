/*
 * Robolectric tests of MainActivity's grid and its jump dialog. The first test checks the title,
 * the 7500 items, three columns in portrait, and that the first preview arrives from the skin host
 * at 128 pixels high. The second feeds the jump dialog empty, too large and valid input. It checks
 * the stored current_pos each time and that a new launch scrolls back to it.
 */
package com.mitavo.boysskinsforminecraft;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mitavo.boysskinsforminecraft.activities.MainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.robolectric.Shadows.shadowOf;

public class MainActivityTest extends AppTest {

    @Test
    public void launchShowsTheGridWithPreviewsFromTheHost() {
        MainActivity activity = launch();
        RecyclerView recycler = activity.findViewById(R.id.recycler);
        assertEquals("7500 SKINS", activity.getSupportActionBar().getTitle().toString());
        assertEquals(7500, recycler.getAdapter().getItemCount());
        assertEquals(3, ((GridLayoutManager) recycler.getLayoutManager()).getSpanCount());

        final ImageView preview = recycler.getLayoutManager().findViewByPosition(0).findViewById(R.id.skin_preview);
        // waitFor keeps idling until the placeholder is replaced by the 128-pixel-high preview,
        // for at most 400 rounds of 100 ms.
        waitFor(() -> ((BitmapDrawable) preview.getDrawable()).getBitmap().getHeight() == 128);
        assertEquals(128, ((BitmapDrawable) preview.getDrawable()).getBitmap().getHeight());
    }

    /**
     * Opens the jump dialog from the menu, types into its custom EditText, presses the positive
     * button, and then idles 200 ms for the scroll.
     */
    private static void jump(MainActivity activity, String text) {
        shadowOf(activity).clickMenuItem(R.id.action_open);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) ((ViewGroup) dialog.findViewById(androidx.appcompat.R.id.custom)).getChildAt(0)).setText(text);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(200);
    }

    @Test
    public void jumpDialogScrollsToTheSkinAndTheNextLaunchReturnsThere() {
        MainActivity activity = launch();
        RecyclerView recycler = activity.findViewById(R.id.recycler);
        // Empty input is ignored with no toast, and current_pos keeps its default of 0.
        jump(activity, "");
        assertNull(ShadowToast.getLatestToast());
        assertEquals(0, MyApp.getSharedPreferences().getInt("current_pos", 0));

        // 9000 is past the 7500 skins, so the dialog shows "Error" and stores nothing.
        jump(activity, "9000");
        assertEquals("Error", ShadowToast.getTextOfLatestToast());
        assertEquals(0, MyApp.getSharedPreferences().getInt("current_pos", 0));

        // Skin 700 is position 699, so that row is laid out and 699 is stored as current_pos.
        jump(activity, "700");
        assertNotNull(recycler.getLayoutManager().findViewByPosition(699));
        assertEquals(699, MyApp.getSharedPreferences().getInt("current_pos", 0));

        // A fresh launch reads current_pos and lays out position 699 again.
        RecyclerView next = launch().findViewById(R.id.recycler);
        assertNotNull(next.getLayoutManager().findViewByPosition(699));
    }
}
