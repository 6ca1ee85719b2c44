/*
 * Builds timestamped .mp4 paths in a "Videos" folder under the app's media directory, checks a
 * video file's size before use, and maps a video file to a MediaStore content URI. It uses the
 * StorageUtils helpers for directories and timestamps.
 */
package com.drabenex.chat.data.db.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.drabenex.chat.data.db.storage.exception.CreateDirStorageException;

import java.io.File;

public class VideoStorageUtils extends StorageUtils {

    public final static String TAG = "VideoStorageUtils";

    public static String getFileName(Context context) throws CreateDirStorageException {
        String baseDirectory = getPlaychatDir(context) + getMediaFolderPrefix(context) + " Videos" + File.separator;

        // A failure to create the folder surfaces as CreateDirStorageException from checkDir.
        if (checkDir(baseDirectory)) {
            String timeStamp = getTimeStamp();

            return baseDirectory + timeStamp + ".mp4";
        }

        return null;
    }

    public static boolean validateVideo(String pathFile) {
        File file = new File(pathFile);
        final long SIZE_MAX = 20000000L;
        // File.length returns 0 for a missing file, so missing and empty files both fail. Sizes up
        // to and including 20,000,000 bytes pass, while 20,000,001 does not.
        long sizeLong = file.length();

        if (sizeLong == 0 || sizeLong > SIZE_MAX) {
            return false;
        }
        return true;
    }

    public static Uri getVideoContentUri(Context context, File videoFile) {
        String filePath = videoFile.getAbsolutePath();
        Cursor cursor = context.getContentResolver().query(
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Video.Media._ID},
                MediaStore.Video.Media.DATA + "=? ",
                new String[]{filePath},
                null
        );
        Uri videoWhatsapp = null;
        if (cursor != null && cursor.moveToFirst()) {
            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media._ID));
            cursor.close();
            Uri baseUri = Uri.parse("content://media/external/video/media");
            videoWhatsapp = Uri.withAppendedPath(baseUri, String.valueOf(id));
        } else {
            if (cursor != null) {
                cursor.close();
            }
            if (videoFile.exists()) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Video.Media.DATA, filePath);

                videoWhatsapp = context.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
            }
        }
        return videoWhatsapp;

    }
}
