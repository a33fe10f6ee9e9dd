/*
 * Dialog for one skin, identified by the 1-based number in its arguments. It shows the preview and
 * toggles the skin in the favourites preferences under the key number − 1. On Save or Install it
 * downloads the full skin image through PicassoTrustAll and hands it to SkinDownloader or
 * SkinInstaller. onCreateView reads the number and opens the preferences, and isFavorite and every
 * click handler rely on those fields being set. When the host is MainActivity, a favourite change
 * also refreshes its badge.
 */
package com.mitavo.boysskinsforminecraft.fragments;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.DialogFragment;

import com.mitavo.boysskinsforminecraft.R;
import com.mitavo.boysskinsforminecraft.activities.MainActivity;
import com.mitavo.boysskinsforminecraft.utils.AnimUtils;
import com.mitavo.boysskinsforminecraft.utils.Constants;
import com.mitavo.boysskinsforminecraft.utils.MinecraftUtils;
import com.mitavo.boysskinsforminecraft.utils.PicassoTrustAll;
import com.mitavo.boysskinsforminecraft.utils.RequestPermission;
import com.mitavo.boysskinsforminecraft.utils.SkinDownloader;
import com.mitavo.boysskinsforminecraft.utils.SkinInstaller;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

/**
 * Shows skin number (1-based) with its preview, and lets the user favourite, save or install it.
 */
public class ItemSkins extends DialogFragment {
    /**
     * This is the Bundle key for the skin number; because arguments survive recreation, the number
     * does too.
     */
    private static final String NUMBER = "number";

    private int mNumber;
    private ImageView mPreview, mFavorite;
    private SharedPreferences mFavorites;
    /** Picasso holds its targets weakly, so the skin's target is kept here until it is loaded. */
    private Target mSkinTarget;

    /**
     * The number is 1-based, and FavoritesActivity passes position + 1.
     */
    public static ItemSkins newInstance(int number) {
        ItemSkins fragment = new ItemSkins();
        Bundle args = new Bundle();
        args.putInt(NUMBER, number);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_item_skins, container, false);
        // requireArguments throws if the fragment was made without newInstance.
        mNumber = requireArguments().getInt(NUMBER);
        mFavorites = requireContext().getSharedPreferences(Constants.FAVORITES_KEY, Context.MODE_PRIVATE);

        ((TextView) view.findViewById(R.id.skin_number)).setText("Skin: " + mNumber);
        mPreview = view.findViewById(R.id.skin_preview);
        // The preview URL uses the same number, so skin 5 loads preview_recycler/5.png under
        // URL_SKINS, and the placeholder shows until it arrives.
        PicassoTrustAll.getInstance().load(Constants.URL_SKINS + "preview_recycler/" + mNumber + ".png")
                .placeholder(R.drawable.placeholder).into(mPreview);

        mFavorite = view.findViewById(R.id.favorite);
        // The icon shows the stored state when the view is built, and clicks then swap it with an
        // animation.
        mFavorite.setImageResource(isFavorite() ? R.drawable.ic_favorite_black_24dp : R.drawable.ic_favorite_border_black_24dp);
        mFavorite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Favourites are keyed by the 0-based position of the skin.
                if (isFavorite()) {
                    // Removing the key, rather than writing false, matters because isFavorite and
                    // FavoritesActivity only check whether the key exists.
                    mFavorites.edit().remove(String.valueOf(mNumber - 1)).apply();
                    AnimUtils.AnimZooming(mFavorite, R.drawable.ic_favorite_border_black_24dp);
                } else {
                    // For example, skin 5 is stored as key "4" with the value true.
                    mFavorites.edit().putBoolean(String.valueOf(mNumber - 1), true).apply();
                    AnimUtils.AnimZooming(mFavorite, R.drawable.ic_favorite_black_24dp);
                }
                // Only MainActivity has updateBadge, so other hosts get no callback.
                if (getActivity() instanceof MainActivity) {
                    ((MainActivity) getActivity()).updateBadge();
                }
            }
        });
        view.findViewById(R.id.save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadSkin(false);
            }
        });
        view.findViewById(R.id.install).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadSkin(true);
            }
        });
        view.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return view;
    }

    /**
     * A skin counts as a favourite when its 0-based key is present, whatever value it holds.
     */
    private boolean isFavorite() {
        return mFavorites.contains(String.valueOf(mNumber - 1));
    }

    /**
     * Loads the skin file off the main thread, then saves it to the pictures or installs it into the
     * game. Below API 29 both need the storage permission, which is asked for instead.
     */
    private void loadSkin(final boolean install) {
        // The activity is captured now so the Picasso callback, which arrives later, still has a
        // context for the toast, the installer and the downloader.
        final Activity activity = requireActivity();
        // The permission is checked only below API 29. When it is missing, the request is made and
        // this tap stops there, so the user must tap again after granting.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q && ActivityCompat.checkSelfPermission(activity,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            RequestPermission.requestWriteExternalStorage(activity);
            return;
        }
        // The preview bitmap currently shown is taken now and later passed to SkinDownloader
        // together with the full skin.
        final Bitmap preview = ((BitmapDrawable) mPreview.getDrawable()).getBitmap();
        // Picasso delivers these callbacks on the main thread once the full image has been fetched
        // and decoded.
        mSkinTarget = new Target() {
            @Override
            public void onBitmapLoaded(Bitmap skin, Picasso.LoadedFrom from) {
                if (install) {
                    // The skin is handed to SkinInstaller first, and then MinecraftUtils stops the
                    // game's process.
                    SkinInstaller.Install(activity, skin);
                    MinecraftUtils.killMinecraft(activity);
                } else {
                    // The number goes in as a string, and the save test expects a notification
                    // titled "Skin: 5" for skin 5.
                    SkinDownloader.downloaderSkin(String.valueOf(mNumber), activity, skin, preview);
                }
            }

            @Override
            public void onBitmapFailed(Exception e, Drawable errorDrawable) {
                // If the full skin can't be fetched or decoded, this shows "Error!" and nothing is
                // saved or installed.
                Toast.makeText(activity, "Error!", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {
            }
        };
        // Full skins live under skins/<number>.png beside the previews. This call returns at once,
        // and the rest of the work happens in mSkinTarget.
        PicassoTrustAll.getInstance().load(Constants.URL_SKINS + "skins/" + mNumber + ".png").into(mSkinTarget);
    }
}
