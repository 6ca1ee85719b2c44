/*
 * Caches, decodes, encodes and registers JPEG images. storeInCache shrinks a bitmap to fit a
 * bounding box and writes it under a timestamped name in the app cache. loadBitmap decodes a file
 * with power-of-two subsampling and EXIF rotation. encodeBase64 and decodeBase64 move JPEG bytes
 * to and from Base64 text, and getImageContentUri finds or inserts the MediaStore row for a file,
 * with paths built by the StorageUtils helpers.
 */
package com.drabenex.chat.data.db.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Base64;

import com.drabenex.chat.data.db.storage.exception.CreateDirStorageException;
import com.drabenex.chat.data.db.storage.exception.NoSpaceException;
import com.drabenex.utils.Logger;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.AbstractMap;

public class ImageStorageUtils extends StorageUtils {
    public static final String TAG = "ImageStorageUtils";

    public static String getCacheFileName(Context context) throws CreateDirStorageException {
        String baseDirectory = getPlaychatCacheDir(context);
        if (StorageUtils.checkDir(baseDirectory)) {
            String timeStamp = getTimeStamp();
            // getPlaychatCacheDir returns a path with no trailing separator, so one is added here,
            // unlike in getFileName.
            return baseDirectory + File.separator + timeStamp + ".jpg";
        }
        return null;
    }

    public static AbstractMap.SimpleEntry<String, Bitmap> storeInCache(Bitmap bmPhoto, Context context, int quality, int maxWidth, int maxHeight) {
        // Both parts of the entry stay null if any step below throws, so callers see (null, null)
        // on failure.
        AbstractMap.SimpleEntry<String,Bitmap> toReturn = new AbstractMap.SimpleEntry<String, Bitmap>(null, null);
        try {
            String filename = getCacheFileName(context);
            int photoWith = bmPhoto.getWidth();
            int photoHeight = bmPhoto.getHeight();

            float widthRatio = maxWidth / (float) photoWith;
            float heightRatio = maxHeight / (float) photoHeight;
            // The smaller ratio keeps the aspect ratio. For example, 2000x1000 into 800x800 gives
            // ratios 0.4 and 0.8, so 0.4 is used and the result is 800x400.
            float ratio = Math.min(widthRatio, heightRatio);

            // A bitmap already within both limits is compressed unchanged, and the same bitmap
            // object is returned in the entry.
            if ((photoWith <= maxWidth) && (photoHeight <= maxHeight)) {
                try (FileOutputStream out = new FileOutputStream(filename)) {
                    bmPhoto.compress(Bitmap.CompressFormat.JPEG, quality, out);
                }
                toReturn = new AbstractMap.SimpleEntry<String, Bitmap>(filename, bmPhoto);
            }
            else {
                Bitmap scaled = Bitmap.createScaledBitmap(bmPhoto, (int)(photoWith*ratio), (int)(photoHeight*ratio), true);
                try (FileOutputStream out = new FileOutputStream(filename)) {
                    scaled.compress(Bitmap.CompressFormat.JPEG, quality, out);
                }
                toReturn = new AbstractMap.SimpleEntry<String, Bitmap>(filename, scaled);
            }

        } catch (Exception e) {
            Logger.e(TAG, "Store in cache", e);
            e.printStackTrace();
        }

        return toReturn;
    }

    public static Bitmap loadBitmap(String imageFileUri, float reqWidth, float reqHeight) {

        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first decode pass fills only the outWidth and outHeight fields of options and reads
        // no pixels.
        options.inJustDecodeBounds = true;

        try {
            BitmapFactory.decodeFile(imageFileUri, options);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        int width = options.outWidth;
        int height = options.outHeight;
        int inSampleSize = 1;

        // The sample size doubles while both sides still exceed the requested size. For example,
        // 4000x3000 with a 1000x1000 request goes 1, 2, 4 and stops because 1000 is not above
        // 1000, so the decode is about 1000x750.
        while ((width / inSampleSize) > reqWidth && (height / inSampleSize) > reqHeight) {
            inSampleSize *= 2;
        }

        options.inJustDecodeBounds = false;
        options.inSampleSize = inSampleSize;

        Bitmap toReturn = null;
        Matrix matrix = null;

        try {
            ExifInterface exifInterface = new ExifInterface(imageFileUri);
            // A missing orientation defaults to 1, which leaves the matrix as identity.
            // Orientation values other than the three rotations also pass through without
            // rotation.
            int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, 1);

            matrix = new Matrix();
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    matrix.postRotate(90);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    matrix.postRotate(180);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    matrix.postRotate(270);
                    break;
            }
        } catch (Exception e) {
            // If reading EXIF throws before the matrix is assigned, matrix stays null and the
            // image is decoded without rotation.
            Logger.d(TAG, e.getMessage(), e);
        }

        try {
            toReturn = BitmapFactory.decodeFile(imageFileUri, options);

            // The crop size is the original bounds divided by the sample size, and the matrix is
            // applied to that region with filtering.
            if (toReturn != null && matrix != null)
                toReturn = Bitmap.createBitmap(toReturn, 0, 0, width / inSampleSize, height / inSampleSize, matrix, true);
        } catch (Exception e) {
            Logger.e(TAG, e.getMessage(), e);
        }

        // Null is returned when decoding yields nothing or throws.
        return toReturn;

    }

    public static String getFileName(Context context) throws CreateDirStorageException {
        // Uses the same layout as the audio and video helpers, ending in an " Images" folder.
        String baseDirectory = getPlaychatDir(context) + getMediaFolderPrefix(context) + " Images" + File.separator;

        if (StorageUtils.checkDir(baseDirectory)) {
            String timeStamp = StorageUtils.getTimeStamp();

            return baseDirectory + timeStamp + ".jpg";
        }

        return null;
    }

    public static String encodeBase64(Bitmap bm) {
        if (bm == null)
            return null;

        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // Encodes at a fixed JPEG quality of 50, so each encode and decode round trip loses detail
        // again.
        bm.compress(Bitmap.CompressFormat.JPEG, 50, stream);
        byte[] byteArray = stream.toByteArray();

        return Base64.encodeToString(byteArray, Base64.DEFAULT);
    }

    public static void decodeBase64(String fileName, String image64) throws NoSpaceException {
        if (image64 != null) {
            FileOutputStream fos = null;
            try {
                // The stream opens in append mode, so decoding into an existing file adds the
                // bytes after its current content.
                fos = new FileOutputStream(new File(fileName), true);
                fos.write(Base64.decode(image64, Base64.DEFAULT));

                fos.flush();
                fos.close();
            } catch (IOException e) {
                // Any IOException, from opening or from writing, is reported as NoSpaceException.
                // Other errors, such as malformed Base64 text, are only printed.
                throw new NoSpaceException(e.getMessage());
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException ignored) {
                    }
                }
            }
        }
    }

    public static Uri getImageContentUri(Context context, File imageFile) {
        String filePath = imageFile.getAbsolutePath();
        Cursor cursor = context.getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID},
                MediaStore.Images.Media.DATA + "=? ",
                new String[]{filePath},
                null
        );
        Uri imageWhatsapp = null;
        if (cursor != null && cursor.moveToFirst()) {
            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media._ID));
            cursor.close();
            Uri baseUri = Uri.parse("content://media/external/images/media");
            imageWhatsapp = Uri.withAppendedPath(baseUri, String.valueOf(id));
        } else {
            if (cursor != null)
                cursor.close();
            if (imageFile.exists()) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DATA, filePath);

                imageWhatsapp = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            }
        }
        return imageWhatsapp;
    }

}
