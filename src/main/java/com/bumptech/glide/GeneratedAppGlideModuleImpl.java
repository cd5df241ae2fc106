/*
 * Connects Glide's startup to the app's GlideModule. Glide creates this class with a Context, and
 * each callback forwards to the one ApkPureDiscoveryGlideModule held here. Glide.with calls return
 * GlideRequests built by the factory below.
 */
package com.bumptech.glide;

import android.content.Context;

import androidx.annotation.NonNull;

import com.brironia.model.net.gilde.ApkPureDiscoveryGlideModule;
import com.brironia.model.net.gilde.GlideRequests;
import com.bumptech.glide.manager.RequestManagerRetriever;

import java.util.Collections;
import java.util.Set;

/**
 * The glue Glide's annotation processor would generate for the app's GlideModule: Glide finds this
 * class by name, builds the app's module through it and hands out GlideRequests.
 */
final class GeneratedAppGlideModuleImpl extends GeneratedAppGlideModule {
    /**
     * Built once with this object, so options and component registration both go to the same
     * module instance.
     */
    private final ApkPureDiscoveryGlideModule appGlideModule = new ApkPureDiscoveryGlideModule();

    GeneratedAppGlideModuleImpl(Context context) {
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
        // The module decides whether Glide also reads GlideModules declared in the manifest.
        return appGlideModule.isManifestParsingEnabled();
    }

    @NonNull
    @Override
    Set<Class<?>> getExcludedModuleClasses() {
        // No other module class is skipped.
        return Collections.emptySet();
    }

    @NonNull
    @Override
    RequestManagerRetriever.RequestManagerFactory getRequestManagerFactory() {
        // The constructor reference matches RequestManagerFactory's build signature, so every
        // RequestManager Glide creates is a GlideRequests.
        return GlideRequests::new;
    }
}
