/*
 * Main screen that shows the skins in a grid and drives the ads, rating prompt and age-based
 * privacy settings around it. onCreate builds the grid, banner and two interstitials but loads no
 * ads. Ads load only when acceptedAge runs, either right away with the stored age or after the age
 * fragment is added. Taps on the grid open a detail fragment, advance a counter that is saved
 * across recreation, show an interstitial on every second tap and schedule a rating prompt. The
 * last tapped or chosen position is stored in the app-wide preferences so the grid reopens at that
 * item.
 */
package com.mitavo.boysskinsforminecraft.activities;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.mikepenz.actionitembadge.library.ActionItemBadge;
import com.mitavo.boysskinsforminecraft.MyApp;
import com.mitavo.boysskinsforminecraft.R;
import com.mitavo.boysskinsforminecraft.fragments.ItemSkins;
import com.mitavo.boysskinsforminecraft.fragments.PrivacyPolicyAge;
import com.mitavo.boysskinsforminecraft.fragments.RateDialog;
import com.mitavo.boysskinsforminecraft.recycler.ItemsAdapter;
import com.mitavo.boysskinsforminecraft.utils.Constants;
import com.mitavo.boysskinsforminecraft.utils.RecyclerItemClickListener;
import com.mitavo.boysskinsforminecraft.utils.RequestPermission;
import com.yandex.metrica.YandexMetrica;

public class MainActivity extends AppCompatActivity {

    private RecyclerView mRecyclerView;
    private ItemsAdapter mAdapter;
    /**
     * Two interstitial units: showAds tries the first and falls back to the second only when the
     * first has not loaded, and each one requests a new ad after it is closed.
     */
    private InterstitialAd mInterstitialAd, mInterstitialAd2;
    private AdView mAdView;
    private MenuItem mFavoritesItem;
    /**
     * mCountAd starts at -1, so the first tap raises it to 0 (no ad) and the second to 1 (ad). Ads
     * therefore follow taps 2, 4, 6 and so on.
     */
    private int mCurrentFavorites, mCountAd = -1;
    /**
     * Favourites store: every key in this file counts as one favourite in updateBadge.
     */
    private SharedPreferences sharedPref;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(R.style.AppTheme);
        setContentView(R.layout.activity_main);

        // Restoring the counter keeps the ad cadence and the eighth-tap rating prompt from
        // restarting when the activity is recreated, for example on rotation.
        if (savedInstanceState != null) {
            mCountAd = savedInstanceState.getInt("ads");
        }
        // Firebase is initialised before acceptedAge can toggle analytics collection later in this
        // method.
        FirebaseApp.initializeApp(this);

        sharedPref = getSharedPreferences(Constants.FAVORITES_KEY, Context.MODE_PRIVATE);

        mRecyclerView = findViewById(R.id.recycler);

        // The banner is created in code and added to its container, and its adaptive size comes
        // from the screen width. It stays hidden until the listener below reports a loaded ad, so
        // no empty space is shown while it loads.
        mAdView = new AdView(this);
        mAdView.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        FrameLayout adContainerView = findViewById(R.id.frame_layout_banner);
        adContainerView.addView(mAdView);
        mAdView.setAdSize(getAdSize());
        mAdView.setVisibility(View.GONE);
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                mAdView.setVisibility(View.VISIBLE);
            }
        });
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/YYYYYYYYYY");
        // Reloading on close means the next showAds call can find an ad that is already loaded.
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                mInterstitialAd.loadAd(Constants.getAds(MainActivity.this));
            }
        });
        mInterstitialAd2 = new InterstitialAd(this);
        mInterstitialAd2.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/ZZZZZZZZZZ");
        mInterstitialAd2.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                mInterstitialAd2.loadAd(Constants.getAds(MainActivity.this));
            }
        });
        mAdapter = new ItemsAdapter();
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(Constants.MAX_SKINS + " SKINS");
        }
        int columnCount;
        // Five columns in landscape and three in portrait. A rotation recreates the activity, so
        // this runs again.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            columnCount = 5;
        } else {
            columnCount = 3;
        }
        mRecyclerView.setLayoutManager(new GridLayoutManager(this, columnCount));
        mRecyclerView.setAdapter(mAdapter);

        mRecyclerView.addOnItemTouchListener(new RecyclerItemClickListener(this, mRecyclerView, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Ignores touches that the listener could not map to an adapter item.
                if (position == RecyclerView.NO_POSITION) return;
                MyApp.getSharedPreferences().edit().putInt(Constants.CURRENT_POS, position).apply();

                // A detail fragment is added only when none is already showing, so rapid taps do
                // not stack several fragments or inflate the ad counter.
                if (getSupportFragmentManager().findFragmentByTag("full_skin") == null) {
                    ++mCountAd;
                    // Odd counter values (1, 3, 5...) trigger a delayed interstitial, which means
                    // one ad on every second opened skin.
                    if (mCountAd % 2 == 1) {
                        showAds();
                        Log.e("Should show Ads", "true");
                    } else {
                        Log.e("Should show Ads", "false");
                    }
                    // The counter reaches 7 on the eighth opened skin, starting from -1. If rating
                    // is still enabled, the rating dialog is added 3 seconds later unless the
                    // activity is finishing.
                    if (mCountAd == 7) {
                        if (MyApp.getSharedPreferences().getBoolean(Constants.RATE_ENABLED, true)) {
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (!isFinishing()) {
                                        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                                        transaction.add(new RateDialog(), "rate_us");
                                        transaction.commitAllowingStateLoss();
                                    }
                                }
                            }, 3000);
                        }
                    }
                    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                    // Adapter positions are 0-based and the fragment gets position + 1. The scroll
                    // dialog below applies the reverse conversion (number - 1).
                    transaction.add(ItemSkins.newInstance(position + 1), "full_skin");
                    transaction.commitAllowingStateLoss();
                }
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        }));

        // Position 0 is already the top of the list, so the scroll is skipped. Posting defers it
        // until the view has been laid out with its adapter.
        if (MyApp.getSharedPreferences().getInt(Constants.CURRENT_POS, 0) != 0) {
            mRecyclerView.post(new Runnable() {
                @Override
                public void run() {
                    mRecyclerView.scrollToPosition(MyApp.getSharedPreferences().getInt(Constants.CURRENT_POS, 0));
                }
            });
        }

        // Independent of the tap counter, a rating prompt is also scheduled 55 seconds after
        // creation while rating is enabled.
        if (MyApp.getSharedPreferences().getBoolean(Constants.RATE_ENABLED, true)) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!isFinishing()) {
                        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                        transaction.add(new RateDialog(), "rate_us");
                        transaction.commitAllowingStateLoss();
                    }
                }
            }, 55000);
        }
        loadConsent();
        // While the age flag is set, the age fragment is added after 500 ms, guarded by its tag
        // against duplicates. Otherwise the stored age (18 if none) is applied at once, which also
        // starts ad loading.
        if (MyApp.getSharedPreferences().getBoolean(Constants.SHOW_AGE_DIALOG, true)) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!isFinishing()) {
                        if (getSupportFragmentManager().findFragmentByTag("set_age") == null) {
                            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                            transaction.add(new PrivacyPolicyAge(), "set_age");
                            transaction.commitAllowingStateLoss();
                        }
                    }
                }
            }, 500);
        } else {
            acceptedAge(MyApp.getSharedPreferences()
                    .getInt(Constants.CURRENT_AGE, 18));
        }
    }

    /**
     * The interstitial shows after Constants.DELAY_ADS_SHOW rather than immediately. The delayed
     * check skips the ad if the activity is finishing, and it prefers the first unit over the
     * second.
     */
    public void showAds() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isFinishing()) {
                    if (mInterstitialAd != null) {
                        if (mInterstitialAd.isLoaded()) {
                            mInterstitialAd.show();
                        } else if (mInterstitialAd2 != null) {
                            if (mInterstitialAd2.isLoaded())
                                mInterstitialAd2.show();
                        }
                    }
                }
            }
        }, Constants.DELAY_ADS_SHOW);
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // Stored under the same "ads" key that onCreate reads back.
        savedInstanceState.putInt("ads", mCountAd);
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu, menu);
        // mFavoritesItem is kept so updateBadge can redraw its count whenever onStart runs, for
        // example after returning from the favourites screen.
        mFavoritesItem = menu.findItem(R.id.scroll_skin);
        updateBadge();
        ConsentInformation consentInformation = ConsentInformation.getInstance(getBaseContext());
        // The consent menu item is only made visible when the consent library reports the user as
        // located in the EEA or in an unknown location.
        if (consentInformation.isRequestLocationInEeaOrUnknown()) {
            menu.findItem(R.id.action_conset).setVisible(true);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onStart() {
        super.onStart();
        updateBadge();
    }

    public void updateBadge() {
        // A count of zero passes null as the badge value, which draws the heart icon without a
        // number. Any other count is shown on the badge.
        mCurrentFavorites = sharedPref.getAll().size();
        if (mCurrentFavorites == 0) {
            ActionItemBadge.update(this, mFavoritesItem, ContextCompat.getDrawable(this,
                    R.drawable.ic_favorite_border_black_24dp), ActionItemBadge.BadgeStyles.RED, null);
        } else {
            ActionItemBadge.update(this, mFavoritesItem, ContextCompat.getDrawable(this,
                    R.drawable.ic_favorite_border_black_24dp), ActionItemBadge.BadgeStyles.RED,
                    mCurrentFavorites);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_open) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            // Set up the input
            final EditText edittext = new EditText(this);
            // Numeric input, limited to the number of digits of the item count
            edittext.setSingleLine(true);
            edittext.setInputType(InputType.TYPE_CLASS_NUMBER);
            // Digit count of MAX_SKINS. For example, 250 gives log10 ≈ 2.398, plus 1 ≈ 3.398,
            // truncated to 3, and exactly 100 gives 2 + 1 = 3.
            int maxLength = (int) (Math.log10(Constants.MAX_SKINS) + 1);
            edittext.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
            builder.setMessage(getString(R.string.scroll_from) + " " + Constants.MAX_SKINS);
            builder.setTitle(getString(R.string.select_to));

            builder.setView(edittext);
            // Set up the buttons
            builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Empty or non-numeric input closes the dialog silently. A number above
                    // MAX_SKINS shows an "Error" toast, and a number below 1 is ignored.
                    if (edittext.getText().toString().isEmpty()) {
                        return;
                    }
                    if (!Constants.isNumeric(edittext.getText().toString())) {
                        return;
                    }
                    if (edittext.getText().toString().length() >= 1 && Integer.valueOf(edittext.getText().toString()) <= Constants.MAX_SKINS) {
                        String sText = edittext.getText().toString();
                        if (Integer.valueOf(sText) < 1) {
                            return;
                        }
                        // The entered number is 1-based, so typing 5 scrolls to index 4. That
                        // index is also saved as CURRENT_POS so the next launch restores it.
                        mRecyclerView.scrollToPosition(Integer.valueOf(sText) - 1);
                        MyApp.getSharedPreferences().edit().putInt(Constants.CURRENT_POS, Integer.valueOf(sText) - 1).apply();
                    } else {
                        Toast toast = Toast.makeText(MainActivity.this, "Error", Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                    }
                }
            });
            builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });

            builder.show();
        }
        if (item.getItemId() == R.id.scroll_skin) {
            startActivity(new Intent(this, FavoritesActivity.class));
        }
        if (item.getItemId() == R.id.action_conset) {
            // Reopens the same age fragment used at startup, with the tag check preventing a
            // second copy.
            if (getSupportFragmentManager().findFragmentByTag("set_age") == null) {
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.add(new PrivacyPolicyAge(), "set_age");
                transaction.commitAllowingStateLoss();
            }
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Maps the age to analytics switches and an ad request configuration. 0–11 and 12 disable
     * Yandex Metrica and Firebase collection and tag ads as child-directed with G (0–6), PG (7–11)
     * or T (12) ratings. 13–15 enable analytics, tag ads as under the age of consent and cap them
     * at T, and 16 and above enable analytics with an MA cap.
     */
    public void acceptedAge(int age) {
        RequestConfiguration.Builder builder = null;
        if (age >= 0 && age <= 6) {
            YandexMetrica.setLocationTracking(false);
            YandexMetrica.setStatisticsSending(this, false);
            FirebaseAnalytics.getInstance(this).setAnalyticsCollectionEnabled(false);
            builder = MobileAds.getRequestConfiguration().toBuilder()
                    .setTagForUnderAgeOfConsent(0)
                    .setTagForChildDirectedTreatment(1)
                    .setMaxAdContentRating(RequestConfiguration.MAX_AD_CONTENT_RATING_G)
                    .setTestDeviceIds(Constants.getTestDevices());
        } else if (age >= 7 && age <= 11) {
            YandexMetrica.setLocationTracking(false);
            YandexMetrica.setStatisticsSending(this, false);
            FirebaseAnalytics.getInstance(this).setAnalyticsCollectionEnabled(false);
            builder = MobileAds.getRequestConfiguration().toBuilder()
                    .setTagForUnderAgeOfConsent(0)
                    .setTagForChildDirectedTreatment(1)
                    .setMaxAdContentRating(RequestConfiguration.MAX_AD_CONTENT_RATING_PG)
                    .setTestDeviceIds(Constants.getTestDevices());
        } else if (age >= 12 && age <= 15) {
            // The 12–15 bracket splits here, so 12 is treated like the younger groups while 13–15
            // get analytics enabled.
            if (age >= 13) {
                YandexMetrica.setLocationTracking(true);
                YandexMetrica.setStatisticsSending(this, true);
                FirebaseAnalytics.getInstance(this).setAnalyticsCollectionEnabled(true);
                builder = MobileAds.getRequestConfiguration().toBuilder()
                        .setTagForUnderAgeOfConsent(1)
                        .setTagForChildDirectedTreatment(0)
                        .setMaxAdContentRating(RequestConfiguration.MAX_AD_CONTENT_RATING_T)
                        .setTestDeviceIds(Constants.getTestDevices());
            } else {
                YandexMetrica.setLocationTracking(false);
                YandexMetrica.setStatisticsSending(this, false);
                FirebaseAnalytics.getInstance(this).setAnalyticsCollectionEnabled(false);
                builder = MobileAds.getRequestConfiguration().toBuilder()
                        .setTagForUnderAgeOfConsent(0)
                        .setTagForChildDirectedTreatment(1)
                        .setMaxAdContentRating(RequestConfiguration.MAX_AD_CONTENT_RATING_T)
                        .setTestDeviceIds(Constants.getTestDevices());
            }
        } else if (age >= 16) {
            YandexMetrica.setLocationTracking(true);
            YandexMetrica.setStatisticsSending(this, true);
            FirebaseAnalytics.getInstance(this).setAnalyticsCollectionEnabled(true);
            builder = MobileAds.getRequestConfiguration().toBuilder()
                    .setTagForUnderAgeOfConsent(1)
                    .setTagForChildDirectedTreatment(0)
                    .setMaxAdContentRating(RequestConfiguration.MAX_AD_CONTENT_RATING_MA)
                    .setTestDeviceIds(Constants.getTestDevices());
        }

        // builder stays null only when no bracket matched, which happens for negative ages.
        MobileAds.setRequestConfiguration(builder != null ? builder.build() : null);

        // Loading comes after the request configuration is set, so every ad requested from here on
        // carries the age-based tags.
        loadAds();
    }

    /**
     * Requests a consent status update for the publisher ID. The callbacks do nothing, and the
     * status is read later through ConsentInformation, as in onCreateOptionsMenu.
     */
    private void loadConsent() {
        ConsentInformation consentInformation = ConsentInformation.getInstance(this);
        String[] publisherIds = {"pub-XXXXXXXXXXXXXXXX"};
        consentInformation.requestConsentInfoUpdate(publisherIds, new ConsentInfoUpdateListener() {
            @Override
            public void onConsentInfoUpdated(ConsentStatus consentStatus) {

            }

            @Override
            public void onFailedToUpdateConsentInfo(String errorDescription) {
            }
        });
    }

    /**
     * Loads the banner and both interstitials and then shows the app-open ad held by MyApp if one
     * is available. Finally, it asks for external storage write permission when that permission is
     * not yet granted.
     */
    private void loadAds() {
        mAdView.loadAd(Constants.getAds(this));
        mInterstitialAd.loadAd(Constants.getAds(this));
        mInterstitialAd2.loadAd(Constants.getAds(this));
        MyApp.getOpenAds().showAdIfAvailable(this);
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            RequestPermission.setWriteExternalPermission(this);
        }
    }

    private AdSize getAdSize() {
        // Determine the screen width (less decorations) to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        // Converts pixels to density-independent width. For example, 1080 px at density 3.0 gives
        // 360 dp, and that value is passed to the adaptive banner size.
        int adWidth = (int) (widthPixels / density);

        // Get adaptive ad size and return for setting on the ad view.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }
}
