package com.mitavo.boysskinsforminecraft.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;

public class RequestPermission {

    private static final int REQUEST_WRITE_EXTERNAL_STORAGE = 1;

    public static void requestWriteExternalStorage(Context context) {
        ActivityCompat.requestPermissions(((Activity) context), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                REQUEST_WRITE_EXTERNAL_STORAGE);
    }


    public static void setWriteExternalPermission(final Activity context) {

        if (ActivityCompat.shouldShowRequestPermissionRationale(context,
                                                                Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            // Show an explanation to the user *asynchronously* -- don't block
            // this thread waiting for the user's response! After the user
            // sees the explanation, try again to request the permission.
            new AlertDialog.Builder(context).setMessage("Need Permission for WRITE_EXTERNAL_STORAGE")
                    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ActivityCompat.requestPermissions(context,
                                                              new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                              REQUEST_WRITE_EXTERNAL_STORAGE);

                        }
                    })
                    .show();
        } else {

            // No explanation needed, we can request the permission.

            ActivityCompat.requestPermissions(context,
                                              new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                              REQUEST_WRITE_EXTERNAL_STORAGE);

            // REQUEST_WRITE_EXTERNAL_STORAGE is an
            // app-defined int constant. The callback method gets the
            // result of the request.
        }
    }
}
