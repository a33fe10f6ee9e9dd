/*
 * Holds the process-wide singletons: onCreate stores the application as the context, opens the
 * private "settings" preferences and creates one AppOpenManager, and the static getters return
 * them. Each getter returns null until onCreate has run, so PicassoTrustAll's first call must come
 * after it.
 */
package com.mitavo.boysskinsforminecraft;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.mitavo.boysskinsforminecraft.utils.AppOpenManager;

public class MyApp extends Application {
    private static MyApp instance;
    private static SharedPreferences sharedPreferences;
    private static AppOpenManager appOpenManager;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // The app's settings: current_pos, current_age, rate_enabled and age_dialog.
        sharedPreferences = getSharedPreferences("settings", Context.MODE_PRIVATE);
        appOpenManager = new AppOpenManager(this);
    }

    public static Context getContext() {
        return instance;
    }

    public static SharedPreferences getSharedPreferences() {
        return sharedPreferences;
    }

    public static AppOpenManager getOpenAds() {
        return appOpenManager;
    }
}
