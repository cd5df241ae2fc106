/*
 * Configures the app-wide Glide instance: default builder options, no manifest module scanning,
 * and stream loaders for ImageRequest, String and GlideUrl models.
 */
package com.brironia.model.net.gilde;

import android.content.Context;

import androidx.annotation.NonNull;

import com.brironia.R;
import com.brironia.model.net.gilde.loader.model.ModelStreamFactory;
import com.brironia.model.net.gilde.loader.request.ImageRequestStreamFactory;
import com.brironia.model.net.gilde.loader.text.StringStreamFactory;
import com.bumptech.glide.Registry;
import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.request.target.ViewTarget;

import java.io.InputStream;

@GlideModule
public class ApkPureDiscoveryGlideModule extends com.bumptech.glide.module.AppGlideModule {

    @Override
    public void applyOptions(@NonNull Context context, @NonNull com.bumptech.glide.GlideBuilder builder) {

    }

    @Override
    public boolean isManifestParsingEnabled() {
        // False makes Glide skip scanning the manifest for older module entries.
        return false;
    }

    @Override
    public void registerComponents(@NonNull Context context, @NonNull com.bumptech.glide.Glide glide, @NonNull Registry registry) {
        // Glide keeps each view's request under this id, leaving the view's plain tag free.
        ViewTarget.setTagId(R.id.glide_tag);
        registry.append(ImageRequest.class, InputStream.class, new ImageRequestStreamFactory());
        // Prepended so it is tried before Glide's built-in String stream loaders.
        registry.prepend(String.class, InputStream.class, new StringStreamFactory());
        // Drops every existing GlideUrl stream loader so URL loads all use this factory.
        registry.replace(GlideUrl.class, InputStream.class, new ModelStreamFactory());

    }
}
