/*
 * Lets Glide load a user's avatar directly from an IUserPopulable model by turning it into an
 * image URL. BaseGlideUrlLoader then passes that URL to the GlideUrl-to-InputStream loader given
 * at construction. The nested Factory gets that inner loader from Glide's MultiModelLoaderFactory.
 */
package com.drabenex.gamescommon.glide.model;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.bumptech.glide.load.model.stream.BaseGlideUrlLoader;
import com.drabenex.gamescommon.IUserPopulable;
import com.drabenex.gamescommon.user.UserUtils;

import java.io.InputStream;

public class UserAvatarModelLoader extends BaseGlideUrlLoader<IUserPopulable> {

    public UserAvatarModelLoader(ModelLoader<GlideUrl, InputStream> urlLoader) {
        super(urlLoader);
    }

    @Override
    protected String getUrl(IUserPopulable model, int width, int height, Options options) {
        String url;
        // An explicit photo URL takes priority, and Glide's target width is passed to UserUtils
        // along with it.
        if (!TextUtils.isEmpty(model.getPhotoUrl())) {
            url = UserUtils.getUserPictureUrl(model.getPhotoUrl(), width);
        } else if (model.isFbShowPicture() && !TextUtils.isEmpty(model.getFacebookId())) {
            url = UserUtils.getFacebookImageUrlTest(model.getFacebookId(), width);
        } else {
            // For an empty URL, BaseGlideUrlLoader builds no load data, so Glide fails the request
            // and uses its own error handling.
            url = null;
        }
        return url;
    }

    @Override
    public boolean handles(@NonNull IUserPopulable model) {
        // Claims every IUserPopulable, including ones with no picture; those end at a null URL in
        // getUrl.
        return true;
    }

    public static class Factory implements ModelLoaderFactory<IUserPopulable, InputStream> {

        @NonNull
        @Override
        public ModelLoader<IUserPopulable, InputStream> build(@NonNull MultiModelLoaderFactory multiFactory) {
            return new UserAvatarModelLoader(multiFactory.build(GlideUrl.class, InputStream.class));
        }

        /**
         * Nothing to release, because the factory keeps no resources of its own.
         */
        @Override
        public void teardown() {
        }
    }
}
