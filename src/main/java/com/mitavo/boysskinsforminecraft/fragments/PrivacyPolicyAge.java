/*
 * Shows the age and consent dialog. Confirm requires a non-empty age, stores it together with
 * SHOW_AGE_DIALOG set to false, and records the personalised or non-personalised choice with the
 * ads consent library. It then passes the age to MainActivity before closing. Empty input shows a
 * toast and leaves the dialog open.
 */
package com.mitavo.boysskinsforminecraft.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.mitavo.boysskinsforminecraft.MyApp;
import com.mitavo.boysskinsforminecraft.R;
import com.mitavo.boysskinsforminecraft.activities.MainActivity;
import com.mitavo.boysskinsforminecraft.utils.Constants;

/**
 * Explains that the app shows ads, and asks the user's age and whether the ads may be personalised.
 */
public class PrivacyPolicyAge extends DialogFragment {

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_privacy_policy_age, container, false);
        final EditText age = view.findViewById(R.id.age);
        final CheckBox personalized = view.findViewById(R.id.personalized);
        view.findViewById(R.id.confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only empty text is rejected here, with a toast, and the click returns without
                // storing anything.
                if (age.getText().toString().isEmpty()) {
                    Toast.makeText(requireContext(), R.string.enter_age, Toast.LENGTH_SHORT).show();
                    return;
                }
                // parseInt throws NumberFormatException on any non-digit text or on a value above
                // Integer.MAX_VALUE.
                int currentAge = Integer.parseInt(age.getText().toString());
                // The age and the flag go in one editor and one apply, so they are written
                // together.
                MyApp.getSharedPreferences().edit().putInt(Constants.CURRENT_AGE, currentAge)
                        .putBoolean(Constants.SHOW_AGE_DIALOG, false).apply();
                // The consent status is set first: the ads that acceptedAge() loads read it.
                ConsentInformation.getInstance(requireContext()).setConsentStatus(personalized.isChecked()
                        ? ConsentStatus.PERSONALIZED : ConsentStatus.NON_PERSONALIZED);
                // Only a MainActivity host is told the age, but the values are stored whatever the
                // host is.
                if (getActivity() instanceof MainActivity) {
                    ((MainActivity) getActivity()).acceptedAge(currentAge);
                }
                // dismiss runs only after everything is stored, so an empty age keeps the dialog
                // on screen.
                dismiss();
            }
        });
        return view;
    }
}
