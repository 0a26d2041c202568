/*
 * Reads bundled application assets in three ways: copying one to a file on disk, loading one whole
 * as a string, or splitting one into lines. The copy opens assets through Foundation's
 * application, while the two readers use an AssetManager supplied by the caller.
 */
package com.jalvavik.base.foundation.utils.io;

import android.content.res.AssetManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalvavik.base.foundation.Foundation;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class AssetsUtils {
    /**
     * Creates any missing parent folders first, then streams the asset into the target path and
     * overwrites an existing file. Any exception gives false, and both streams are closed whether
     * or not the copy succeeded.
     */
    public static boolean copyAssetFile(String assetName, String filePathName) {
        File targetFile = new File(filePathName);
        File folderFile = targetFile.getParentFile();
        if (!folderFile.exists()) {
            folderFile.mkdirs();
        }

        InputStream input = null;
        OutputStream output = null;
        try {
            input = Foundation.getApplication().getAssets().open(assetName);
            output = new FileOutputStream(filePathName);

            byte[] buffer = new byte[8096];
            int read;
            // Writes only the byte count returned by each read, so the final partial chunk adds no
            // stale buffer bytes.
            while ((read = input.read(buffer)) != -1) {
                output.write(buffer, 0, read);
            }
            return true;
        } catch (Exception ex) {
            // copy failed, report false
        } finally {
            IOUtil.safeClose(input);
            IOUtil.safeClose(output);
        }

        return false;
    }

    @Nullable
    public static String readFileToString(@NonNull AssetManager assetManager, @NonNull String assetName) throws IOException {
        InputStream inputStream = assetManager.open(assetName);
        // The buffer size comes from available(), and the bytes are decoded with the platform
        // default charset. An IOException from open or read goes to the caller.
        int size = inputStream.available();

        byte[] buffer = new byte[size];

        inputStream.read(buffer);

        inputStream.close();

        return new String(buffer);
    }

    public static String[] readFileToStringList(@NonNull AssetManager assetManager, @NonNull String assetName) {
        List<String> contentList = new ArrayList<>();
        BufferedReader bufferedReader = null;
        try {
            InputStream inputStream = assetManager.open(assetName);
            bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
            String line;

            // readLine strips line terminators, and a missing asset ends in an empty array rather
            // than an exception.
            while ((line = bufferedReader.readLine()) != null) {
                contentList.add(line);
            }
        } catch (IOException e) {
            // return the lines read so far
        } finally {
            // Closing the reader also closes the asset stream it wraps.
            IOUtil.safeClose(bufferedReader);
        }
        return contentList.toArray(new String[contentList.size()]);
    }
}
