package com.brironia.model.net.gilde;

import android.graphics.Bitmap;

import androidx.annotation.CheckResult;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.h_2;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.g;

/**
 * Narrows every chained option call to GlideOptions so callers keep the subclass type. Each
 * override passes its arguments unchanged to the superclass.
 */
public final class GlideOptions extends g implements Cloneable  {

    @Override
    @NonNull
    public GlideOptions E() {
        // Unlike the other overrides, this drops the super result and returns this, so the caller
        // always gets this same instance back.
        super.E();
        return this;
    }

    @Override
    @CheckResult
    @NonNull
    public GlideOptions F() {
        // Each cast like this throws ClassCastException if the superclass returns an object that
        // is not a GlideOptions.
        return (GlideOptions) super.F();
    }

    @Override
    @CheckResult
    @NonNull
    public GlideOptions G() {
        return (GlideOptions) super.G();
    }

    @Override
    @CheckResult
    @NonNull
    public GlideOptions H() {
        return (GlideOptions) super.H();
    }

    @Override
    @CheckResult
    public GlideOptions clone() {
        // Holds only while the superclass clone keeps the runtime class. Otherwise the cast throws
        // ClassCastException.
        return (GlideOptions) super.clone();
    }

    @Override
    @CheckResult
    @NonNull
    public GlideOptions b(boolean flag) {
        return (GlideOptions) super.b(flag);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideOptions b(@DrawableRes int resId) {
        return (GlideOptions) super.b(resId);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideOptions b() {
        return (GlideOptions) super.b();
    }

    @Override
    @CheckResult
    @NonNull
    public GlideOptions a(float sizeMultiplier) {
        return (GlideOptions) super.a(sizeMultiplier);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideOptions a(@NonNull h_2 diskCacheStrategy) {
        return (GlideOptions) super.a(diskCacheStrategy);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideOptions a(@NonNull Priority priority) {
        return (GlideOptions) super.a(priority);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideOptions a(@DrawableRes int resId) {
        return (GlideOptions) super.a(resId);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideOptions a(boolean flag) {
        return (GlideOptions) super.a(flag);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideOptions a(int width, int height) {
        return (GlideOptions) super.a(width, height);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideOptions a(@NonNull com.bumptech.glide.load.c key) {
        return (GlideOptions) super.a(key);
    }

    @Override
    @CheckResult
    @NonNull
    public <Y> GlideOptions a(@NonNull com.bumptech.glide.load.d<Y> option, @NonNull Y value) {
        return (GlideOptions) super.a(option, value);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideOptions a(@NonNull Class<?> decodeClass) {
        return (GlideOptions) super.a(decodeClass);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideOptions a(@NonNull DownsampleStrategy strategy) {
        return (GlideOptions) super.a(strategy);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideOptions a(@NonNull com.bumptech.glide.load.h_2<Bitmap> transformation) {
        return (GlideOptions) super.a(transformation);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideOptions a(@NonNull com.bumptech.glide.request.a<?> other) {
        return (GlideOptions) super.a(other);
    }

    @Override
    @NonNull
    public GlideOptions a() {
        return (GlideOptions) super.a();
    }
}
