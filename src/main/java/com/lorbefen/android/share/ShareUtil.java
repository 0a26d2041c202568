/*
 * Static helpers for sharing: PNG encoding of bitmaps, flattening alpha onto white, downloading a
 * remote image into a 150×150 PNG byte array, checking for the WeChat and DingTalk apps, lenient
 * integer parsing and reading a byte range from a file. The download runs getHtmlByteArray, then
 * fetchPicture on a worker thread, then inputStreamToByte, and finally notifyPictureResult on the
 * main thread. No state is kept between calls.
 */
package com.lorbefen.android.share;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.util.Log;

import com.android.dingtalk.share.ddsharemodule.DDShareApiFactory;
import com.lorbefen.android.business.base.manager.ActivityMgr;
import com.lorbefen.android.thread.QJExecutor;
import com.lorbefen.android.thread.QJMainThreadExecutor;
import com.lorbefen.android.thread.QJRunnable;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

public class ShareUtil {
    /**
     * PNG is lossless, so the quality value of 100 has no effect. When needRecycle is true the
     * caller must not use the bitmap afterwards, because it is recycled once it has been
     * compressed.
     */
    public static byte[] bmpToByteArray(Bitmap bitmap, boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, output);
        if (needRecycle) {
            bitmap.recycle();
        }

        byte[] result = output.toByteArray();
        try {
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    // composites the color over a white background
    public static int blendWithWhite(int color) {
        int a = Color.alpha(color);
        int r = Color.red(color);
        int g = Color.green(color);
        int b = Color.blue(color);

        // Every colour channel is blended with the same alpha, and Color.rgb makes the result
        // fully opaque.
        int newR = blendChannel(r, a);
        int newG = blendChannel(g, a);
        int newB = blendChannel(b, a);

        return Color.rgb(newR, newG, newB);
    }

    /**
     * Returns a new opaque bitmap and leaves src untouched. Pixels are filled row by row, so index
     * k equals i*width+j, which is the layout createBitmap expects with a stride of width.
     */
    public static Bitmap changeColor(Bitmap src) {

        if (src == null) {
            return null;
        }

        int width = src.getWidth();
        int height = src.getHeight();
        int[] pixels = new int[width * height];
        int pixel;

        int k = 0;
        for (int i = 0; i < height; i++) {
            for (int j = 0; j < width; j++) {
                pixel = src.getPixel(j, i);
                pixels[k++] = blendWithWhite(pixel);

            }
        }
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
    }

    /**
     * Computes value*alpha/255 + (255-alpha) using integer division. For example, value 100 and
     * alpha 128 give 255 + 50 - 128 = 177; alpha 0 gives white (255) and alpha 255 keeps the value
     * unchanged.
     */
    public static int blendChannel(int value, int alpha) {
        int newValue = 255 + (value * alpha / 255) - alpha;
        // With value and alpha both in 0..255, value*alpha/255 never exceeds alpha, so the result
        // already lies in 0..255 and this cap only guards against out-of-range input.
        return newValue <= 255 ? newValue : 255;
    }

    public interface IPictureGetListener {
        void onResult(byte[] data);
    }

    /**
     * A null listener is ignored; result may be null when the download or decode failed.
     */
    public static void notifyPictureResult(IPictureGetListener listener, byte[] result) {
        if (listener != null) {
            listener.onResult(result);
        }
    }

    /**
     * Blocks on network I/O, so it must run off the main thread. Only 200, 301 and 302 produce a
     * stream. A single redirect is followed without checking its status, and any other code or
     * IOException leaves the stream null.
     */
    public static void fetchPicture(String url, IPictureGetListener listener) {
        HttpURLConnection conn;
        InputStream inputStream = null;
        try {
            URL realUrl = new URL(url);
            conn = (HttpURLConnection) realUrl.openConnection();

            int code = conn.getResponseCode();

            if (code == HttpURLConnection.HTTP_OK) {
                inputStream = conn.getInputStream();
            } else if (code == HttpURLConnection.HTTP_MOVED_PERM // 301
                    || code == HttpURLConnection.HTTP_MOVED_TEMP) { // 302
                String location = conn.getHeaderField("Location");
                URL u = new URL(location);
                HttpURLConnection c = (HttpURLConnection) u.openConnection();
                inputStream = c.getInputStream();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        // With a null stream, decodeStream returns null and the scaling call throws;
        // inputStreamToByte catches that, so the listener is still called, with null.
        final byte[] data = inputStreamToByte(inputStream);
        QJMainThreadExecutor.runInMainThread(new QJRunnable(() -> notifyPictureResult(listener, data), ""));
    }

    public static void getHtmlByteArray(final String url, final IPictureGetListener listener) {
        // Entry point that may be called from the main thread: the download and decode run on the
        // QJExecutor pool, and only the callback comes back to the main thread.
        QJExecutor.execute(new QJRunnable(() -> fetchPicture(url, listener), ""));
    }

    public static byte[] inputStreamToByte(InputStream is) {
        try {
            Bitmap bitmap = BitmapFactory.decodeStream(is);

            // Stretches the image to exactly 150×150 regardless of aspect ratio; the scaled bitmap
            // is recycled inside bmpToByteArray once it has been encoded.
            bitmap = Bitmap.createScaledBitmap(bitmap, 150, 150, true);
            return bmpToByteArray(bitmap, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static boolean isDingTalkAppInstalled(Context context) {
        // The DingTalk SDK check uses the most recent activity from ActivityMgr; if it reports
        // false, the installed packages are scanned for the DingTalk package name, compared
        // without regard to case.
        if (DDShareApiFactory.createDDShareApi(ActivityMgr.get().last(), "YOUR_DD_APP_ID", true).isDDAppInstalled()) {
            return true;
        } else {
            PackageManager pm = context.getPackageManager();
            List<PackageInfo> pInfo = pm.getInstalledPackages(0);
            if (pInfo != null) {
                for (int i = 0; i < pInfo.size(); i++) {
                    String pn = pInfo.get(i).packageName;
                    if ("com.alibaba.android.rimet".equalsIgnoreCase(pn)) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    public static boolean isWeChatAppInstalled(Context context) {
        IWXAPI api = WXAPIFactory.createWXAPI(context, "YOUR_WX_APP_ID");

        // The app must be installed and also report an API level at least this value; if either
        // check fails, the package scan below still counts any installed WeChat as present.
        if(api.isWXAppInstalled() && api.getWXAppSupportAPI() >= 0x21010001){
            return true;
        }else{
            PackageManager pm = context.getPackageManager();
            List<PackageInfo> pInfo = pm.getInstalledPackages(0);
            if (pInfo != null) {
                for (int i = 0; i < pInfo.size(); i++) {
                    String pn = pInfo.get(i).packageName;
                    if ("com.tencent.mm".equalsIgnoreCase(pn)) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    /**
     * Null, empty or non-numeric input returns defaultValue. For example, "42" gives 42, while
     * "4x" or " 42" give the default, because Integer.parseInt does not trim spaces.
     */
    public static int parseInt(String value, int defaultValue) {
        int result = defaultValue;
        try {
            if (value != null && value.length() > 0) {
                result = Integer.parseInt(value);
            }

        } catch (Exception e) {

        }
        return result;
    }

    // 从指定文件的指定位置读取长len的数据
    public static byte[] readFromFile(String fileName, int offset, int len) {
        if (fileName == null) {
            return null;
        }

        File file = new File(fileName);
        if (!file.exists()) {
            Log.i("ShareUtil", "readFromFile: file not found");
            return null;
        }

        // A len of -1 means the whole file length, which only passes the range check below when
        // offset is 0: for a 100-byte file, offset 10 and len -1 give 10 + 100 > 100, so the
        // method returns null.
        if (len == -1) {
            len = (int) file.length();
        }

        Log.d("ShareUtil", "readFromFile : offset = " + offset + " len = " + len + " offset + len = " + (offset + len));

        if ((offset < 0)) {
            Log.e("ShareUtil", "readFromFile invalid offset:" + offset);
            return null;
        }
        if (len <= 0) {
            Log.e("ShareUtil", "readFromFile invalid len:" + len);
            return null;
        }
        // The requested range must lie entirely within the file; reading exactly to the end, where
        // offset + len equals the length, is allowed.
        if ((offset + len) > (int) file.length()) {
            Log.e("ShareUtil", "readFromFile invalid file len:" + file.length());
            return null;
        }

        // If opening or reading throws after the array is allocated, that array is still returned
        // and may not be fully filled; if the open fails, null is returned.
        byte[] b = null;
        try {
            RandomAccessFile in = new RandomAccessFile(fileName, "r");
            b = new byte[len];
            in.seek(offset);
            in.readFully(b);
            in.close();

        } catch (Exception e) {
            Log.e("ShareUtil", "readFromFile : errMsg = " + e.getMessage());
            e.printStackTrace();
        }
        return b;
    }
}
