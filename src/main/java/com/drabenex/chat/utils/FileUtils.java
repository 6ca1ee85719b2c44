/*
 * Turns a shared URI into a readable local file path. File URIs are used as they are. For content
 * URIs the code first asks the provider for a file path, and if there is none it copies the data
 * into the cache directory. A name-based check tells whether a path is an image.
 */
package com.drabenex.chat.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLConnection;

/**
 * File helpers for what other apps share into the chat.
 */
public class FileUtils {

    /**
     * The local path of a shared file. A content URI without a file behind it is copied into the
     * app's cache first.
     */
    public static String getPath(Context context, Uri uri) throws IOException {
        // A file URI already holds the path, so the provider is not queried.
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        String path = null;
        Cursor cursor = null;
        try {
            // Asks only for the DATA column; many providers have no real file behind it and leave
            // it empty or leave it out.
            cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                // A negative index means the provider did not return the column, so path stays
                // null and the content is copied.
                if (index >= 0) {
                    path = cursor.getString(index);
                }
            }
        } catch (RuntimeException e) {
            path = null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // The path is used only if that file can actually be read here; otherwise the content
        // stream is copied.
        if (path != null && new File(path).canRead()) {
            return path;
        }
        return copyToCache(context, uri);
    }

    private static String copyToCache(Context context, Uri uri) throws IOException {
        String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(context.getContentResolver().getType(uri));
        // The name is "share_" plus the current time in milliseconds plus the extension, e.g.
        // "share_<millis>.jpg" for image/jpeg, or no extension when the type has none.
        File file = new File(context.getCacheDir(), "share_" + System.currentTimeMillis() + (extension != null ? "." + extension : ""));
        InputStream input = context.getContentResolver().openInputStream(uri);
        // openInputStream can return null, and this becomes an IOException for the caller.
        if (input == null) {
            throw new IOException("Cannot open " + uri);
        }
        OutputStream output;
        try {
            output = new FileOutputStream(file);
        } catch (IOException e) {
            input.close();
            throw e;
        }
        try {
            byte[] buffer = new byte[8192];
            int count;
            // Copies 8 KB at a time until read returns -1 at the end of the stream.
            while ((count = input.read(buffer)) != -1) {
                output.write(buffer, 0, count);
            }
        } finally {
            input.close();
            output.close();
        }
        return file.getAbsolutePath();
    }

    /**
     * Decided by the file name's extension.
     */
    public static boolean isImage(String path) {
        // Looks only at the name, never at the content: "a.jpg" gives image/jpeg and so true; a
        // name with no known extension gives null and so false.
        String type = URLConnection.guessContentTypeFromName(path);
        return type != null && type.startsWith("image/");
    }
}
