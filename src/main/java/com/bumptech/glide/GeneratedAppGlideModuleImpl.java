/*
 * Forwards each Glide configuration hook to one ApalabradosGlideModule built in the constructor,
 * so options, component registration and the manifest-parsing choice all come from that module.
 */
package com.bumptech.glide;

import android.content.Context;
import android.support.annotation.NonNull;

import com.drabenex.apalabrados.glide.ApalabradosGlideModule;

import java.util.Collections;
import java.util.Set;

/**
 * Hands Glide the app's module (as Glide's annotation processor generates it for
 * ApalabradosGlideModule).
 */
@SuppressWarnings("deprecation")
final class GeneratedAppGlideModuleImpl extends GeneratedAppGlideModule {

    /**
     * One instance per generated module; every override below delegates to it.
     */
    private final ApalabradosGlideModule appGlideModule;

    GeneratedAppGlideModuleImpl() {
        appGlideModule = new ApalabradosGlideModule();
    }

    @Override
    public void applyOptions(@NonNull Context context, @NonNull GlideBuilder builder) {
        appGlideModule.applyOptions(context, builder);
    }

    @Override
    public void registerComponents(@NonNull Context context, @NonNull Glide glide, @NonNull Registry registry) {
        appGlideModule.registerComponents(context, glide, registry);
    }

    @Override
    public boolean isManifestParsingEnabled() {
        return appGlideModule.isManifestParsingEnabled();
    }

    @NonNull
    @Override
    Set<Class<?>> getExcludedModuleClasses() {
        // An empty set, so no module class is excluded.
        return Collections.emptySet();
    }
}
