/*
 * Offers a dialog that lists every gallery app able to pick an image and, unless disabled, every
 * camera app, then starts the chosen one and turns its result into an image file. buildDialog must
 * run first: it stores the fragment, listener and flags and builds the AlertDialog that show()
 * opens after choosing the temp file paths. The host fragment launches the activities and the
 * permission request, so it must forward onActivityResult and onRequestPermissionsResult here.
 * Gallery results are copied into mFileTemp and camera results are written there directly; either
 * goes to the listener or to the crop hook.
 */
package com.drabenex.gamescommon.profile.image;

import android.Manifest.permission;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.drabenex.gamescommon.R;
import com.drabenex.utils.Logger;

import java.io.Closeable;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Base dialog for picking images
 */
public class ChangeImageDialog implements ActivityCompat.OnRequestPermissionsResultCallback {

    /**
     * Request codes passed to startActivityForResult and matched in onActivityResult to tell which
     * activity returned; the crop request is left to the startCropImage hook.
     */
    private static final int REQUEST_CODE_GALLERY = 272;
    private static final int REQUEST_CODE_CAMERA = 528;
    private static final int REQUEST_CODE_CROP = 784;

    private AlertDialog mDialog;
    protected Fragment mFragment;
    /**
     * Timestamped target file: the camera writes into it and gallery content is copied into it.
     * show() sets it through createFile, and reloadFile rebuilds it when it is null.
     */
    protected File mFileTemp;
    /**
     * Fixed-name companion file in the same cache directory; the profile subclass uploads it
     * instead of mFileTemp when cropping is on, and deletes both files afterwards.
     */
    protected File mBase64FileTemp;
    protected OnChangeImageFinishListener mListener;
    /**
     * When true, camera and gallery results go to startCropImage instead of straight to the
     * listener.
     */
    protected boolean mCropImage = false;
    /**
     * Item last clicked, kept so onRequestPermissionsResult can open the same gallery app once
     * access is granted.
     */
    private ListItem mSelectedItem;
    /**
     * When false, loadListItem leaves camera apps out of the list.
     */
    protected boolean mCamera = true;

    /**
     * Same as the three-argument overload with cropping off; the call goes through dynamic
     * dispatch, so a subclass override of that overload runs.
     */
    public void buildDialog(Fragment fragment, OnChangeImageFinishListener listener) {
        buildDialog(fragment, listener, false);
    }

    public void buildDialog(Fragment fragment, OnChangeImageFinishListener listener, boolean cropImage) {
        buildDialog(fragment, listener, cropImage, true);
    }

    /**
     * Must be called before show(), which uses the dialog built here; the fragment must be
     * attached, since its activity supplies the package manager, adapter and dialog context.
     */
    public void buildDialog(Fragment fragment, OnChangeImageFinishListener listener, boolean cropImage, boolean camera) {
        mFragment = fragment;
        mListener = listener;
        mCropImage = cropImage;
        mCamera = camera;

        // The same list backs the adapter and the click handler, so the clicked position indexes
        // directly into it.
        final List<ListItem> lst = loadListItem(fragment.getActivity());
        PickAdapter adapter = new PickAdapter(fragment.getActivity(),
                android.R.layout.select_dialog_item, android.R.id.text1, lst);

        AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getActivity());
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {

            }
        });
        builder.setAdapter(adapter, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int item) {
                // The chooser is closed before another activity or a permission prompt starts.
                dialog.dismiss();
                onClickOption(lst.get(item));
            }
        });

        mDialog = builder.create();
    }

    /**
     * Gallery apps come first in resolver order, followed by camera apps when mCamera is set. Each
     * entry keeps its package and activity class name so the exact app can be started later, and
     * subclasses may append entries after calling this.
     */
    protected List<ListItem> loadListItem(Context context) {
        Intent galeryIntent = new Intent(Intent.ACTION_PICK);
        galeryIntent.setType("image/*");

        PackageManager packageManager = context.getPackageManager();

        List<ResolveInfo> list = packageManager.queryIntentActivities(galeryIntent, 0);
        List<ListItem> lst = new ArrayList<ListItem>();
        for (ResolveInfo info : list) {
            lst.add(new ListItem(PickImageType.APP, info.loadLabel(packageManager).toString(), info
                    .loadIcon(packageManager), info.activityInfo.packageName, info.activityInfo.name));
        }

        // MATCH_DEFAULT_ONLY keeps camera activities that accept an implicit capture intent, which
        // is what getImageFromCamera sends, since it sets no component.
        if (mCamera) {
            List<ResolveInfo> cameralist = packageManager.queryIntentActivities(
                    new Intent(MediaStore.ACTION_IMAGE_CAPTURE), PackageManager.MATCH_DEFAULT_ONLY);
            for (ResolveInfo info : cameralist) {
                lst.add(new ListItem(PickImageType.CAMERA, info.loadLabel(packageManager).toString(), info
                        .loadIcon(packageManager), info.activityInfo.packageName, info.activityInfo.name));
            }
        }

        return lst;
    }

    /**
     * The item is recorded before acting because the permission path finishes later in
     * onRequestPermissionsResult; here only CAMERA and APP entries start anything.
     */
    protected void onClickOption(ListItem item) {
        mSelectedItem = item;

        switch (item.type) {
            case CAMERA:
                getImageFromCamera();
                break;
            case APP:
                checkPermissonsForGallery(item);
                break;
            default:
                break;
        }
    }

    /**
     * Below API 23, or with READ_EXTERNAL_STORAGE already granted, the gallery opens at once.
     * Otherwise the request goes out, after an explanation dialog when the system says a rationale
     * should be shown, and the gallery opens only from the permission callback.
     */
    private void checkPermissonsForGallery(ListItem item) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && ContextCompat.checkSelfPermission(mFragment.getActivity(),
                permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            if (mFragment.shouldShowRequestPermissionRationale(permission.READ_EXTERNAL_STORAGE))
                showExplanationAndRequestGalleryPermissions();
            else requestGalleryPermissions();
        } else {
            getImageFromGallery(item.context, item.packageClassName);
        }
    }

    /**
     * The negative button has a null listener, so cancelling just closes the explanation without
     * requesting anything.
     */
    private void showExplanationAndRequestGalleryPermissions() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mFragment.getContext());
        builder.setMessage(R.string.request_access_gallery);
        builder.setPositiveButton(mFragment.getString(R.string.accept).toUpperCase(),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        requestGalleryPermissions();
                    }
                });
        builder.setNegativeButton(mFragment.getString(R.string.cancel).toUpperCase(), null);
        builder.show();
    }

    /**
     * Request code 0 is the value onRequestPermissionsResult checks for; the request is made
     * through the fragment, so its result reaches the fragment first.
     */
    private void requestGalleryPermissions() {
        String[] permissions = new String[] { permission.READ_EXTERNAL_STORAGE };
        mFragment.requestPermissions(permissions, 0);
    }

    /**
     * A new file name is picked on each show, before any option can be chosen, so the camera
     * intent has a target path.
     */
    public void show() {
        createFile(mDialog.getContext());
        mDialog.show();
        Log.i(ChangeImageProfileDialog.class.getSimpleName(), mFileTemp.getPath());
    }

    /**
     * Stamps the name with the current time to the second and saves that stamp in private shared
     * preferences, so reloadFile can rebuild the same path when mFileTemp is null. External cache
     * is used when media is mounted and internal cache otherwise; the same test appears in
     * getImageFromCamera and reloadFile.
     */
    private void createFile(Context context) {
        String state = Environment.getExternalStorageState();
        String timeStamp = new SimpleDateFormat("yyyyMMddhhmmss", Locale.getDefault()).format(new Date());

        context.getSharedPreferences(ChangeImageDialog.class.getName(), Context.MODE_PRIVATE).edit()
                .putString("timestamp", timeStamp).apply();

        if (Environment.MEDIA_MOUNTED.equals(state)) {
            mFileTemp = new File(context.getExternalCacheDir(), "temp_photo_" + timeStamp + ".jpg");
            mBase64FileTemp = new File(context.getExternalCacheDir(), "temp_photo.jpg");

        } else {
            mFileTemp = new File(context.getCacheDir(), "temp_photo_" + timeStamp + ".jpg");
            mBase64FileTemp = new File(context.getCacheDir(), "temp_photo.jpg");
        }
    }

    /**
     * Mirrors createFile with the saved stamp instead of a new one, pointing mFileTemp back at the
     * file the camera was told to write.
     */
    private void reloadFile(Context context) {
        String state = Environment.getExternalStorageState();
        String timeStamp = context.getSharedPreferences(ChangeImageDialog.class.getName(), Context.MODE_PRIVATE)
                .getString("timestamp", "");

        if (Environment.MEDIA_MOUNTED.equals(state)) {
            mFileTemp = new File(context.getExternalCacheDir(), "temp_photo_" + timeStamp + ".jpg");
            mBase64FileTemp = new File(context.getExternalCacheDir(), "temp_photo.jpg");
        } else {
            mFileTemp = new File(context.getCacheDir(), "temp_photo_" + timeStamp + ".jpg");
            mBase64FileTemp = new File(context.getCacheDir(), "temp_photo.jpg");
        }
    }

    /**
     * With mounted media the camera gets a file URI for mFileTemp. The camera branch of
     * onActivityResult reads nothing from the result intent and relies on that file.
     */
    protected void getImageFromCamera() {
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        try {
            Uri imageUri;

            String state = Environment.getExternalStorageState();

            if (Environment.MEDIA_MOUNTED.equals(state)) {
                imageUri = Uri.fromFile(mFileTemp);
            } else {
                // No external storage: the camera writes through the internal storage provider
                imageUri = InternalStorageContentProvider.CONTENT_URI;
            }

            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            cameraIntent.putExtra("return-data", true);

            mFragment.startActivityForResult(cameraIntent, REQUEST_CODE_CAMERA);
        } catch (ActivityNotFoundException e) {

        }
    }

    /**
     * setClassName pins the intent to the clicked app, using the package and activity names from
     * its ListItem.
     */
    protected void getImageFromGallery(String context, String packageClassName) {
        Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
        photoPickerIntent.setType("image/*");
        photoPickerIntent.setClassName(context, packageClassName);
        mFragment.startActivityForResult(photoPickerIntent, REQUEST_CODE_GALLERY);
    }

    /**
     * Hook left empty here; subclasses override it to handle the crop result.
     */
    protected void resultCropImage() {
        // Do nothing
    }

    /**
     * Without cropping the listener gets mFileTemp directly, the file the camera wrote.
     */
    protected void resultTakePicture() {
        if (mCropImage) {
            startCropImage();
        } else {
            mListener.onImageRecived(mFileTemp);
        }
    }

    /**
     * Runs only after loadFileImage has copied the picked content into mFileTemp, so the listener
     * sees the same file as on the camera path.
     */
    protected void resultGallery() {
        if (mCropImage) {
            startCropImage();
        } else {
            mListener.onImageRecived(mFileTemp);
        }
    }

    protected void startCropImage() {
        // Do nothing
    }

    /**
     * Copies the picked content into mFileTemp, so gallery and camera results both end up in the
     * same file. Returns false when the copy failed.
     */
    protected boolean loadFileImage(Intent data) {
        // mFileTemp can be null if this instance never ran show(); the path saved by createFile is
        // rebuilt so the copy has a destination.
        if (mFileTemp == null)
            reloadFile(mFragment.getActivity());

        InputStream inputStream = null;
        FileOutputStream fileOutputStream = null;
        try {
            Log.d("URI-UPLAOD PIC", data.getData().getPath());
            // The picked URI is read through the content resolver, so content URIs from the
            // gallery app work as well as file URIs.
            inputStream = mFragment.getActivity().getContentResolver().openInputStream(data.getData());

            fileOutputStream = new FileOutputStream(mFileTemp);
            copyStream(inputStream, fileOutputStream);
            // These explicit closes let a failing close surface as IOException and make the method
            // return false; the finally block closes again quietly, covering paths where an
            // exception skipped these lines.
            fileOutputStream.close();
            inputStream.close();
            return true;

        } catch (FileNotFoundException e) {
            Logger.e(ChangeImageDialog.class.getName(), "No se obtuvo un file", e);
            e.printStackTrace();
        } catch (IOException e) {
            Logger.e(ChangeImageDialog.class.getName(), "No se pudo guardar los datos en el archivo", e);
            e.printStackTrace();
        } finally {
            closeQuietly(inputStream);
            closeQuietly(fileOutputStream);
        }
        return false;
    }

    /**
     * Null is skipped because either stream may not have been opened when an exception hit.
     */
    private static void closeQuietly(Closeable closeable) {
        if (closeable == null)
            return;
        try {
            closeable.close();
        } catch (IOException e) {
            // Nothing more to release
        }
    }

    /**
     * Copies to end of stream in 1024-byte chunks, writing only the n bytes each read returned; a
     * 2500-byte source read in full chunks is written as 1024, 1024 and 452. Neither stream is
     * flushed or closed, so the caller owns both.
     */
    public static void copyStream(final InputStream input, final OutputStream output) throws IOException {

        int n = 0;
        final int BUFFER_SIZE = 1024;

        final byte[] buffer = new byte[BUFFER_SIZE];
        while (-1 != (n = input.read(buffer)))
            output.write(buffer, 0, n);
    }

    /**
     * Cancelled or failed results are ignored. A camera result may first need its file path
     * rebuilt, and a gallery result goes on only when the copy succeeded.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        switch (requestCode) {
            case REQUEST_CODE_CROP:
                resultCropImage();
                break;
            case REQUEST_CODE_CAMERA:
                // The camera wrote into the path chosen by createFile, so a null field means
                // rebuilding that path before handing it on.
                if (mFileTemp == null)
                    reloadFile(mFragment.getActivity());
                resultTakePicture();
                break;
            case REQUEST_CODE_GALLERY:
                if (loadFileImage(data))
                    resultGallery();
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // Without a remembered item there is no gallery app to open.
        if (mSelectedItem == null)
            return;

        // Only request code 0, which requestGalleryPermissions uses, with a first result of
        // granted opens the remembered app; a denial does nothing.
        if (requestCode == 0 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            getImageFromGallery(mSelectedItem.context, mSelectedItem.packageClassName);
        }
    }

    /**
     * The base list builds APP and CAMERA entries; FACEBOOK and DELETE entries come from the
     * profile subclass's list.
     */
    public enum PickImageType {
        APP, FACEBOOK, CAMERA, DELETE
    }

    /**
     * One chooser row. For app entries, context holds the activity's package name and
     * packageClassName its class name, as filled in by loadListItem.
     */
    protected class ListItem {
        public final PickImageType type;
        public final String name;
        public final Drawable icon;
        public final String context;
        public final String packageClassName;

        public ListItem(PickImageType type, String name, Drawable icon, String context, String packageClassName) {
            this.type = type;
            this.name = name;
            this.icon = icon;
            this.context = context;
            this.packageClassName = packageClassName;
        }

        /**
         * ArrayAdapter puts toString() into the text view, so the label is what each row shows.
         */
        @Override
        public String toString() {
            return name;
        }
    }

    // Shows each option's icon at 32dp next to its label
    class PickAdapter extends ArrayAdapter<ListItem> {

        public PickAdapter(Context context, int i, int j, List<ListItem> objects) {
            super(context, i, j, objects);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = super.getView(position, convertView, parent);
            TextView textView = (TextView) view.findViewById(android.R.id.text1);

            ListItem listItem = getItem(position);

            // Converts 32dp to pixels with rounding: at density 1.5 that is 32 × 1.5 + 0.5 = 48.5,
            // truncated to 48. setBounds is needed because setCompoundDrawables draws with the
            // drawable's own bounds.
            int dp = (int) (32f * getContext().getResources().getDisplayMetrics().density + 0.5f);
            listItem.icon.setBounds(0, 0, dp, dp);
            textView.setCompoundDrawables(listItem.icon, null, null, null);

            // The gap between icon and label is 5dp, rounded the same way: at density 2.0, 10.5
            // becomes 10.
            dp = (int) (5f * getContext().getResources().getDisplayMetrics().density + 0.5f);
            textView.setCompoundDrawablePadding(dp);

            return view;
        }
    }

    /**
     * Receives the finished image file in the base flow; the profile subclass extends it with
     * upload and delete callbacks.
     */
    public interface OnChangeImageFinishListener {
        void onImageRecived(File image);
    }

}
