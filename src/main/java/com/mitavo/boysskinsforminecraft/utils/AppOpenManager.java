/*
 * Loads and shows one app-open ad at a time. fetchAd requests an ad for the activity's current
 * orientation; when it arrives, it is kept in appOpenAd and, for a live MainActivity, shown at
 * once through showAdIfAvailable. showAdIfAvailable either shows the held ad or, when none is held
 * and none is on screen, starts a load. isShowingAd is static and shared by all instances, while
 * each instance holds its own ad; destroyAds clears both.
 */
package com.mitavo.boysskinsforminecraft.utils;

import android.app.Activity;
import android.content.res.Configuration;
import android.util.Log;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.mitavo.boysskinsforminecraft.MyApp;
import com.mitavo.boysskinsforminecraft.activities.MainActivity;

public class AppOpenManager {
    private static boolean isShowingAd = false;
    private AppOpenAd.AppOpenAdLoadCallback loadCallback;
    private AppOpenAd appOpenAd = null;
    private final MyApp myApplication;

    public AppOpenManager(MyApp myApplication) {
        this.myApplication = myApplication;

    }

    public void showAdIfAvailable(final Activity activity) {
        // Showing needs a held ad and no ad already on screen; otherwise the else branch may start
        // a load instead.
        if (!isShowingAd && isAdAvailable()) {
            Log.e("CHECK SHOWEN", "YES");
            FullScreenContentCallback fullScreenContentCallback = new FullScreenContentCallback() {
                @Override
                public void onAdDismissedFullScreenContent() {
                    appOpenAd = null;
                }

                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    appOpenAd = null;
                    isShowingAd = false;
                }

                @Override
                public void onAdShowedFullScreenContent() {
                    isShowingAd = true;

                }
            };
            appOpenAd.show(activity, fullScreenContentCallback);
            // Set right after show() as well as in onAdShowedFullScreenContent, so a second call
            // made before that callback cannot show the ad again.
            isShowingAd = true;

        } else {
            Log.e("CHECK SHOWEN", "No");
            if (!isShowingAd) {
                //LoadAd

                fetchAd(activity);
            }
        }
    }

    public void fetchAd(final Activity activity) {
        // A held ad makes this call do nothing, so repeated calls do not start duplicate loads.
        if (isAdAvailable()) {
            return;
        }
        loadCallback = new AppOpenAd.AppOpenAdLoadCallback() {
            @Override
            public void onAppOpenAdLoaded(AppOpenAd appOpenAd) {
                AppOpenManager.this.appOpenAd = appOpenAd;
                // A load that finishes for any other activity, or after MainActivity has begun
                // finishing, only keeps the ad for a later showAdIfAvailable call.
                if (activity instanceof MainActivity && !activity.isFinishing()) {
                    showAdIfAvailable(activity);
                }
                Log.e("CHECK SHOWEN", "Loaded");
            }
        };
        AdRequest request = Constants.getAds(myApplication.getApplicationContext());
        int orientation = activity.getResources().getConfiguration().orientation;
        // Any orientation other than portrait, including undefined, requests a landscape ad.
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            AppOpenAd.load(
                    myApplication, Constants.AD_ON_START, request,
                    AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT, loadCallback);
        } else {
            AppOpenAd.load(
                    myApplication, Constants.AD_ON_START, request,
                    AppOpenAd.APP_OPEN_AD_ORIENTATION_LANDSCAPE, loadCallback);
        }
    }

    public boolean isAdAvailable() {
        return appOpenAd != null;
    }

    public void destroyAds() {
        isShowingAd = false;
        appOpenAd = null;
        Log.e("CHECK SHOWEN", "Destroy");
    }
}
