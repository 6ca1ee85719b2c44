/*
 * Static helpers that tell the platform media scanner about a new or changed file. They also build
 * a content URI for a file through a FileProvider whose authority is the package name followed by
 * ".provider".
 */
package com.drabenex.chat.widget;

import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v4.content.FileProvider;

import com.drabenex.utils.Logger;

import java.io.File;

public class MediaHelper {

  public static final String TAG = "MediaHelper";

  public static void informMediaChangesOnGallery(final Context context,
      final String localResource) {
    // A null path returns at once, and nothing is broadcast.
    if (localResource == null) return;
    // Every non-null path is first sent as a scan broadcast carrying the FileProvider content URI,
    // not a file URI.
    context.sendBroadcast(buildMediaScanIntent(context, localResource));

    // Below API 19, a media-mounted broadcast for the whole external storage root is also sent.
    // From API 19 on, MediaScannerConnection scans only this path and logs the result.
    if (Build.VERSION.SDK_INT < 19) {
      context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://"
          + Environment.getExternalStorageDirectory())));
    } else {
      MediaScannerConnection.scanFile(context, new String[] {localResource}, null,
          new MediaScannerConnection.OnScanCompletedListener() {
            @Override
            public void onScanCompleted(String path, Uri uri) {
              Logger.d(TAG, "Scanned with" + MediaScannerConnection.class.getSimpleName() + path
                  + ":");
            }
          });

    }
  }

  /**
   * FileProvider throws IllegalArgumentException when the file lies outside the paths configured
   * for this authority.
   */
  public static Uri makeContentURIFromFile(Context context, String localResource) {
    return FileProvider.getUriForFile(context, makeAuthorityProvider(context), new File(
        localResource));
  }

  private static Intent buildMediaScanIntent(Context context, String localResourcePath) {
    return new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, makeContentURIFromFile(context,
        localResourcePath));
  }

  private static String makeAuthorityProvider(Context context) {
    return context.getPackageName() + ".provider";
  }
}
