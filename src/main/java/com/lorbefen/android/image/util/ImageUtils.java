/*
 * Decides whether a Context's Activity is still usable and whether a file or byte array holds a
 * decodable image; the image checks parse only the header through bounds-only decoding, so no
 * bitmap is allocated.
 */
package com.lorbefen.android.image.util;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.BitmapFactory;

import com.lorbefen.android.cache.file.FileUtils;
import com.lorbefen.android.utils.FP;

public class ImageUtils {

    /**
     * Null counts as destroyed and an Application context as always alive. Any other context is
     * unwrapped to its Activity, and a context with no Activity behind it counts as destroyed.
     */
    public static boolean isActivityDestroy(Context context) {
        if (context == null) {
            return true;
        }
        if (context instanceof Application) {
            return false;
        }
        Activity activity = findActivity(context);
        return activity == null || activity.isFinishing() || activity.isDestroyed();
    }

    /**
     * Recurses through getBaseContext along the ContextWrapper chain until an Activity appears,
     * and returns null when the chain ends in a context that is not a wrapper.
     */
    public static Activity findActivity(Context context) {
        if (context instanceof Activity) {
            return (Activity) context;
        }
        if (context instanceof ContextWrapper) {
            ContextWrapper wrapper = (ContextWrapper) context;
            return findActivity(wrapper.getBaseContext());
        }
        return null;
    }

    public static boolean isValidImage(String path) {
        if (!FileUtils.isFileExist(path)) {
            return false;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // With inJustDecodeBounds set, decoding reads only the header. outWidth and outHeight stay
        // -1 when the data cannot be decoded, and the return check relies on that.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        return !options.mCancel && options.outWidth != -1 && options.outHeight != -1;
    }

    public static boolean isValidImage(byte[] data) {
        if (FP.empty(data)) {
            return false;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // The same bounds-only test, applied to the whole array from offset 0.
        BitmapFactory.decodeByteArray(data, 0, data.length, options);
        return !options.mCancel && options.outWidth != -1 && options.outHeight != -1;
    }

}
