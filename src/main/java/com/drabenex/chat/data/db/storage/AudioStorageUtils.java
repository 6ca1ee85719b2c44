/*
 * Builds timestamped .m4a paths in an "Audios" folder under the app's media directory, and maps an
 * audio file on disk to a MediaStore content URI. Both static methods rely on StorageUtils for the
 * base directory, the folder prefix, directory creation and the timestamp.
 */
package com.drabenex.chat.data.db.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.drabenex.chat.data.db.storage.exception.CreateDirStorageException;

import java.io.File;

public class AudioStorageUtils extends StorageUtils {
    public static final String TAG = "AudioStorageUtils";

    public static String getFileName(Context context) throws CreateDirStorageException {
        // getPlaychatDir already ends with a separator, so for a package whose last segment is
        // chat the result reads <base>/Chat Audios/.
        String baseDirectory = getPlaychatDir(context) + getMediaFolderPrefix(context) + " Audios" + File.separator;

        // checkDir confirms or creates the folder, and if creation fails its
        // CreateDirStorageException reaches the caller.
        if (StorageUtils.checkDir(baseDirectory)) {
            String timeStamp = StorageUtils.getTimeStamp();

            return baseDirectory + timeStamp + ".m4a";
        }

        return null;
    }

    public static Uri getAudioContentUri(Context context, File audioFile) {
        String filePath = audioFile.getAbsolutePath();
        Cursor cursor = context.getContentResolver().query(
                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Audio.Media._ID},
                MediaStore.Audio.Media.DATA + "=? ",
                new String[]{filePath},
                null
        );
        Uri audioWhatsapp = null;
        if (cursor != null && cursor.moveToFirst()) {
            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media._ID));
            cursor.close();
            Uri baseUri = Uri.parse("content://media/external/audio/media");
            audioWhatsapp = Uri.withAppendedPath(baseUri, String.valueOf(id));
        } else {
            if (cursor != null) {
                cursor.close();
            }
            // Without a matching row, a new row is inserted only when the file exists, so a
            // missing file leaves the result null.
            if (audioFile.exists()) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Audio.Media.DATA, filePath);

                audioWhatsapp = context.getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
            }
        }
        return audioWhatsapp;

    }
}
