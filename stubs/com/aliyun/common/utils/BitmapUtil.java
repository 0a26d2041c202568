// Stand-in for the Aliyun SDK common utils (not served): plain bitmap helpers built on
// android.graphics.
package com.aliyun.common.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public final class BitmapUtil {

    private BitmapUtil() {
    }

    /** Decodes a file; returns null instead of throwing when it cannot (including out of memory). */
    public static Bitmap safeDecodeFile(String path, BitmapFactory.Options options) {
        if (path == null) {
            return null;
        }
        try {
            return BitmapFactory.decodeFile(path, options);
        } catch (OutOfMemoryError | RuntimeException e) {
            return null;
        }
    }

    /**
     * Writes bitmap to path, as PNG when mimeType is image/png, else JPEG.
     *
     * @return whether the bitmap was written
     */
    public static boolean generateFileFromBitmap(Bitmap bitmap, String path, String mimeType)
            throws IOException {
        if (bitmap == null || path == null) {
            return false;
        }
        Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;
        if ("image/png".equalsIgnoreCase(mimeType)) {
            format = Bitmap.CompressFormat.PNG;
        }
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            throw new IOException("cannot create " + parent);
        }
        try (OutputStream out = new FileOutputStream(file)) {
            return bitmap.compress(format, 90, out);
        }
    }

    /** Returns bitmap rotated clockwise by degrees (the same bitmap when degrees is a multiple of 360). */
    public static Bitmap rotateBitmap(Bitmap bitmap, int degrees) {
        if (bitmap == null || degrees % 360 == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        if (rotated != bitmap) {
            bitmap.recycle();
        }
        return rotated;
    }
}
