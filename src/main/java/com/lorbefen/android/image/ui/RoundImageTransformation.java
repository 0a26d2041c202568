/*
 * Glide transformation that crops a bitmap to a circle and, when borderWidth is above zero,
 * strokes a ring of borderColor along its edge. equals, hashCode and updateDiskCacheKey all depend
 * on both border values, so Glide's memory and disk caches keep results with different borders
 * apart.
 */
package com.lorbefen.android.image.ui;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * 圆形裁剪并描边的 Glide 变换
 */
public class RoundImageTransformation extends BitmapTransformation {
    private static final String ID = "com.lorbefen.android.image.ui.RoundImageTransformation";
    /**
     * Encoded once and mixed into every disk cache key, ahead of the border values.
     */
    private static final byte[] ID_BYTES = ID.getBytes(Charset.forName("UTF-8"));

    private final int borderWidth;
    private final int borderColor;

    /**
     * @param borderWidth 描边宽度(px),0 表示不描边
     * @param borderColor 描边颜色(色值,不是资源 id)
     */
    public RoundImageTransformation(int borderWidth, int borderColor) {
        this.borderWidth = borderWidth;
        this.borderColor = borderColor;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        // The circular result comes from the pool at the requested size; the border is drawn onto
        // that bitmap in place.
        Bitmap circle = TransformationUtils.circleCrop(pool, toTransform, outWidth, outHeight);
        if (borderWidth <= 0) {
            return circle;
        }

        Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(borderWidth);
        borderPaint.setColor(borderColor);

        float size = Math.min(circle.getWidth(), circle.getHeight());
        // A stroke is centred on its path, so the radius is reduced by half the stroke width to
        // keep the ring inside the bitmap. Example: size 100 and border 4 give radius 48, so the
        // ring covers 46 to 50 pixels from the centre.
        float radius = (size - borderWidth) / 2f;
        Canvas canvas = new Canvas(circle);
        canvas.drawCircle(circle.getWidth() / 2f, circle.getHeight() / 2f, radius, borderPaint);
        canvas.setBitmap(null);
        return circle;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof RoundImageTransformation) {
            RoundImageTransformation other = (RoundImageTransformation) o;
            return borderWidth == other.borderWidth && borderColor == other.borderColor;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Combines the class id with both fields, matching equals.
        return ID.hashCode() * 31 * 31 + borderWidth * 31 + borderColor;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(ID_BYTES);
        // Eight bytes: two 4-byte big-endian ints, width first, then colour.
        messageDigest.update(ByteBuffer.allocate(8).putInt(borderWidth).putInt(borderColor).array());
    }
}
