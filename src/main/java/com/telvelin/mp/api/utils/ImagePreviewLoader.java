/*
 * Adapts Glide to the preview library's IZoomMediaLoader so the zoomable preview can load still
 * and animated images. Still images are decoded as bitmaps with fit-center scaling and put on the
 * view by hand, while GIFs go straight into the view and report their status through a request
 * listener. Both paths tell the library's MySimpleTarget when loading ends, and onStop and
 * clearMemory pass lifecycle and memory requests on to Glide.
 */
package com.telvelin.mp.api.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.previewlibrary.loader.IZoomMediaLoader;
import com.previewlibrary.loader.MySimpleTarget;

public class ImagePreviewLoader implements IZoomMediaLoader {

    @Override
    public void displayImage(Fragment fragment, String url, final ImageView imageView, final MySimpleTarget mySimpleTarget) {

        // Glide.with(fragment) ties the request to the fragment's lifecycle, so Glide pauses or
        // clears it along with the fragment.
        Glide.with(fragment)
                .asBitmap()
                .load(url)
                .apply(new RequestOptions().fitCenter())
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        // The library is told the load finished before the bitmap is shown; this
                        // path reports success only, since SimpleTarget's failure hook is not
                        // overridden.
                        mySimpleTarget.onResourceReady();
                        imageView.setImageBitmap(resource);
                    }
                });
    }

    @Override
    public void displayGifImage(final Fragment fragment,
                                String url, ImageView imageView,
                                final MySimpleTarget mySimpleTarget) {
        // DiskCacheStrategy.RESOURCE keeps the decoded GIF on disk, and dontAnimate turns off the
        // fade-in transition.
        Glide.with(fragment).asGif().load(url).apply(new RequestOptions()
                        .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                        .dontAnimate()
        ).listener(new RequestListener<GifDrawable>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<GifDrawable> target, boolean isFirstResource) {
                // Passes null rather than a drawable; returning false lets Glide continue its
                // normal failure handling on the target.
                mySimpleTarget.onLoadFailed(null);
                return false;
            }

            @Override
            public boolean onResourceReady(GifDrawable resource, Object model, Target<GifDrawable> target, DataSource dataSource, boolean isFirstResource) {
                mySimpleTarget.onResourceReady();
                // Returning false lets Glide still put the GifDrawable into imageView after the
                // library is notified.
                return false;
            }
        }).into(imageView);

    }

    @Override
    public void onStop(Fragment context) {
        // Pauses the requests of the RequestManager bound to this fragment.
        Glide.with(context).onStop();
    }

    @Override
    public void clearMemory(Context context) {
        // Glide requires clearMemory to run on the main thread.
        Glide.get(context).clearMemory();
    }
}
