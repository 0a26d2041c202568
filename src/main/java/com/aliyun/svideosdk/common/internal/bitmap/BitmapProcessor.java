/*
 * Turns an image file into a bitmap of a fixed frame size, then rotates it through BitmapUtil when
 * rotate is non-zero. It either fits the whole picture centred on a background colour, or cuts out
 * a rectangle and stretches it to the frame. The two save methods run the matching load method and
 * pass the result to saveBitmap, which writes it in the source file's own MIME type and then
 * recycles it. Intermediate bitmaps are recycled once they have been drawn or scaled, with
 * identity checks because Android's scale and crop helpers can return their input unchanged.
 */
package com.aliyun.svideosdk.common.internal.bitmap;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.Log;

import com.aliyun.common.utils.BitmapUtil;

import java.io.IOException;

public class BitmapProcessor {
    private static final String TAG = "com.aliyun.svideosdk.common.internal.b.a";

    // 按源文件的格式保存，保存后回收 bitmap
    private boolean saveBitmap(String src, String dst, Bitmap bm) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(src, opts);
        String mime = opts.outMimeType;
        try {
            return BitmapUtil.generateFileFromBitmap(bm, dst, mime);
        } catch (IOException e) {
            Log.e(TAG, "generate image file failed", e);
            return false;
        } finally {
            if (bm != null) {
                bm.recycle();
            }
        }
    }

    public boolean saveScaledBitmap(String src, String dst, int frameWidth, int frameHeight,
                                    int outWidth, int outHeight, int bgColor, int rotate,
                                    Bitmap.Config config) {
        // A null bitmap from a failed load is passed on as is, and saveBitmap's null check then
        // skips the recycle.
        Bitmap bitmap = loadScaledBitmap(src, frameWidth, frameHeight, outWidth, outHeight, rotate, bgColor, config);
        return saveBitmap(src, dst, bitmap);
    }

    public boolean saveCroppedBitmap(String src, String dst, Rect region,
                                     int frameWidth, int frameHeight, int rotate,
                                     Bitmap.Config config) {
        Bitmap bitmap = loadCroppedBitmap(src, region, frameWidth, frameHeight, rotate, config);
        return saveBitmap(src, dst, bitmap);
    }

    public Bitmap loadScaledBitmap(String src, int frameWidth, int frameHeight,
                                   int outWidth, int outHeight, int rotate, int bgColor,
                                   Bitmap.Config config) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        Canvas canvas = new Canvas();

        // 等比缩放到画布内，之后居中绘制在背景色上
        int width = 0;
        int height = 0;
        // These are the ratios of the frame to the given out size, and the smaller one fits the
        // whole picture inside the frame. Example: frame 720x720 and out 1080x1920 give scaleW
        // 0.667 and scaleH 0.375, so the first branch yields width 405 and height 720.
        float scaleW = frameWidth * 1.0f / outWidth;
        float scaleH = frameHeight * 1.0f / outHeight;

        if (scaleW > scaleH) {
            width = (int) (outWidth * scaleH);
            height = (int) (outHeight * scaleH);
        } else {
            width = (int) (outWidth * scaleW);
            height = (int) (outHeight * scaleW);
        }

        float inScale = Math.min(scaleW, scaleH);
        // The subsample factor is the truncated inverse of the fit ratio: 1/0.375 gives 2, and any
        // ratio above 0.5 gives 1, which means a full-size decode.
        int inSampleSize = (int) (1 / inScale);
        options.inSampleSize = inSampleSize;
        Bitmap original = BitmapFactory.decodeFile(src, options);
        if (original == null) {
            Log.e(TAG, "invalid input path");
            return null;
        }
        if (width <= 0 || height <= 0) {
            return null;
        }
        Bitmap scaled = Bitmap.createScaledBitmap(original, width, height, false);
        // createScaledBitmap can return its input when the sizes already match. Dropping the
        // reference keeps that one bitmap from being recycled twice below.
        if (scaled == original) {
            original = null;
        }
        Bitmap result = Bitmap.createBitmap(frameWidth, frameHeight, config);
        result.eraseColor(bgColor);
        canvas.setBitmap(result);
        // Integer halves of the leftover space centre the picture, so in the example it lands at x
        // 157, y 0, with bgColor filling the side bars.
        canvas.drawBitmap(scaled, (frameWidth - width) / 2, (frameHeight - height) / 2, null);
        if (original != null) {
            original.recycle();
        }
        scaled.recycle();
        return rotate != 0 ? BitmapUtil.rotateBitmap(result, rotate) : result;
    }

    public Bitmap loadCroppedBitmap(String src, Rect region,
                                    int frameWidth, int frameHeight, int rotate,
                                    Bitmap.Config config) {
        // This only warns: a region whose ratio differs from the frame is still stretched to the
        // frame and distorts.
        if ((1.0f * frameWidth / frameHeight) !=
                ((float) region.width()) / region.height()) {
            Log.w("AliYunLog", "Cutting area and the output ratio is inconsistent\uff0c pictures will be tensile deformation.");
        }

        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        opts.inPreferredConfig = config;
        BitmapFactory.decodeFile(src, opts);
        int srcWidth = opts.outWidth;
        int srcHeight = opts.outHeight;
        // An empty or inverted region stands for the whole image, and this writes the full bounds
        // into the caller's Rect.
        if (region.width() <= 0 || region.height() <= 0) {
            region.left = 0;
            region.right = srcWidth;
            region.top = 0;
            region.bottom = srcHeight;
        }

        // The same options, now decoding pixels in the requested config, serve both the region
        // decoder and the fallback decode.
        opts.inJustDecodeBounds = false;
        BitmapRegionDecoder decoder = null;
        try {
            // On IOException the decoder stays null, and the code falls back to decoding the whole
            // file and cropping in memory.
            decoder = BitmapRegionDecoder.newInstance(src, true);
        } catch (IOException e) {
            Log.e(TAG, "generate crop image file failed", e);
        }
        if (decoder != null) {
            Bitmap original = decoder.decodeRegion(region, opts);
            if (original == null) {
                Log.e(TAG, "invalid input path");
                decoder.recycle();
                return null;
            }
            Bitmap scaled = Bitmap.createScaledBitmap(original, frameWidth, frameHeight, false);
            if (scaled != original) {
                original.recycle();
            }
            decoder.recycle();
            return rotate != 0 ? BitmapUtil.rotateBitmap(scaled, rotate) : scaled;
        } else {
            Bitmap from = BitmapUtil.safeDecodeFile(src, opts);
            if (from == null) {
                return null;
            }
            Bitmap cropped = Bitmap.createBitmap(from, region.left, region.top, region.width(), region.height());
            // createBitmap can return the source itself when the region covers the whole image.
            // Clearing the reference keeps the returned bitmap from being recycled.
            if (cropped == from) {
                from = null;
            }
            Bitmap result = null;
            if (cropped != null) {
                result = Bitmap.createScaledBitmap(cropped, frameWidth, frameHeight, false);
                if (result != cropped) {
                    cropped.recycle();
                }
            }
            if (from != null) {
                from.recycle();
            }
            return rotate != 0 ? BitmapUtil.rotateBitmap(result, rotate) : result;
        }
    }
}
