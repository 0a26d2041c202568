package com.lorbefen.android.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class CommonUtil {
    private static final String TAG = "CommonUtil";

    @Nullable
    public static String getProperty(@NonNull Context context, @NonNull String key) {
        String value = null;
        Properties properties = new Properties();
        try {
            // The asset is opened and parsed again on each call; nothing is cached between
            // lookups.
            InputStream inputStream = context.getAssets().open("config/control.properties");
            properties.load(inputStream);
            // A key absent from the file gives null, the same result as a failed read.
            value = properties.getProperty(key);
        } catch (IOException e) {
            LogUtil.e(TAG, "getProperty:Exception" + e.getMessage());
        }
        return value;
    }

    public static void openAppStore(@NonNull Context context, @NonNull String packageName) {
        try {
            Uri uri = Uri.parse("market://details?id=" + packageName);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            context.startActivity(intent);
        } catch (Exception e) {
            LogUtil.e(TAG, "openAppStore:Exception" + e.getMessage());
        }
    }
}
