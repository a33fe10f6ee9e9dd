/*
 * Robolectric tests of the skin dialog, opened from MainActivity's grid with a real tap and served
 * by the local skin host that AppTest starts. They cover the tap and the ad log, and the favourite
 * toggle with its badge. They also cover Save into the media store with its notification and error
 * path. The last test covers Install into the game folder, with the arm model switched in
 * options.txt.
 */
package com.mitavo.boysskinsforminecraft;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mitavo.boysskinsforminecraft.activities.MainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

public class ItemSkinsTest extends AppTest {

    /**
     * tap sends a down and an up at the item's centre, so the dialog opens through
     * RecyclerItemClickListener; position 4 gives skin 5.
     */
    private View open(MainActivity activity, int position) {
        tap((RecyclerView) activity.findViewById(R.id.recycler), position);
        return skinDialog(activity);
    }

    @Test
    public void tapOpensTheSkinAndTheSecondOpeningTriesAnAd() {
        MainActivity activity = launch();
        View skin = open(activity, 4);
        assertEquals("Skin: 5", ((TextView) skin.findViewById(R.id.skin_number)).getText().toString());
        skin.findViewById(R.id.close).performClick();
        idle(1500);
        open(activity, 4);
        idle(1500);
        List<String> tried = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Should show Ads")) tried.add(item.msg);
        assertEquals(List.of("false", "true"), tried);
    }

    @Test
    public void favouriteShowsOnTheBadgeAndASecondTapRemovesIt() {
        MainActivity activity = launch();
        View skin = open(activity, 4);
        // Skin 5 is stored under key "4", so the badge then reads "1".
        skin.findViewById(R.id.favorite).performClick();
        idle(100);
        assertTrue(activity.getSharedPreferences("favorites_skins", Context.MODE_PRIVATE).contains("4"));
        TextView badge = activity.findViewById(com.mikepenz.actionitembadge.library.R.id.menu_badge);
        assertEquals("1", badge.getText().toString());
        assertEquals(View.VISIBLE, badge.getVisibility());

        skin.findViewById(R.id.favorite).performClick();
        idle(100);
        // A second click removes the key outright, which empties the file and hides the badge.
        assertTrue(activity.getSharedPreferences("favorites_skins", Context.MODE_PRIVATE).getAll().isEmpty());
        badge = activity.findViewById(com.mikepenz.actionitembadge.library.R.id.menu_badge);
        assertEquals(View.GONE, badge.getVisibility());
    }

    @Test
    public void saveWritesTheSkinToTheMediaStoreAndNotifies() {
        MainActivity activity = launch();
        ByteArrayOutputStream saved = new ByteArrayOutputStream();
        // Bytes written to the media-store image URI ending in 1 are collected in saved, so the
        // saved image can be decoded below.
        shadowOf(activity.getContentResolver()).registerOutputStream(Uri.withAppendedPath(
                MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY), "1"), saved);
        open(activity, 4).findViewById(R.id.save).performClick();
        // The save finishes asynchronously, and waitFor idles up to 400 rounds of 100 ms, 40 s of
        // app time, until the "Downloaded" toast appears.
        waitFor(() -> "Downloaded".equals(ShadowToast.getTextOfLatestToast()));

        // The saved file must be a 64×64 image, which is the full skin and not the 128-pixel-high
        // preview.
        Bitmap skin = BitmapFactory.decodeByteArray(saved.toByteArray(), 0, saved.size());
        assertEquals(64, skin.getWidth());
        assertEquals(64, skin.getHeight());
        Notification done = shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications().get(0);
        assertEquals("Skin: 5", shadowOf(done).getContentTitle().toString());
        assertEquals("Downloaded", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void saveThatCannotOpenTheMediaStoreFileShowsAnError() throws Exception {
        // A file stands where the Pictures folder belongs, so the new image can't be opened.
        new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_PICTURES).createNewFile();
        MainActivity activity = launch();
        open(activity, 4).findViewById(R.id.save).performClick();
        // Only the toast text is checked here, along with the absence of any notification.
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Error!", ShadowToast.getTextOfLatestToast());
        assertTrue(shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications().isEmpty());
    }

    @Test
    public void installWritesTheSkinAndSwitchesTheArmModel() throws Exception {
        // The game folder is under external storage, and it is created only after launch.
        File game = new File(Environment.getExternalStorageDirectory(), "games/com.mojang/minecraftpe");
        File options = new File(game, "options.txt");
        MainActivity activity = launch();

        game.mkdirs();
        // With the folder present but no options.txt, installing position 1 (skin 2) ends in
        // "Error!".
        open(activity, 1).findViewById(R.id.install).performClick();
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Error!", ShadowToast.getTextOfLatestToast());

        // Position 0 (skin 1) must switch options.txt to Standard_Custom, and position 1 (skin 2)
        // to Standard_CustomSlim.
        String[] models = {"Standard_Custom", "Standard_CustomSlim"};
        for (int position = 0; position < 2; position++) {
            // options.txt is rewritten each round so that only the skin type line may change, and
            // the check below proves gfx_fov is kept.
            Files.write(options.toPath(), "gfx_fov:70\ngame_skintypefull:Standard_Steve\n".getBytes(StandardCharsets.UTF_8));
            skinDialog(activity).findViewById(R.id.close).performClick();
            idle(100);
            // Resetting the toasts makes waitFor wait for this round's toast instead of seeing the
            // previous one.
            ShadowToast.reset();
            open(activity, position).findViewById(R.id.install).performClick();
            waitFor(() -> "Installed".equals(ShadowToast.getTextOfLatestToast()));
            assertArrayEquals(new String[]{"gfx_fov:70", "game_skintypefull:" + models[position]},
                    Files.readAllLines(options.toPath()).toArray());
            // custom.png in the game folder must hold the 64-pixel-wide skin.
            assertEquals(64, BitmapFactory.decodeFile(new File(game, "custom.png").getPath()).getWidth());
        }
        // The game's package must have been sent to the background by the install.
        assertEquals("com.mojang.minecraftpe", shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE)).getBackgroundPackage());
    }
}
