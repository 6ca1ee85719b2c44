/*
 * Specializes the image picker for a profile picture. Beside the gallery and camera apps it can
 * list a Facebook entry and a delete entry, depending on the stored credentials. A picked or taken
 * picture, or a crop result, is uploaded through mCommonDataSource in a background task instead of
 * going to onImageRecived, and the delete entry removes the picture the same way. During an upload
 * the local file path stands in as the stored photo URL, and both temp files are deleted when the
 * task ends. The dependency fields must be filled before buildDialog, as ChangeImageProfileDialog_
 * does.
 */
package com.drabenex.gamescommon.profile.image;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;

import com.drabenex.gamescommon.R;
import com.drabenex.gamescommon.datasource.CommonDataSource;
import com.drabenex.gamescommon.datasource.DtoPersistanceManager;
import com.drabenex.gamescommon.login.datasource.CredentialsManager;
import com.drabenex.gamescommon.login.datasource.LoginDataSource;
import com.drabenex.tools.logging.AnalyticsLogger;
import com.drabenex.tools.social.facebook.FacebookManager;
import com.drabenex.tools.taskv2.AuthDialogErrorManagedAsyncTask;

import java.io.File;
import java.util.List;

/**
 * Dialog for picking image
 */
public class ChangeImageProfileDialog extends ChangeImageDialog {

    DtoPersistanceManager mDtoPersistanceManager;
    protected FacebookManager mFacebookManager;

    protected LoginDataSource mLoginDataSource;
    protected CredentialsManager mCredentialsManager;
    protected AnalyticsLogger mAnalyticsLogger;
    protected CommonDataSource mCommonDataSource;

    /**
     * Separate from the base listener field. It is set only when the listener passed to the
     * three-argument buildDialog implements the profile interface, and it is checked for null
     * before each callback; the four-argument overload goes straight to the base and leaves it
     * unset.
     */
    private OnChangeImageProfileFinishListener mListener;

    @Override
    public void buildDialog(Fragment fragment, OnChangeImageFinishListener listener, boolean cropImage) {
        super.buildDialog(fragment, listener, cropImage);
        if (listener instanceof OnChangeImageProfileFinishListener) {
            mListener = (OnChangeImageProfileFinishListener) listener;
        }
    }

    /**
     * Entries are appended after the base gallery and camera apps, keeping click positions
     * aligned. Facebook is listed unless a Facebook account with picture display on has no photo
     * URL; for example, a linked account with display on and an empty URL gets neither Facebook
     * nor delete. Delete appears whenever a photo URL is stored.
     */
    @Override
    protected List<ListItem> loadListItem(Context context) {
        List<ListItem> lst = super.loadListItem(context);


        if (!TextUtils.isEmpty(mCredentialsManager.getFacebookId()) && mCredentialsManager.getFbShowPicture()) {
            if (!TextUtils.isEmpty(mCredentialsManager.getPhotoUrl())) {
                ListItem item = new ListItem(PickImageType.FACEBOOK, context.getString(R.string.facebook),
                        context.getResources().getDrawable(R.drawable.icon_fb), "", "");
                lst.add(item);
            }
        } else {
            ListItem item = new ListItem(PickImageType.FACEBOOK, context.getString(R.string.facebook), context
                    .getResources().getDrawable(R.drawable.icon_fb), "", "");
            lst.add(item);
        }


        if (!TextUtils.isEmpty(mCredentialsManager.getPhotoUrl())) {
            ListItem item = new ListItem(PickImageType.DELETE, context.getString(R.string.delete_picture), context
                    .getResources().getDrawable(R.drawable.icon_close), "", "");
            lst.add(item);
        }

        return lst;
    }

    /**
     * APP entries open the gallery directly, skipping the base permission check and leaving
     * mSelectedItem unset; FACEBOOK entries do nothing here.
     */
    @Override
    protected void onClickOption(ListItem item) {
        switch (item.type) {
            case CAMERA:
                getImageFromCamera();
                break;
            case APP:
                getImageFromGallery(item.context, item.packageClassName);
                break;
            case DELETE:
                deleteCustomImage();
                break;
            default:
                break;
        }
    }

    /**
     * The listener hears onStartDelete before the background call, then onFinishDelete on success
     * or onError on an exception.
     */
    public void deleteCustomImage() {
        final AuthDialogErrorManagedAsyncTask<Fragment, Void> deleteImageTask = new AuthDialogErrorManagedAsyncTask<Fragment, Void>() {

            @Override
            protected void onPreExecute(FragmentActivity activity) {
                if (mListener != null) {
                    mListener.onStartDelete();
                }
            }

            @Override
            protected void onException(Fragment fragment, Exception e) {
                super.onException(fragment, e);
                if (mListener != null) {
                    mListener.onError();
                }
            }

            @Override
            public Object doInBackground() throws Exception {
                mCommonDataSource.deleteProfilePicture();
                return null;
            }

            @Override
            protected void onPostExecute(Fragment fragment, Void result) {
                super.onPostExecute(fragment, result);

                if (mListener != null) {
                    mListener.onFinishDelete();
                }
            }
        };

        deleteImageTask.execute(mFragment);

    }

    @Override
    protected void resultCropImage() {
        // Uploading starts from a crop result, or from the take-picture and gallery overrides
        // when cropping is disabled.
        uploadImage();
    }

    /**
     * The file fields are captured in onPreExecute, so the delete at the end hits the files that
     * were uploaded even if show() picks new ones meanwhile; mCropImage is still read when the
     * background call runs.
     */
    protected void uploadImage() {
        final AuthDialogErrorManagedAsyncTask<Fragment, String> uploadImageTask = new
                AuthDialogErrorManagedAsyncTask<Fragment, String>() {

                    private String oldPhotoUrl;
                    private File base64FileTemp;

                    private File fileTemp;

                    @Override
                    protected void onPreExecute(FragmentActivity activity) {
                        fileTemp = mFileTemp;
                        base64FileTemp = mBase64FileTemp;

                        oldPhotoUrl = mCredentialsManager.getPhotoUrl();
                        // The local path is stored as the photo URL during the upload. The
                        // uploaded URL replaces it, or the old one comes back on an exception or
                        // a null result.
                        mCredentialsManager.storePhotoUrl(fileTemp.getPath());

                        if (mListener != null) {
                            mListener.onStartUpload(fileTemp.getPath());
                        }
                    }

                    @Override
                    protected void onException(Fragment fragment, Exception e) {
                        super.onException(fragment, e);
                        // Restores the URL saved before the upload started, then clears the temp
                        // files.
                        mCredentialsManager.storePhotoUrl(oldPhotoUrl);
                        removeFiles();
                        if (mListener != null) {
                            mListener.onError();
                        }
                    }

                    @Override
                    protected void onPostExecute(Fragment fragment, String result) {
                        super.onPostExecute(fragment, result);
                        removeFiles();
                        // A null result counts as failure: the old URL is restored and the
                        // listener gets onError rather than onFinishUpload.
                        mCredentialsManager.storePhotoUrl(result != null ? result : oldPhotoUrl);
                        if (mListener != null) {
                            if (result != null) {
                                mListener.onFinishUpload(result);
                            } else {
                                mListener.onError();
                            }
                        }
                    }

                    private void removeFiles() {
                        Log.i(ChangeImageDialog.class.getSimpleName(), "removeFiles " + fileTemp);
                        // Both deletes run whether or not each file exists, and their results are
                        // ignored.
                        fileTemp.delete();
                        base64FileTemp.delete();
                    }

                    @Override
                    public Object doInBackground() throws Exception {
                        // The crop step writes the fixed-name file; without it the picked
                        // image is in the timestamped one.
                        return mCommonDataSource.changeProfilePicture(mCropImage ? base64FileTemp : fileTemp);
                    }
                };
        uploadImageTask.execute(mFragment);
    }

    /**
     * Same branching as the base, but without cropping the picture is uploaded instead of being
     * handed to onImageRecived.
     */
    @Override
    protected void resultTakePicture() {
        if (mCropImage) {
            startCropImage();
        } else {
            uploadImage();
        }
    }

    @Override
    protected void resultGallery() {
        if (mCropImage) {
            startCropImage();
        } else {
            uploadImage();
        }
    }

    /**
     * Start callbacks come from onPreExecute and finish callbacks after success; onError covers a
     * failed delete, a failed upload and a null upload result.
     */
    public interface OnChangeImageProfileFinishListener extends OnChangeImageFinishListener {
        public void onStartDelete();

        public void onFinishDelete();

        public void onStartUpload(String fileName);

        public void onFinishUpload(String fileName);

        public void onError();
    }

}
