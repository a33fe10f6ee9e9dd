package com.mitavo.boysskinsforminecraft.fragments;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.mitavo.boysskinsforminecraft.MyApp;
import com.mitavo.boysskinsforminecraft.R;
import com.mitavo.boysskinsforminecraft.utils.Constants;

/**
 * Asks the user to rate the app. Rate opens the store page and stops further offers; Later only
 * dismisses it.
 */
public class RateDialog extends DialogFragment {

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(requireContext())
                .setTitle(R.string.rate)
                .setMessage(R.string.rate_message)
                .setPositiveButton(R.string.rate, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        MyApp.getSharedPreferences().edit().putBoolean(Constants.RATE_ENABLED, false).apply();
                        // The package name is read from the context, so the link always points at
                        // the installed application id.
                        startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("market://details?id=" + requireContext().getPackageName())));
                    }
                })
                .setNegativeButton(R.string.later, null)
                .create();
    }
}
