package com.brironia.model.net.gilde;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import androidx.annotation.CheckResult;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.h_2;
import com.bumptech.glide.k.m_2;
import com.bumptech.glide.request.g;

import java.io.File;

/**
 * Request manager whose load methods hand out GlideRequest instead of the library request type.
 */
public class GlideRequests extends h_2 {
    public GlideRequests(@NonNull com.bumptech.glide.c glide, @NonNull com.bumptech.glide.k.h_2 lifecycle, @NonNull m_2 requestTracker, @NonNull Context context) {
        super(glide, lifecycle, requestTracker, context);
    }

    @SuppressWarnings("unchecked")
    @Override
    @CheckResult
    @NonNull
    public GlideRequest<Bitmap> e() {
        return (GlideRequest<Bitmap>) super.e();
    }

    @SuppressWarnings("unchecked")
    @CheckResult
    @NonNull
    @Override
    public GlideRequest<Drawable> f() {
        return (GlideRequest<Drawable>) super.f();
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequest<File> g() {
        return (GlideRequest<File>) super.g();
    }

    @Override
    @NonNull
    @CheckResult
    public <ResourceType> GlideRequest<ResourceType> a(@NonNull Class<ResourceType> resourceClass) {
        // Builds the request directly instead of calling super, so every typed request from here
        // is a GlideRequest. The inherited e and f fill the constructor's glide and context slots.
        return new GlideRequest<>(e, this, resourceClass, f);
    }

    @SuppressWarnings("unchecked")
    @CheckResult
    @NonNull
    @Override
    public GlideRequest<Drawable> a(@Nullable Object model) {
        return (GlideRequest<Drawable>) super.a(model);
    }

    @Override
    protected void a(@NonNull g requestOptions) {
        // Options that are not already GlideOptions are passed into a fresh GlideOptions through
        // a(other), so super.a always receives a GlideOptions.
        if (requestOptions instanceof GlideOptions) {
            super.a(requestOptions);
        } else {
            super.a(new GlideOptions().a(requestOptions));
        }
    }
  }
