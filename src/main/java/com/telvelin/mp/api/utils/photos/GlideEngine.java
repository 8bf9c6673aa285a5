/*
 * Implements PictureSelector's ImageEngine so that its lists and previews load through Glide,
 * using one lazily created shared instance. Each load first asks
 * ImageLoaderUtils.assertValidRequest about the context and does nothing when it returns false.
 * The preview overload loads a Bitmap into a custom target, so it can drive the library's loading
 * callback and choose between the normal view and the subsampling view.
 */
package com.telvelin.mp.api.utils.photos;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.ImageViewTarget;
import com.luck.picture.lib.engine.ImageEngine;
import com.luck.picture.lib.listener.OnImageCompleteCallback;
import com.luck.picture.lib.widget.longimage.ImageSource;
import com.luck.picture.lib.widget.longimage.SubsamplingScaleImageView;

/**
 * PictureSelector's image loading done with Glide.
 */
public class GlideEngine implements ImageEngine {

    /**
     * Created on the first createGlideEngine call and reused after that; the private constructor
     * leaves that call as the only way to get one.
     */
    private static GlideEngine instance;

    private GlideEngine() {
    }

    public static GlideEngine createGlideEngine() {
        if (instance == null) {
            instance = new GlideEngine();
        }
        return instance;
    }

    @Override
    public void loadImage(@NonNull Context context, @NonNull String url, @NonNull ImageView imageView) {
        if (!ImageLoaderUtils.assertValidRequest(context)) return;
        Glide.with(context).load(url).into(imageView);
    }

    /**
     * Preview: a long image goes into longImageView when the preview shows that one, otherwise
     * into imageView.
     */
    @Override
    public void loadImage(@NonNull Context context, @NonNull String url, @NonNull ImageView imageView,
                          SubsamplingScaleImageView longImageView, OnImageCompleteCallback callback) {
        if (!ImageLoaderUtils.assertValidRequest(context)) return;
        if (callback != null) callback.onShowLoading();
        // asBitmap is needed because SubsamplingScaleImageView takes a bitmap source, not a
        // drawable.
        Glide.with(context).asBitmap().load(url).into(new ImageViewTarget<Bitmap>(imageView) {
            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                // super keeps ImageViewTarget's handling of the error drawable; the loading
                // indicator is hidden on failure as well as on success.
                super.onLoadFailed(errorDrawable);
                if (callback != null) callback.onHideLoading();
            }

            // Overriding setResource replaces ImageViewTarget's own binding, so the bitmap reaches
            // exactly one of the two views chosen below.
            @Override
            protected void setResource(@Nullable Bitmap resource) {
                if (resource == null) return;
                if (callback != null) callback.onHideLoading();
                // The visibility of the long view decides the target, so a hidden long view never
                // receives the bitmap.
                if (longImageView != null && longImageView.getVisibility() == View.VISIBLE) {
                    longImageView.setImage(ImageSource.bitmap(resource));
                } else {
                    imageView.setImageBitmap(resource);
                }
            }
        });
    }

    @Override
    public void loadFolderImage(@NonNull Context context, @NonNull String url, @NonNull ImageView imageView) {
        if (!ImageLoaderUtils.assertValidRequest(context)) return;
        // Folder covers are loaded as bitmaps and center-cropped to fill the view.
        Glide.with(context).asBitmap().load(url).centerCrop().into(imageView);
    }

    @Override
    public void loadGridImage(@NonNull Context context, @NonNull String url, @NonNull ImageView imageView) {
        if (!ImageLoaderUtils.assertValidRequest(context)) return;
        Glide.with(context).load(url).centerCrop().into(imageView);
    }
}
