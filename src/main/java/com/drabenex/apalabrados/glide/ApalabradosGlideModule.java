/*
 * Registers with Glide a loader that turns any IUserPopulable model into an InputStream. It also
 * turns off Glide's scan of the manifest for modules.
 */
package com.drabenex.apalabrados.glide;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Registry;
import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;
import com.drabenex.gamescommon.IUserPopulable;
import com.drabenex.gamescommon.glide.model.UserAvatarModelLoader;

import java.io.InputStream;

/**
 * The app's Glide set-up: user models load as their avatar URL.
 */
@GlideModule
public final class ApalabradosGlideModule extends AppGlideModule {

    @Override
    public void registerComponents(Context context, Glide glide, Registry registry) {
        // prepend places this loader ahead of any loader already registered for the same model and
        // data types.
        registry.prepend(IUserPopulable.class, InputStream.class, new UserAvatarModelLoader.Factory());
    }

    @Override
    public boolean isManifestParsingEnabled() {
        return false;
    }
}
