/*
 * Saves a skin bitmap as a PNG in a "Mitavo Boys Skins" folder under the shared Pictures directory
 * and reports progress through notifications. downloaderSkin starts a downloadTask, which works in
 * three steps. onPreExecute posts a progress notification. doInBackground writes the image through
 * MediaStore on Android 10 and later, or straight to a file before that. onPostExecute either
 * replaces the progress notification with one that opens the saved image, or cancels it and shows
 * an error. The task's uri field carries the outcome from the background step to the main thread,
 * and null means nothing was saved. SkinInstaller also uses writePng.
 */
package com.mitavo.boysskinsforminecraft.utils;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;
import androidx.core.content.FileProvider;

import com.mitavo.boysskinsforminecraft.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class SkinDownloader {

    /**
     * Subfolder of Pictures used by both save paths; on the MediaStore path it becomes the tail of
     * RELATIVE_PATH.
     */
    private static final String FOLDER_NAME = "Mitavo Boys Skins";

    /**
     * Notification channel id; onPreExecute and setNotificationDownload each register the channel
     * under it before posting, on Android 8 and later.
     */
    private static final String CHANNEL = "boys_skins_for_minecraft_mitavo";
    /**
     * The progress and completion notifications share this id, so the completion one replaces the
     * progress one in place, and cancel in onPostExecute removes it.
     */
    private static final int NOTIFICATION_ID = 7569;

    /**
     * Runs on the thread pool executor, so several saves can run at once instead of queueing on
     * AsyncTask's serial default. skin is the bitmap that gets written, while icon only becomes
     * the completion notification's large icon.
     */
    public static void downloaderSkin(String name, Context ctx, Bitmap skin, Bitmap icon) {
        new downloadTask(name, ctx, icon).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, skin);
    }

    /**
     * Writes the bitmap as a PNG and closes the stream, also when writing fails. PNG is lossless,
     * so the quality value 100 has no effect.
     */
    static void writePng(Bitmap bitmap, OutputStream stream) throws IOException {
        try {
            // compress reports an encoding failure by returning false rather than throwing, so it
            // is turned into an IOException that callers handle like any other write error.
            if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream)) throw new IOException("The PNG was not written");
            stream.flush();
        } finally {
            stream.close();
        }
    }

    /**
     * Builds the completion notification. Tapping it opens outputUri with ACTION_VIEW, and the
     * read grant lets the viewing app open a content uri that this app owns.
     */
    private static void setNotificationDownload(Bitmap icon, String name, Uri outputUri, Context ctx){
        Intent intent = new Intent();
        intent.setAction(android.content.Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(outputUri);
        // FLAG_CANCEL_CURRENT drops any earlier PendingIntent with request code 0, so the
        // notification carries the newly saved image's uri rather than an older one.
        PendingIntent pendingIntent = PendingIntent.getActivity(ctx, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        NotificationManager manager = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist only from API 26, and NotificationCompat ignores the channel id below
        // that.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            NotificationChannel channel = new NotificationChannel(CHANNEL, ctx.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT);
            // A null sound keeps the channel silent for both the progress and completion
            // notifications.
            channel.setSound(null, null);
            manager.createNotificationChannel(channel);
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(ctx, CHANNEL);
        builder.setContentIntent(pendingIntent)
                .setSmallIcon(android.R.drawable.stat_sys_download_done)
                .setLargeIcon(icon)
                .setWhen(System.currentTimeMillis())
                .setAutoCancel(true)
                .setContentTitle("Skin: " + name)
                .setContentText(ctx.getString(R.string.skin_download));
        Toast.makeText(ctx, R.string.downloaded, Toast.LENGTH_SHORT).show();
        manager.notify(NOTIFICATION_ID, builder.build());
    }

    /**
     * Posts a progress notification, writes the PNG off the main thread, then posts the completion
     * notification, or shows the error, on the main thread.
     */
    static class downloadTask extends AsyncTask<Bitmap, Void, Bitmap>{

        private String name;
        private Context mContext;
        /**
         * Set in doInBackground and read in onPostExecute; null signals that nothing was saved.
         */
        private Uri uri;
        /**
         * Passed through doInBackground's return value to become the completion notification's
         * large icon.
         */
        private Bitmap preview;

        downloadTask(String name, Context ctx, Bitmap icon){
            this.name = name;
            mContext = ctx;
            preview = icon;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            NotificationCompat.Builder pendingBuilder = new NotificationCompat.Builder(mContext, CHANNEL);
            NotificationManager manager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
                NotificationChannel channel = new NotificationChannel(CHANNEL, mContext.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT);
                channel.setSound(null, null);
                manager.createNotificationChannel(channel);
            }
            // The placeholder is decoded from resources on the main thread on every save, because
            // the real icon is shown only on completion.
            pendingBuilder.setSmallIcon(android.R.drawable.stat_sys_download)
                    .setLargeIcon(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.placeholder))
                    .setWhen(System.currentTimeMillis())
                    .setAutoCancel(true)
                    .setContentTitle("Skin: " + name)
                    .setContentText(mContext.getString(R.string.skin_downloading) + "...");
            manager.notify(NOTIFICATION_ID, pendingBuilder.build());
        }

        @Override
        protected Bitmap doInBackground(Bitmap... skins) {

            // From Android 10 the image goes into the shared image collection through MediaStore.
            // Older versions write the file directly and then ask the media scanner to index it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // A single timestamp feeds all three date columns. DATE_ADDED and DATE_MODIFIED
                // take seconds and DATE_TAKEN milliseconds, so 5,500 ms stores 5, 5 and 5500.
                long current = System.currentTimeMillis();

                ContentValues values = new ContentValues();
                // The display name carries the time down to milliseconds, so repeated saves of the
                // same skin are told apart by time rather than by the skin name. Locale.US keeps
                // the digits ASCII.
                SimpleDateFormat s = new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US);
                String format = s.format(new Date());

                values.put(MediaStore.Images.ImageColumns.TITLE, "SKIN: " + name);
                values.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, "SKIN_" + format + ".png");
                values.put(MediaStore.Images.ImageColumns.DESCRIPTION, "Boys Skins from Mitavo");
                values.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/png");
                values.put(MediaStore.Images.ImageColumns.DATE_ADDED, (current / 1000));
                values.put(MediaStore.Images.ImageColumns.DATE_MODIFIED, (current / 1000));
                values.put(MediaStore.Images.ImageColumns.DATE_TAKEN, current);
                values.put(MediaStore.Images.ImageColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + File.separator + FOLDER_NAME);
                // IS_PENDING 1 hides the new entry from other apps while its bytes are written.
                // The finally block below clears the flag once they are. An entry that could not
                // be opened or written is deleted instead, and its null uri makes onPostExecute
                // show the error.
                values.put(MediaStore.Images.ImageColumns.IS_PENDING, 1);
                ContentResolver cr = mContext.getContentResolver();
                // insert returns null when the entry cannot be created, and that case takes the
                // same error path as a stream that cannot be opened.
                uri = cr.insert(MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY), values);
                OutputStream stream = null;
                try {
                    if (uri != null) stream = cr.openOutputStream(uri);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                if (stream == null) {
                    if (uri != null) cr.delete(uri, null, null);
                    uri = null;
                    // The icon is still returned; only the null uri sends onPostExecute to the
                    // error path.
                    return preview;
                }
                try {
                    // skins[0] is the bitmap handed to executeOnExecutor, and any further bitmaps
                    // are ignored.
                    writePng(skins[0], stream);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                    cr.delete(uri, null, null);
                    uri = null;
                } finally {
                    // The earlier columns are cleared so the update changes IS_PENDING and nothing
                    // else.
                    values.clear();
                    values.put(MediaStore.Images.Media.IS_PENDING, 0);
                    if (uri != null) cr.update(uri, values, null, null);
                }
            }else {
                File pictures = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath());
                File folder;

                // If a folder cannot be made, opening the file below throws FileNotFoundException,
                // which is caught at the end and leaves uri null, so the error is shown.
                if (!pictures.exists()) {
                    pictures.mkdir();
                }

                folder = new File(pictures, FOLDER_NAME);
                if (!folder.exists()) {
                    folder.mkdir();
                }
                // The file is named after the skin, so saving the same skin again overwrites the
                // earlier file instead of adding a new one.
                File pictureFile = new File(folder, name + ".png");
                if (pictureFile.exists()) {
                    // Remove the existing MediaStore entry before the file is overwritten
                    try {
                        String[] projection = new String[]{MediaStore.Images.Media._ID};

                        // Entries are matched on the absolute file path stored in the DATA column,
                        // and only the first match is deleted.
                        String selection = MediaStore.Images.Media.DATA + " = ?";
                        String[] selectionArgs = new String[]{pictureFile.getAbsolutePath()};

                        Uri queryUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

                        ContentResolver contentResolver = mContext.getContentResolver();

                        Cursor cursor = contentResolver.query(queryUri, projection, selection, selectionArgs, null);

                        if (cursor.moveToFirst()) {
                            long id = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID));
                            Uri deleteUri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
                            contentResolver.delete(deleteUri, null, null);
                        }
                        cursor.close();
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    }
                }
                try {
                    OutputStream fOutputStream = new FileOutputStream(pictureFile);

                    try {
                        writePng(skins[0], fOutputStream);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                        pictureFile.delete();
                    } finally {
                        // A file that could not be written was deleted, and its null uri makes
                        // onPostExecute show the error. Otherwise the notification intent opens it.
                        uri = pictureFile.exists() ? FileProvider.getUriForFile(mContext, "com.mitavo.boysskinsforminecraft.provider", pictureFile) : null;
                    }
                    // The scan registers the written file with MediaStore so gallery apps can list
                    // it; the callback only logs the path and the uri it received.
                    MediaScannerConnection.scanFile(mContext,
                            new String[]{pictureFile.getAbsolutePath()}, null,
                            new MediaScannerConnection.OnScanCompletedListener() {
                                @Override
                                public void onScanCompleted(String path, Uri uri) {
                                    Log.i("ExternalStorage", "Scanned " + path + ":");
                                    Log.i("ExternalStorage", "-> uri=" + uri);
                                }
                            });
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
            }
            return preview;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            if (uri == null) {
                // Nothing was saved: the progress notification goes and the error is shown.
                ((NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(NOTIFICATION_ID);
                Toast.makeText(mContext, "Error!", Toast.LENGTH_SHORT).show();
                return;
            }
            // bitmap is the preview icon that doInBackground returned, and uri holds the saved
            // image for the tap intent.
            setNotificationDownload(bitmap, name, uri, mContext);
        }
    }

}
