// Replacement for UCrop's UCropActivity (com.yalantis:ucrop:2.2.0, served): the original extends the old support
// library's android.support.v7.app.AppCompatActivity and cannot live beside androidx. This androidx activity shows
// no crop screen: on create it centre-crops the source image to the requested aspect ratio, scales it down to the
// max result size, writes it to the destination Uri and finishes with RESULT_OK, or with UCrop.RESULT_ERROR.
package com.yalantis.ucrop;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Crops without showing a screen, unlike uCrop's activity, which shows an interactive crop screen
 * and waits for the user. onCreate reads the source and destination Uri, aspect ratio, max size
 * and compression format from the intent, calls crop, sets a result and finishes at once.
 */
public class UCropActivity extends AppCompatActivity {
    private static final String TAG = "UCropActivity";
    public static final int DEFAULT_COMPRESS_QUALITY = 90;
    public static final Bitmap.CompressFormat DEFAULT_COMPRESS_FORMAT = Bitmap.CompressFormat.JPEG;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        Uri input = intent.getParcelableExtra(UCrop.EXTRA_INPUT_URI);
        Uri output = intent.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        try {
            if (input == null || output == null) {
                throw new NullPointerException("Both input and output Uri must be specified");
            }
            // Quality is always DEFAULT_COMPRESS_QUALITY, because no compression-quality extra is
            // read here, while uCrop honours one passed in the options.
            crop(input, output,
                    intent.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_X, 0f),
                    intent.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_Y, 0f),
                    intent.getIntExtra(UCrop.EXTRA_MAX_SIZE_X, 0),
                    intent.getIntExtra(UCrop.EXTRA_MAX_SIZE_Y, 0),
                    compressFormat(intent.getStringExtra(UCrop.Options.EXTRA_COMPRESSION_FORMAT_NAME)),
                    DEFAULT_COMPRESS_QUALITY);
            // Sets RESULT_OK with no data Intent, unlike uCrop, which puts the output Uri and crop
            // size into the result Intent; a caller here must use the destination Uri it passed
            // in.
            setResult(RESULT_OK);
        } catch (Throwable t) {
            Log.e(TAG, "crop failed", t);
            // No Throwable is attached to the result, unlike uCrop, which returns the error in the
            // result Intent; here the cause is only logged.
            setResult(UCrop.RESULT_ERROR);
        }
        finish();
    }

    /** Crops and writes the image. */
    public void crop(Uri input, Uri output, float ratioX, float ratioY, int maxWidth, int maxHeight,
                      Bitmap.CompressFormat format, int quality) throws IOException {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        try (InputStream in = openInput(input)) {
            BitmapFactory.decodeStream(in, null, bounds);
        }
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            throw new IOException("Cannot read image " + input);
        }
        int srcWidth = bounds.outWidth;
        int srcHeight = bounds.outHeight;

        // crop rectangle in source pixels: the largest centred one with the requested ratio
        int cropWidth = srcWidth;
        int cropHeight = srcHeight;
        if (ratioX > 0 && ratioY > 0) {
            float ratio = ratioX / ratioY;
            if (srcWidth / (float) srcHeight > ratio) {
                cropWidth = Math.max(1, Math.round(srcHeight * ratio));
            } else {
                cropHeight = Math.max(1, Math.round(srcWidth / ratio));
            }
        }
        int offsetX = (srcWidth - cropWidth) / 2;
        int offsetY = (srcHeight - cropHeight) / 2;

        // result size: the crop scaled down to fit the max size
        float scale = 1f;
        if (maxWidth > 0 && maxHeight > 0) {
            scale = Math.min(1f, Math.min(maxWidth / (float) cropWidth, maxHeight / (float) cropHeight));
        }
        int outWidth = Math.max(1, Math.round(cropWidth * scale));
        int outHeight = Math.max(1, Math.round(cropHeight * scale));

        // decode subsampled, keeping at least the result size
        int sample = 1;
        while (cropWidth / (sample * 2) >= outWidth && cropHeight / (sample * 2) >= outHeight) {
            sample *= 2;
        }
        BitmapFactory.Options decode = new BitmapFactory.Options();
        decode.inSampleSize = sample;
        Bitmap decoded;
        try (InputStream in = openInput(input)) {
            decoded = BitmapFactory.decodeStream(in, null, decode);
        }
        if (decoded == null) {
            throw new IOException("Cannot decode image " + input);
        }
        // the decoder may round the subsampled size differently: map the crop rectangle onto what it returned
        float fx = decoded.getWidth() / (float) srcWidth;
        float fy = decoded.getHeight() / (float) srcHeight;
        int x = clamp(Math.round(offsetX * fx), 0, decoded.getWidth() - 1);
        int y = clamp(Math.round(offsetY * fy), 0, decoded.getHeight() - 1);
        int w = clamp(Math.round(cropWidth * fx), 1, decoded.getWidth() - x);
        int h = clamp(Math.round(cropHeight * fy), 1, decoded.getHeight() - y);

        Bitmap cropped = Bitmap.createBitmap(decoded, x, y, w, h);
        Bitmap result = (w == outWidth && h == outHeight)
                ? cropped : Bitmap.createScaledBitmap(cropped, outWidth, outHeight, true);
        try (OutputStream out = openOutput(output)) {
            if (!result.compress(format, quality, out)) {
                throw new IOException("Cannot write image " + output);
            }
        } finally {
            if (result != cropped) {
                result.recycle();
            }
            if (cropped != decoded) {
                cropped.recycle();
            }
            decoded.recycle();
        }
    }

    private InputStream openInput(Uri uri) throws FileNotFoundException {
        if ("file".equals(uri.getScheme()) || uri.getScheme() == null) {
            return new FileInputStream(new File(uri.getPath()));
        }
        InputStream in = getContentResolver().openInputStream(uri);
        if (in == null) {
            throw new FileNotFoundException("Cannot open " + uri);
        }
        return in;
    }

    private OutputStream openOutput(Uri uri) throws FileNotFoundException {
        if ("file".equals(uri.getScheme()) || uri.getScheme() == null) {
            File file = new File(uri.getPath());
            File parent = file.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            return new FileOutputStream(file);
        }
        OutputStream out = getContentResolver().openOutputStream(uri);
        if (out == null) {
            throw new FileNotFoundException("Cannot open " + uri);
        }
        return out;
    }

    private static Bitmap.CompressFormat compressFormat(@Nullable String name) {
        if (name != null) {
            try {
                return Bitmap.CompressFormat.valueOf(name);
            } catch (IllegalArgumentException ignored) {
                // fall through to the default
            }
        }
        return DEFAULT_COMPRESS_FORMAT;
    }

    private static int clamp(int value, int min, int max) {
        return Math.max(min, Math.min(max, value));
    }
}
