/*
 * Robolectric tests of the age question that MainActivity shows on first launch as a dialog
 * fragment tagged "set_age". Each test launches the activity through AppTest, answers or skips the
 * dialog with answer(), and then checks what was left behind: the age and "age_dialog" flag in
 * MyApp's preferences, MobileAds' global RequestConfiguration, the extras of the request from
 * Constants.getAds, the banner and the permission request.
 */
package com.mitavo.boysskinsforminecraft;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.mitavo.boysskinsforminecraft.activities.MainActivity;
import com.mitavo.boysskinsforminecraft.utils.Constants;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class PrivacyPolicyAgeTest extends AppTest {

    /** Answers the age dialog that the first launch shows. */
    private void answer(MainActivity activity, String age, boolean personalized) {
        // findFragmentByTag gives null until the dialog has been added, so time is advanced before
        // the lookup on the next line.
        idle(600);
        View dialog = activity.getSupportFragmentManager().findFragmentByTag("set_age").getView();
        ((EditText) dialog.findViewById(R.id.age)).setText(age);
        ((CheckBox) dialog.findViewById(R.id.personalized)).setChecked(personalized);
        // Clicking confirm applies the answer; the idle that follows lets any work it posts run
        // before the caller asserts.
        dialog.findViewById(R.id.confirm).performClick();
        idle(100);
    }

    @Test
    public void childAgeIsStoredAndMakesAdsChildDirected() {
        MainActivity activity = launch();
        // The banner child is taken before answering so the same view can be checked afterwards:
        // VISIBLE after a valid age, GONE after an empty one.
        View banner = ((FrameLayout) activity.findViewById(R.id.frame_layout_banner)).getChildAt(0);
        answer(activity, "10", true);

        assertEquals(10, MyApp.getSharedPreferences().getInt("current_age", 0));
        assertFalse(MyApp.getSharedPreferences().getBoolean("age_dialog", true));
        RequestConfiguration configuration = MobileAds.getRequestConfiguration();
        // Age 10 gives tag 1 with rating PG; the other tests show that age 12 gives tag 1 with T,
        // and age 20 gives tag 0 with MA.
        assertEquals(1, configuration.getTagForChildDirectedTreatment());
        assertEquals(RequestConfiguration.MAX_AD_CONTENT_RATING_PG, configuration.getMaxAdContentRating());
        // Personalised ads add no AdMob extras bundle; with the box unchecked, the next test finds
        // "npa" set to "1".
        assertNull(Constants.getAds(activity).getNetworkExtrasBundle(AdMobAdapter.class));
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("set_age"));
    }

    @Test
    public void adultAgeWithNonPersonalisedAds() {
        MainActivity activity = launch();
        answer(activity, "20", false);

        RequestConfiguration configuration = MobileAds.getRequestConfiguration();
        assertEquals(0, configuration.getTagForChildDirectedTreatment());
        assertEquals(RequestConfiguration.MAX_AD_CONTENT_RATING_MA, configuration.getMaxAdContentRating());
        assertEquals("1", Constants.getAds(activity).getNetworkExtrasBundle(AdMobAdapter.class).getString("npa"));
    }

    @Test
    public void emptyAgeChangesNothing() {
        MainActivity activity = launch();
        View banner = ((FrameLayout) activity.findViewById(R.id.frame_layout_banner)).getChildAt(0);
        answer(activity, "", true);

        // An empty age is rejected with a toast, nothing is written to preferences, and the dialog
        // stays added.
        assertEquals("Please enter your age", ShadowToast.getTextOfLatestToast());
        assertFalse(MyApp.getSharedPreferences().contains("current_age"));
        assertTrue(MyApp.getSharedPreferences().getBoolean("age_dialog", true));
        assertEquals(View.GONE, banner.getVisibility());
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("set_age").isAdded());
    }

    @Test
    public void laterLaunchAppliesTheStoredAgeWithoutAsking() {
        // With age_dialog already false and age 12 stored, the launch must skip the dialog and
        // apply the stored age on its own.
        MyApp.getSharedPreferences().edit().putBoolean("age_dialog", false).putInt("current_age", 12).apply();
        MainActivity activity = launch();
        idle(600);

        assertNull(activity.getSupportFragmentManager().findFragmentByTag("set_age"));
        RequestConfiguration configuration = MobileAds.getRequestConfiguration();
        assertEquals(1, configuration.getTagForChildDirectedTreatment());
        assertEquals(RequestConfiguration.MAX_AD_CONTENT_RATING_T, configuration.getMaxAdContentRating());

        // The action_conset menu item brings the dialog back on demand.
        shadowOf(activity).clickMenuItem(R.id.action_conset);
        idle(100);
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("set_age").isAdded());
    }
}
