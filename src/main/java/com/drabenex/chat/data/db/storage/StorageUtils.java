/*
 * Shared static helpers for media storage: choosing the base directory on external storage or in
 * the cache, naming folders after the package, creating directories, timestamping file names, and
 * deleting files along with their MediaStore image rows. Subclasses combine getPlaychatDir,
 * getMediaFolderPrefix, checkDir and getTimeStamp into full paths.
 */
package com.drabenex.chat.data.db.storage;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import com.drabenex.chat.data.db.storage.exception.CreateDirStorageException;
import com.drabenex.utils.Logger;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class StorageUtils {
    private static final String DIR_ROOT = "drabenex" + File.separator;

    protected static String getMediaFolderPrefix(Context context) {
        String packageName = context.getPackageName();
        // The suffixes are removed wherever they occur, so com.example.chat.lite and
        // com.example.chat.pro both give Chat once the last segment is capitalised.
        packageName = packageName.replace(".lite", "");
        packageName = packageName.replace(".pro", "");

        String[] tokens = packageName.split("\\.");
        return tokens[tokens.length - 1].substring(0, 1).toUpperCase() + tokens[tokens.length - 1].substring(1);
    }

    public static String getPlaychatDir(Context context) throws CreateDirStorageException {

        String state = Environment.getExternalStorageState();
        // With external storage mounted, the path is the external root, then DIR_ROOT, then the
        // package name and a separator. Otherwise it falls back to the cache directory. Both forms
        // end in a separator.
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            String baseDirectory = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + DIR_ROOT + context.getPackageName() + File.separator;
            return baseDirectory;
        }

        Logger.d("StorageUtils", "External storage is not mounted READ/WRITE.");

        String baseDirectory = getPlaychatCacheDir(context) + File.separator;
        return baseDirectory;
    }

    protected static String getPlaychatCacheDir(Context context) throws CreateDirStorageException {
        return context.getCacheDir().getAbsolutePath();
    }

    public static void deleteFile(Context ctx, String fullPath) {
        File fileToDelete = new File(fullPath);
        // A missing file is ignored and a failed delete is only printed. The MediaStore cleanup
        // and the rescan run only after a successful delete.
        if (fileToDelete.exists()) {
            if (fileToDelete.delete()) {
                System.out.println("file Deleted :" + fullPath);
                deleteFromDatabase(ctx, fileToDelete);

                // Below API 19, the whole external storage is rescanned through a broadcast. Newer
                // versions scan only the deleted path.
                if (Build.VERSION.SDK_INT < 19) {
                    ctx.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + Environment.getExternalStorageDirectory())));
                } else {
                    MediaScannerConnection.scanFile(ctx, new String[]{fileToDelete.getAbsolutePath()}, null, new MediaScannerConnection.OnScanCompletedListener() {
                        @Override
                        public void onScanCompleted(String path, Uri uri) {
                            Logger.d("ExternalStorage", "Scanned " + path + ":");
                        }
                    });
                }
            } else {
                System.out.println("file not Deleted :" + fullPath);
            }
        }
    }

    public static void deleteFromDatabase(Context context, File file) {
        Uri picturesURI = MediaStore.Images.Media.getContentUri("external");
        ContentResolver resolver = context.getContentResolver();
        // Only the images collection is touched, matching rows whose DATA column is LIKE the file
        // path.
        resolver.delete(picturesURI, MediaStore.MediaColumns.DATA + " LIKE ?", new String[]{file.getPath()});
    }

    protected static boolean checkDir(String baseDirectory) throws CreateDirStorageException {
        File base = new File(baseDirectory);

        // An existing path counts as present. Otherwise mkdirs creates it along with any parents,
        // and the method either returns true or throws.
        if (base.exists()) {
            return true;
        }

        if (!base.mkdirs()) {
            Logger.d("StorageUtils", "failed to create directory");
            throw new CreateDirStorageException("Failed to create directory");
        }

        return true;
    }

    protected static String getTimeStamp() {
        // The timestamp has millisecond precision in the default time zone, so names made within
        // the same millisecond coincide.
        return new SimpleDateFormat("yyyyMMdd_HHmmss_SSS").format(new Date());
    }
}
