/*
 * Robolectric tests of the rate-us dialog fragment tagged "rate_us" that MainActivity shows after
 * 55 seconds. The positive button opens the app's store page and writes rate_enabled=false, so a
 * fresh launch offers nothing; the negative button only dismisses it.
 */
package com.mitavo.boysskinsforminecraft;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.mitavo.boysskinsforminecraft.activities.MainActivity;

import org.junit.Test;

public class RateDialogTest extends AppTest {

    /**
     * Returns null when no "rate_us" fragment exists after the wait, which is how a relaunch is
     * shown to offer nothing.
     */
    private static AlertDialog rateDialogAfter55s(MainActivity activity) {
        idle(55_000);
        DialogFragment rate = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("rate_us");
        return rate == null ? null : (AlertDialog) rate.getDialog();
    }

    @Test
    public void rateOpensTheStorePageAndStopsFurtherOffers() {
        MainActivity activity = launch();
        rateDialogAfter55s(activity).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(100);

        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.mitavo.boysskinsforminecraft", store.getDataString());
        assertFalse(MyApp.getSharedPreferences().getBoolean("rate_enabled", true));
        // A second launch in the same test reads the stored false flag, so no dialog is expected
        // after 55 seconds.
        assertNull(rateDialogAfter55s(launch()));
    }

    @Test
    public void laterKeepsTheOfferEnabled() {
        MainActivity activity = launch();
        AlertDialog rate = rateDialogAfter55s(activity);
        rate.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle(100);

        assertFalse(rate.isShowing());
        // Nothing was started, so the negative button opened no store page.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(MyApp.getSharedPreferences().getBoolean("rate_enabled", true));
    }
}
