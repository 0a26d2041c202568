// Stand-in for Glide's WebP integration (com.zlc.glide:webpdecoder, not served): plain stand-in.
// The Drawable type of an animated WebP. No WebP decoder is registered here (Glide decodes still WebP
// through the platform), so none is produced by loads; this is a still Drawable showing its first frame,
// so that options.transform(WebpDrawable.class, new WebpDrawableTransformation(t)) is accepted.
package com.bumptech.glide.integration.webp.decoder;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;

public class WebpDrawable extends Drawable {
    private final Bitmap firstFrame;
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);

    public WebpDrawable(@NonNull Bitmap firstFrame) {
        this.firstFrame = firstFrame;
    }

    @NonNull
    public Bitmap getFirstFrame() {
        return firstFrame;
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        if (!firstFrame.isRecycled()) {
            Rect bounds = getBounds();
            canvas.drawBitmap(firstFrame, null, bounds, paint);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public int getIntrinsicWidth() {
        return firstFrame.getWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return firstFrame.getHeight();
    }
}
