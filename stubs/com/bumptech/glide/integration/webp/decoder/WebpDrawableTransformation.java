// Stand-in for Glide's WebP integration (com.zlc.glide:webpdecoder, not served): plain stand-in.
// Applies a Bitmap transformation to a WebpDrawable by transforming its (first) frame.
package com.bumptech.glide.integration.webp.decoder;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;

import java.security.MessageDigest;

public class WebpDrawableTransformation implements Transformation<WebpDrawable> {
    private final Transformation<Bitmap> wrapped;

    public WebpDrawableTransformation(@NonNull Transformation<Bitmap> wrapped) {
        this.wrapped = wrapped;
    }

    @NonNull
    @Override
    public Resource<WebpDrawable> transform(@NonNull Context context, @NonNull Resource<WebpDrawable> resource,
                                            int outWidth, int outHeight) {
        WebpDrawable drawable = resource.get();
        BitmapPool pool = Glide.get(context).getBitmapPool();
        Bitmap frame = drawable.getFirstFrame();
        Resource<Bitmap> frameResource = BitmapResource.obtain(frame, pool);
        if (frameResource == null) {
            return resource;
        }
        Resource<Bitmap> transformed = wrapped.transform(context, frameResource, outWidth, outHeight);
        if (transformed == frameResource) {
            return resource;
        }
        // The public WebpDrawableTransformation keeps the same WebpDrawable and sets the
        // transformation on it so that every frame is transformed. This stub instead returns a new
        // still WebpDrawable holding only the transformed first frame.
        return new WebpResource(new WebpDrawable(transformed.get()), transformed);
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        wrapped.updateDiskCacheKey(messageDigest);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof WebpDrawableTransformation && wrapped.equals(((WebpDrawableTransformation) o).wrapped);
    }

    @Override
    public int hashCode() {
        return wrapped.hashCode();
    }

    private static final class WebpResource implements Resource<WebpDrawable> {
        private final WebpDrawable drawable;
        private final Resource<Bitmap> frame;

        WebpResource(WebpDrawable drawable, Resource<Bitmap> frame) {
            this.drawable = drawable;
            this.frame = frame;
        }

        @NonNull
        @Override
        public Class<WebpDrawable> getResourceClass() {
            return WebpDrawable.class;
        }

        @NonNull
        @Override
        public WebpDrawable get() {
            return drawable;
        }

        @Override
        public int getSize() {
            return frame.getSize();
        }

        @Override
        public void recycle() {
            frame.recycle();
        }
    }
}
