package com.brironia.model.net.gilde;

import android.content.Context;

import androidx.annotation.NonNull;

import com.brironia.R;
import com.brironia.model.net.gilde.loader.model.ModelStreamFactory;
import com.brironia.model.net.gilde.loader.request.ImageRequestStreamFactory;
import com.brironia.model.net.gilde.loader.text.StringStreamFactory;
import com.bumptech.glide.Registry;
import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.load.j.g;
import com.bumptech.glide.request.j.i_2;

import java.io.InputStream;

/**
 * Glide finds this module through the GlideModule annotation. The builder hook below is empty, so
 * builder defaults are left as they are.
 */
@GlideModule
public class ApkPureDiscoveryGlideModule extends com.bumptech.glide.l.a {

    @Override
    public void a(@NonNull Context context, @NonNull com.bumptech.glide.d builder) {

    }

    @Override
    public boolean a() {
        return false;
    }

    @Override
    public void a(@NonNull Context context, @NonNull com.bumptech.glide.c glide, @NonNull Registry registry) {
        i_2.a(R.id.glide_tag);
        registry.a(ImageRequest.class, InputStream.class, new ImageRequestStreamFactory());
        registry.b(String.class, InputStream.class, new StringStreamFactory());
        registry.c(g.class, InputStream.class, new ModelStreamFactory());

    }
}
