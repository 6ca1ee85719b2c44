/*
 * Shows one user's photo in a frameless full-screen dialog fragment that the generated
 * BigPictureDialog_ builder creates with mUser set. initialize() picks the image source from that
 * user: a local file loads straight into picture, and an image fetched through Glide from the user
 * object appears after a low-resolution preview. When the user has nothing to show, the dialog
 * dismisses itself. The isShow flag is raised by both show overloads and cleared in onDismiss, so
 * callers can check it before showing the same instance again.
 */
package com.drabenex.gamescommon.profile.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.drabenex.gamescommon.IUserPopulable;
import com.drabenex.gamescommon.R;

import java.io.File;

public class BigPictureDialog extends DialogFragment {

    protected ImageView picture;

    protected ProgressBar loading;

    IUserPopulable mUser;

    /**
     * True from either show call until onDismiss runs. ProfileUserPagerHeader reads it through
     * isShow() so repeated taps do not show the dialog twice.
     */
    private boolean isShow = false;

    public static BigPictureDialog newFragment(IUserPopulable user) {
        // The user reaches the instance only through the BigPictureDialog_ builder, so instances
        // made this way carry mUser for initialize().
        return BigPictureDialog_.builder().mUser(user).build();
    }

    @Override
    @SuppressLint("InlinedApi")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The frame is dropped here, and onCreateDialog below supplies the Dialog with the
        // Theme_BigPictureDialog style.
        setStyle(DialogFragment.STYLE_NO_FRAME, getTheme());
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        picture = (ImageView) view.findViewById(R.id.picture);
        loading = (ProgressBar) view.findViewById(R.id.loading);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new Dialog(getActivity(), R.style.Theme_BigPictureDialog);
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        super.show(manager, tag);
        isShow = true;
    }

    @Override
    public int show(FragmentTransaction transaction, String tag) {
        // The flag is set before calling super here because the super call's result is returned
        // directly.
        isShow = true;
        return super.show(transaction, tag);
    }

    @Override
    public void onDismiss(final DialogInterface dialog) {
        super.onDismiss(dialog);
        isShow = false;
    }

    protected void initialize() {
        Point size = new Point();
        getActivity().getWindowManager().getDefaultDisplay().getSize(size);

        // A non-empty path that exists on disk is loaded as a file without the memory cache, so a
        // file rewritten at the same path is read again. The spinner is hidden at once rather than
        // after the load.
        if (!TextUtils.isEmpty(mUser.getPhotoUrl()) && new File(mUser.getPhotoUrl()).exists()) {
            Glide.with(getActivity()).load(new File(mUser.getPhotoUrl())).apply(RequestOptions.skipMemoryCacheOf(true))
                    .into(picture);
            loading.setVisibility(View.INVISIBLE);
        } else if (TextUtils.isEmpty(mUser.getPhotoUrl())
                && (!mUser.isFbShowPicture() || TextUtils.isEmpty(mUser.getFacebookId()))) {
            // With no photo path, and no Facebook picture allowed or no Facebook id, there is
            // nothing to display, so the dialog closes itself.
            dismiss();
        } else {
            // This branch passes the IUserPopulable itself as the Glide model, so Glide must know
            // how to load that type. thumbnail(0.1f) first shows a version at 10% of full size.
            Glide.with(getActivity()).load(mUser).thumbnail(0.1f).listener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target,
                        boolean isFirstResource) {
                    dismiss();
                    // Returning false lets Glide finish its normal failure handling after the
                    // dialog is dismissed.
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target,
                        DataSource dataSource, boolean isFirstResource) {
                    loading.setVisibility(View.INVISIBLE);
                    // Returning false leaves Glide to put the drawable into picture; the listener
                    // only hides the spinner.
                    return false;
                }
            }).into(picture);
        }
    }

    public boolean isShow() {
        return isShow;
    }
}
