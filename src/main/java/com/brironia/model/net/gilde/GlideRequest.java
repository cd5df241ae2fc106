package com.brironia.model.net.gilde;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.annotation.CheckResult;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Priority;
import com.bumptech.glide.g;
import com.bumptech.glide.h_2;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.f;

/**
 * Narrows every chained call to GlideRequest so callers keep both the subclass and TranscodeType.
 * Each override passes its arguments straight to the superclass.
 */
public class GlideRequest<TranscodeType> extends g<TranscodeType> implements Cloneable  {

    /**
     * Package-private. GlideRequests.a(Class) creates instances through it and passes itself as
     * the request manager.
     */
    GlideRequest(@NonNull com.bumptech.glide.c glide, @NonNull h_2 requestManager, @NonNull Class<TranscodeType> transcodeClass, @NonNull Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> F() {
        // This cast and the ones like it check only the raw class. TranscodeType is not verified,
        // so a mismatched type argument fails later, where the result is used.
        return (com.brironia.model.net.gilde.GlideRequest<TranscodeType>) super.F();
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> G() {
        return (com.brironia.model.net.gilde.GlideRequest<TranscodeType>) super.G();
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> H() {
        return (com.brironia.model.net.gilde.GlideRequest<TranscodeType>) super.H();
    }

    @Override
    @CheckResult
    public GlideRequest<TranscodeType> clone() {
        // Valid only while the superclass clone keeps the runtime class. Otherwise this throws
        // ClassCastException.
        return (com.brironia.model.net.gilde.GlideRequest<TranscodeType>) super.clone();
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> b(boolean flag) {
        return (com.brironia.model.net.gilde.GlideRequest<TranscodeType>) super.b(flag);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> b(@DrawableRes int resId) {
        return (com.brironia.model.net.gilde.GlideRequest<TranscodeType>) super.b(resId);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> b() {
        return (com.brironia.model.net.gilde.GlideRequest<TranscodeType>) super.b();
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> b(@Nullable f<TranscodeType> listener) {
        // The listener may be null, as the annotation allows. It is forwarded unchanged.
        return (com.brironia.model.net.gilde.GlideRequest<TranscodeType>) super.b(listener);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> a(float sizeMultiplier) {
        return (com.brironia.model.net.gilde.GlideRequest<TranscodeType>) super.a(sizeMultiplier);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> a(@NonNull com.bumptech.glide.load.engine.h_2 diskCacheStrategy) {
        return (com.brironia.model.net.gilde.GlideRequest<TranscodeType>) super.a(diskCacheStrategy);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> a(@NonNull Priority priority) {
        return (com.brironia.model.net.gilde.GlideRequest<TranscodeType>) super.a(priority);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> a(@DrawableRes int resId) {
        return (com.brironia.model.net.gilde.GlideRequest<TranscodeType>) super.a(resId);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> a(boolean flag) {
        return (com.brironia.model.net.gilde.GlideRequest<TranscodeType>) super.a(flag);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> a(int width, int height) {
        return (com.brironia.model.net.gilde.GlideRequest<TranscodeType>) super.a(width, height);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> a(@NonNull com.bumptech.glide.load.c key) {
        return (com.brironia.model.net.gilde.GlideRequest<TranscodeType>) super.a(key);
    }

    @Override
    @CheckResult
    @NonNull
    public <Y> GlideRequest<TranscodeType> a(@NonNull com.bumptech.glide.load.d<Y> option, @NonNull Y value) {
        return (com.brironia.model.net.gilde.GlideRequest<TranscodeType>) super.a(option, value);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> a(@NonNull Class<?> clazz) {
        return (com.brironia.model.net.gilde.GlideRequest<TranscodeType>) super.a(clazz);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> a(@NonNull DownsampleStrategy strategy) {
        return (com.brironia.model.net.gilde.GlideRequest<TranscodeType>) super.a(strategy);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> a(@NonNull com.bumptech.glide.load.h_2<Bitmap> transformation) {
        return (com.brironia.model.net.gilde.GlideRequest<TranscodeType>) super.a(transformation);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> a(@NonNull com.bumptech.glide.request.a<?> options) {
        return (com.brironia.model.net.gilde.GlideRequest<TranscodeType>) super.a(options);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> a(@Nullable f<TranscodeType> listener) {
        // This and the two methods below ignore the super result and return this, so chaining
        // always continues on this same instance.
        super.a(listener);
        return this;
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> a(@Nullable g<TranscodeType> thumbnailRequest) {
        // A null thumbnailRequest is allowed and passed on as is.
        super.a(thumbnailRequest);
        return this;
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> a(@Nullable Object model) {
        // The model is nullable and is forwarded unchanged. The request itself is returned.
        super.a(model);
        return this;
    }
}
