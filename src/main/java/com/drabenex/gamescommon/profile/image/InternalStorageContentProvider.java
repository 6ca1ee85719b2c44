package com.drabenex.gamescommon.profile.image;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Lets the camera write the profile photo into the app's internal cache when there is no external
 * storage. The file is the one ChangeImageDialog created last (temp_photo_[timestamp].jpg).
 * Subclasses name the authority they are declared with in the manifest.
 */
public abstract class InternalStorageContentProvider extends ContentProvider {

    /**
     * Set when the provider is created, from the subclass's authority.
     */
    public static Uri CONTENT_URI;

    protected abstract String getAuthority();

    @Override
    public boolean onCreate() {
        CONTENT_URI = Uri.parse("content://" + getAuthority() + "/");
        return true;
    }

    private File getPhotoFile() {
        Context context = getContext();
        String timeStamp = context.getSharedPreferences(ChangeImageDialog.class.getName(), Context.MODE_PRIVATE)
                .getString("timestamp", "");
        return new File(context.getCacheDir(), "temp_photo_" + timeStamp + ".jpg");
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        return ParcelFileDescriptor.open(getPhotoFile(), ParcelFileDescriptor.parseMode(mode));
    }

    @Override
    public String getType(Uri uri) {
        return "image/jpeg";
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
