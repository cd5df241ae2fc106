/*
 * Keeps an options chain typed as GlideOptions: each override delegates to RequestOptions and
 * casts the result back, so centerCrop().placeholder(id) still yields GlideOptions. The casts hold
 * because the base returns this instance or, with autoClone on a locked instance, a clone, which
 * keeps the runtime class. GlideRequests turns plain RequestOptions into this type through apply.
 */
package com.brironia.model.net.gilde;

import android.graphics.Bitmap;

import androidx.annotation.CheckResult;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.RequestOptions;

public final class GlideOptions extends RequestOptions implements Cloneable  {

    /**
     * Freezes the options and returns this so a chain can end on a GlideOptions.
     */
    @Override
    @NonNull
    public GlideOptions lock() {
        super.lock();
        return this;
    }

    /**
     * The optional variants apply the transformation only to resource types that have one and skip
     * others instead of failing.
     */
    @Override
    @CheckResult
    @NonNull
    public GlideOptions optionalCenterCrop() {
        return (GlideOptions) super.optionalCenterCrop();
    }

    @Override
    @CheckResult
    @NonNull
    public GlideOptions optionalCenterInside() {
        return (GlideOptions) super.optionalCenterInside();
    }

    @Override
    @CheckResult
    @NonNull
    public GlideOptions optionalFitCenter() {
        return (GlideOptions) super.optionalFitCenter();
    }

    /**
     * Object.clone keeps the runtime class, so the copy is a GlideOptions and the cast holds.
     */
    @Override
    @CheckResult
    public GlideOptions clone() {
        return (GlideOptions) super.clone();
    }

    @Override
    @CheckResult
    @NonNull
    public GlideOptions useAnimationPool(boolean flag) {
        return (GlideOptions) super.useAnimationPool(flag);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideOptions placeholder(@DrawableRes int resId) {
        return (GlideOptions) super.placeholder(resId);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideOptions centerCrop() {
        return (GlideOptions) super.centerCrop();
    }

    /**
     * Accepts values from 0 to 1; 0.5 on a 200 by 100 target loads the image at 100 by 50.
     */
    @Override
    @CheckResult
    @NonNull
    public GlideOptions sizeMultiplier(float sizeMultiplier) {
        return (GlideOptions) super.sizeMultiplier(sizeMultiplier);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideOptions diskCacheStrategy(@NonNull DiskCacheStrategy diskCacheStrategy) {
        return (GlideOptions) super.diskCacheStrategy(diskCacheStrategy);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideOptions priority(@NonNull Priority priority) {
        return (GlideOptions) super.priority(priority);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideOptions error(@DrawableRes int resId) {
        return (GlideOptions) super.error(resId);
    }

    /**
     * True bypasses only the memory cache; disk caching still follows diskCacheStrategy.
     */
    @Override
    @CheckResult
    @NonNull
    public GlideOptions skipMemoryCache(boolean flag) {
        return (GlideOptions) super.skipMemoryCache(flag);
    }

    /**
     * Fixes the load size in pixels instead of taking it from the target.
     */
    @Override
    @CheckResult
    @NonNull
    public GlideOptions override(int width, int height) {
        return (GlideOptions) super.override(width, height);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideOptions signature(@NonNull com.bumptech.glide.load.Key key) {
        return (GlideOptions) super.signature(key);
    }

    @Override
    @CheckResult
    @NonNull
    public <Y> GlideOptions set(@NonNull com.bumptech.glide.load.Option<Y> option, @NonNull Y value) {
        return (GlideOptions) super.set(option, value);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideOptions decode(@NonNull Class<?> decodeClass) {
        return (GlideOptions) super.decode(decodeClass);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideOptions downsample(@NonNull DownsampleStrategy strategy) {
        return (GlideOptions) super.downsample(strategy);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideOptions transform(@NonNull com.bumptech.glide.load.Transformation<Bitmap> transformation) {
        return (GlideOptions) super.transform(transformation);
    }

    /**
     * Copies every option that other has set onto this instance, overwriting matching ones.
     */
    @Override
    @CheckResult
    @NonNull
    public GlideOptions apply(@NonNull com.bumptech.glide.request.BaseRequestOptions<?> other) {
        return (GlideOptions) super.apply(other);
    }

    /**
     * Afterwards a change to a locked instance acts on a copy instead of throwing.
     */
    @Override
    @NonNull
    public GlideOptions autoClone() {
        return (GlideOptions) super.autoClone();
    }
}
