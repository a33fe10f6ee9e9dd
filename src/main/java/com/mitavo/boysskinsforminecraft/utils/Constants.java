/*
 * Collects app-wide values (the skin host address, key strings, counts and ad unit ids) and ad
 * helpers that supply test device ids and build an ad request following the user's stored consent
 * status.
 */
package com.mitavo.boysskinsforminecraft.utils;

import android.content.Context;
import android.os.Bundle;

import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;

import java.util.ArrayList;
import java.util.List;

public class Constants {
    /**
     * Matches an optional minus sign, digits and an optional fraction: "42" and "-3.5" pass, while
     * "3.", ".5" and "1e3" fail. A null string throws NullPointerException.
     */
    public static boolean isNumeric(String str) {
        return str.matches("-?\\d+(\\.\\d+)?");
    }

    public static final String URL_SKINS = "https://skinhost.example/projects/boys/";
    //Cur Pos
    public static final String CURRENT_POS = "current_pos";
    public static final String CURRENT_AGE = "current_age";
    public static final String RATE_ENABLED = "rate_enabled";
    public static final String SHOW_AGE_DIALOG = "age_dialog";
    public static final String FAVORITES_KEY = "favorites_skins";
    /**
     * Item count of ItemsAdapter, which also sets the highest preview number it requests.
     */
    public static final int MAX_SKINS = 7500;
    public static final String YANDEX_METRICA_ID = "YOUR_YANDEX_METRICA_API_KEY";

    public static final String BANNER_MAIN_UNITID = "YOUR_BANNER_MAIN_UNIT_ID";
    public static final String NATIVE_UNITID = "YOUR_NATIVE_UNIT_ID";

    public static final String INTERSTITIAL_CARD = "YOUR_INTERSTITIAL_CARD_UNIT_ID";
    public static final String INTERSTITIAL_CARD_SECOND = "YOUR_INTERSTITIAL_CARD_SECOND_UNIT_ID";
    public static final String AD_ON_START = "YOUR_APP_OPEN_UNIT_ID";
    public static final String INTERSTITIAL_FAV = "YOUR_INTERSTITIAL_FAV_UNIT_ID";
    public static final long DELAY_ADS_SHOW = 1200;

    private static final String GOOGLE_PIXEL_3 = "09926C6090C9CB856E40DDA368A8B532";
    private static final String CUSTOM_PHONE_44 = "CA0B5A884162B7B1A1DA1044D759EA04";
    private static final String NEXUS_4 = "8B5456E2B10D1AB0A88674C433B46F00";
    private static final String PIXEL_2 = "E204E530C05D9D7DE7DBDACA7FD3DCBE";

    /**
     * Builds a new mutable list on each call, so a caller may change it without affecting later
     * calls.
     */
    public static List<String> getTestDevices() {
        List<String> list = new ArrayList<>();
        list.add(GOOGLE_PIXEL_3);
        list.add(CUSTOM_PHONE_44);
        list.add(NEXUS_4);
        list.add(PIXEL_2);
        return list;
    }

    public static Bundle getNonPersonalizedAdsBundle() {
        Bundle extras = new Bundle();
        // The "npa" extra set to "1" asks AdMob to serve non-personalized ads.
        extras.putString("npa", "1");
        return extras;
    }

    public static AdRequest getAds(Context context) {
        // Only the NON_PERSONALIZED status adds the extra; every other status, including unknown,
        // gives a plain request.
        if (ConsentInformation.getInstance(context).getConsentStatus() == ConsentStatus.NON_PERSONALIZED) {
            return new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, getNonPersonalizedAdsBundle()).build();
        } else {
            return new AdRequest.Builder().build();
        }
    }
}
