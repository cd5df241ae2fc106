/*
 * Wraps Glide's RequestBuilder so every chained call returns GlideRequest with the same transcode
 * type, letting option setters, listeners and load mix in one chain. Option setters delegate to
 * the base and cast its result back, which holds while the base returns this builder or a clone of
 * it. addListener, thumbnail and load instead call the base and return this. Instances come from
 * GlideRequests, and the model given to load is served by whichever loader the module registered
 * for its type.
 */
package com.brironia.model.net.gilde;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.annotation.CheckResult;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.RequestListener;

public class GlideRequest<TranscodeType> extends RequestBuilder<TranscodeType> implements Cloneable  {

    /**
     * Package-private. GlideRequests.as(Class) creates instances through it and passes itself as
     * the request manager.
     */
    GlideRequest(@NonNull com.bumptech.glide.Glide glide, @NonNull RequestManager requestManager, @NonNull Class<TranscodeType> transcodeClass, @NonNull Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> optionalCenterCrop() {
        // Optional crops apply only when the resource type has a matching transformation and are
        // skipped otherwise.
        return (com.brironia.model.net.gilde.GlideRequest<TranscodeType>) super.optionalCenterCrop();
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> optionalCenterInside() {
        return (com.brironia.model.net.gilde.GlideRequest<TranscodeType>) super.optionalCenterInside();
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> optionalFitCenter() {
        return (com.brironia.model.net.gilde.GlideRequest<TranscodeType>) super.optionalFitCenter();
    }

    @Override
    @CheckResult
    public GlideRequest<TranscodeType> clone() {
        // The copy keeps the runtime class, so it is a GlideRequest and the cast holds.
        return (com.brironia.model.net.gilde.GlideRequest<TranscodeType>) super.clone();
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> useAnimationPool(boolean flag) {
        return (com.brironia.model.net.gilde.GlideRequest<TranscodeType>) super.useAnimationPool(flag);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> placeholder(@DrawableRes int resId) {
        // Drawable shown in the target while the load is running.
        return (com.brironia.model.net.gilde.GlideRequest<TranscodeType>) super.placeholder(resId);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> centerCrop() {
        return (com.brironia.model.net.gilde.GlideRequest<TranscodeType>) super.centerCrop();
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> listener(@Nullable RequestListener<TranscodeType> listener) {
        // Replaces any listeners set before, while addListener adds to them.
        return (com.brironia.model.net.gilde.GlideRequest<TranscodeType>) super.listener(listener);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> sizeMultiplier(float sizeMultiplier) {
        // Takes 0 to 1 as a fraction of the target size; 0.25 on a 400 by 400 view loads at 100 by
        // 100.
        return (com.brironia.model.net.gilde.GlideRequest<TranscodeType>) super.sizeMultiplier(sizeMultiplier);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> diskCacheStrategy(@NonNull com.bumptech.glide.load.engine.DiskCacheStrategy diskCacheStrategy) {
        // Chooses which of the source and decoded data Glide writes to its disk cache.
        return (com.brironia.model.net.gilde.GlideRequest<TranscodeType>) super.diskCacheStrategy(diskCacheStrategy);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> priority(@NonNull Priority priority) {
        // Orders this load against others waiting in Glide's queue.
        return (com.brironia.model.net.gilde.GlideRequest<TranscodeType>) super.priority(priority);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> error(@DrawableRes int resId) {
        // Drawable shown when the load fails.
        return (com.brironia.model.net.gilde.GlideRequest<TranscodeType>) super.error(resId);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> skipMemoryCache(boolean flag) {
        return (com.brironia.model.net.gilde.GlideRequest<TranscodeType>) super.skipMemoryCache(flag);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> override(int width, int height) {
        // Loads at this size in pixels instead of the target's measured size.
        return (com.brironia.model.net.gilde.GlideRequest<TranscodeType>) super.override(width, height);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> signature(@NonNull com.bumptech.glide.load.Key key) {
        // The key joins the cache key, so a new signature leaves results cached under the old one
        // unused.
        return (com.brironia.model.net.gilde.GlideRequest<TranscodeType>) super.signature(key);
    }

    @Override
    @CheckResult
    @NonNull
    public <Y> GlideRequest<TranscodeType> set(@NonNull com.bumptech.glide.load.Option<Y> option, @NonNull Y value) {
        return (com.brironia.model.net.gilde.GlideRequest<TranscodeType>) super.set(option, value);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> decode(@NonNull Class<?> clazz) {
        return (com.brironia.model.net.gilde.GlideRequest<TranscodeType>) super.decode(clazz);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> downsample(@NonNull DownsampleStrategy strategy) {
        return (com.brironia.model.net.gilde.GlideRequest<TranscodeType>) super.downsample(strategy);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> transform(@NonNull com.bumptech.glide.load.Transformation<Bitmap> transformation) {
        return (com.brironia.model.net.gilde.GlideRequest<TranscodeType>) super.transform(transformation);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> apply(@NonNull com.bumptech.glide.request.BaseRequestOptions<?> options) {
        // Merges the options set on the given object, such as a GlideOptions, into this request;
        // values it sets win.
        return (com.brironia.model.net.gilde.GlideRequest<TranscodeType>) super.apply(options);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> addListener(@Nullable RequestListener<TranscodeType> listener) {
        // Appends to the listeners already set; returning this keeps the chain typed as
        // GlideRequest.
        super.addListener(listener);
        return this;
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> thumbnail(@Nullable RequestBuilder<TranscodeType> thumbnailRequest) {
        // The thumbnail request loads alongside the main one and shows until the main result
        // arrives; null clears it.
        super.thumbnail(thumbnailRequest);
        return this;
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> load(@Nullable Object model) {
        // Stores the model; a String model is offered to StringStreamFactory before Glide's own
        // String stream loaders, since the module prepends it.
        super.load(model);
        return this;
    }
}
