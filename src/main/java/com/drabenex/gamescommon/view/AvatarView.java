/*
 * Shows a user's avatar inside a rounded layout by switching between two stacked children: an
 * ImageView for a loaded photo and a LoadingDefaultUserAvatar for random, waiting or name-based
 * placeholders. displayIconImage stores the user and listener, then either shows a random
 * placeholder for an id of 0 or runs displayAvatar. displayAvatar picks a name placeholder, or
 * shows a waiting placeholder while Glide loads a bitmap from a local file or from the user
 * object. One lazily built target swaps to the photo on success, and the request listeners fall
 * back to the name placeholder on failure. The listener is told once a final image is showing, not
 * for the waiting state.
 */
package com.drabenex.gamescommon.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.ColorMatrixColorFilter;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.Request;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.drabenex.gamescommon.IUserPopulable;
import com.drabenex.gamescommon.R;
import com.drabenex.gamescommon.user.LoadingDefaultUserAvatar;
import com.drabenex.tools.widget.RoundedRelativeLayout;

import java.io.File;

public class AvatarView extends RoundedRelativeLayout {

    ImageView mUserAvatar;
    LoadingDefaultUserAvatar mDefaultAvatar;
    IUserPopulable mUser;
    /**
     * Built once by getTarget and reused for every later load; cleanResources clears whatever
     * request it currently holds.
     */
    SimpleTarget<Bitmap> mImageTarget;

    /**
     * Replaced on each displayIconImage call, so only the latest caller is notified; it may be
     * null.
     */
    private IAvatarListener mListener;

    public AvatarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        configure();
    }

    public AvatarView(Context context) {
        super(context);
        configure();
    }

    /**
     * Index 0 shows the photo and any other index shows the placeholder. The hidden child is made
     * INVISIBLE rather than GONE, so it keeps its laid-out size, which getTarget reads from the
     * placeholder.
     */
    public void setDisplayedChild(int index) {
        if (0 == index) {
            mUserAvatar.setVisibility(View.VISIBLE);
            mDefaultAvatar.setVisibility(View.INVISIBLE);
        } else {
            mDefaultAvatar.setVisibility(View.VISIBLE);
            mUserAvatar.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Inflates the layout into this view and keeps both children; every other method relies on
     * these lookups having succeeded.
     */
    private void configure() {
        inflate(getContext(), R.layout.avatar_view, this);
        mUserAvatar = (ImageView) findViewById(R.id.tile_image_icon);
        mDefaultAvatar = (LoadingDefaultUserAvatar) findViewById(R.id.tile_default);
    }

    /* XXX: split default random views into another encapsulating class?
            maybe is better to have some components like:
                * mDefaultAvatar
                * mWaitingDefaultAvatar
                * mRandomDefaultAvatar
                * mUserAvatar
            encapsulated in a specific views to do this type of work
     */

    public void displayIconImage(IUserPopulable user) {
        displayIconImage(user, null);
    }

    /**
     * A null user is stored and then ignored, leaving the current image and calling no listener.
     * An id of exactly 0 selects a random placeholder; a null id or any other value goes through
     * displayAvatar.
     */
    public void displayIconImage(IUserPopulable user, IAvatarListener listener) {
        mUser = user;
        mListener = listener;

        if (null == mUser) return;

        if (null != mUser.getId() && 0 == mUser.getId()) {
            showDefaultRandomImage(); // this may be for random user
        } else {
            displayAvatar();
        }
    }

    private void showDefaultRandomImage() {
        cleanResources();
        setDisplayedChild(1);
        mDefaultAvatar.loadRandomUser();

        if (null != mListener) mListener.onAvatarLoaded();
    }

    public void showDefaultImage(String username) {
        cleanResources();
        setDisplayedChild(1);
        mDefaultAvatar.loadUser(username);

        if (null != mListener) mListener.onAvatarLoaded();
    }

    /**
     * Clearing is deferred through a Handler post; one caller is the onLoadFailed callback, which
     * runs while Glide is still delivering that request. The captured request is compared when the
     * post runs, so if a newer load has been started into the same target in the meantime, it is
     * left alone.
     */
    private void cleanResources() {
        if (null != mImageTarget) {
            final SimpleTarget<Bitmap> target = mImageTarget;
            final Request request = target.getRequest();
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    if (target.getRequest() != request) return;
                    Glide.with(getContext().getApplicationContext()).clear(target);
                }
            });
        }
    }

    /**
     * Unlike the other placeholder methods, this neither clears an earlier load nor calls the
     * listener, since displayAvatar follows it with loadAvatar.
     */
    public void showWaitingImage(String username) {
        setDisplayedChild(1);
        mDefaultAvatar.loadWaitingUser(username);
    }

    /**
     * Falls back to the name placeholder only when there is no photo URL and no usable Facebook
     * picture, meaning sharing is off or there is no id. Example: an empty URL, sharing on and a
     * non-empty Facebook id give the waiting placeholder and a load of the user object.
     */
    private void displayAvatar() {
        if (TextUtils.isEmpty(mUser.getPhotoUrl()) &&
                (!mUser.isFbShowPicture() || TextUtils.isEmpty(mUser.getFacebookId()))) {
            showDefaultImage(mUser.getName());
        } else {
            showWaitingImage(mUser.getName());
            loadAvatar();
        }
    }

    /**
     * A non-empty URL that names an existing file is decoded from disk with the memory cache
     * skipped, so each call decodes the file afresh. Anything else, including a non-empty URL with
     * no such file, passes the user object itself as the Glide model, keeping only the fetched
     * source data in the disk cache.
     */
    private void loadAvatar() {
        if (!TextUtils.isEmpty(mUser.getPhotoUrl()) && new File(mUser.getPhotoUrl()).exists()) {
            Glide.with(getContext().getApplicationContext())
                    .asBitmap()
                    .load(new File(mUser.getPhotoUrl()))
                    .apply(RequestOptions.skipMemoryCacheOf(true))
                    .listener(new RequestListener<Bitmap>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                            showDefaultImage(mUser.getName());
                            return true;
                        }

                        @Override
                        public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                            // Returning false lets the bitmap reach the target's onResourceReady,
                            // which shows it.
                            return false;
                        }
                    })
                    .into(getTarget());
        } else {
            Glide.with(getContext().getApplicationContext())
                    .asBitmap()
                    .load(mUser)
                    .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.DATA))
                    .listener(new RequestListener<Bitmap>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                            showDefaultImage(mUser.getName());
                            return true;
                        }
                        @Override
                        public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                            return false;
                        }
                    })
                    .into(getTarget());
        }
    }

    /**
     * The size is fixed when the target is first built: the placeholder's width if it has been
     * laid out, otherwise the original image size. Example: a placeholder 96 pixels wide yields a
     * 96 by 96 request for this load and all later ones, even if the view is resized afterwards.
     */
    private SimpleTarget<Bitmap> getTarget(){
        if (null == mImageTarget) {
            int size = (null == mDefaultAvatar || 0 >= mDefaultAvatar.getWidth())
                    ? Target.SIZE_ORIGINAL
                    : mDefaultAvatar.getWidth();
            mImageTarget = new SimpleTarget<Bitmap>(size, size) {
                @Override
                public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> glideAnimation) {
                    setDisplayedChild(0);
                    mUserAvatar.setImageBitmap(resource);
                    if (null != mListener) mListener.onAvatarLoaded();
                }
            };
        }
        return mImageTarget;
    }

    /**
     * A null filter removes any filter from both children; otherwise the same filter is applied to
     * both, so the photo and the placeholder are tinted alike.
     */
    public void setColorFilter(ColorMatrixColorFilter colorFilter) {
        if (colorFilter == null) {
            mUserAvatar.clearColorFilter();
            mDefaultAvatar.clearColorFilter();
        } else {
            mUserAvatar.setColorFilter(colorFilter);
            mDefaultAvatar.setColorFilter(colorFilter);
        }
    }

    public interface IAvatarListener {
        void onAvatarLoaded();
    }
}
