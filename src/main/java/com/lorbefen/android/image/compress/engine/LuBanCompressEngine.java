/*
 * Compresses image files through one shared Luban builder and reports to an
 * ImageCompressResultListener. setConfig sets options on that builder, so they apply to every
 * later launch. compress sends all paths in a single launch and collects output paths in a list.
 * compressEach starts one launch per path and maps each output path back to its source. Both keep
 * only non-empty paths ending in .png, .jpg or .jpeg in any letter case, and pass every error to
 * onFail.
 */
package com.lorbefen.android.image.compress.engine;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lorbefen.android.image.compress.ImageCompressListener;
import com.lorbefen.android.image.compress.core.ImageCompressConfig;
import com.lorbefen.android.image.compress.core.ImageCompressResultListener;
import com.lorbefen.android.utils.FP;
import com.lorbefen.android.utils.PathUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

public class LuBanCompressEngine implements ImageCompressListener {
    /**
     * Absolute output paths gathered by compress; it is cleared at the start of each call, and its
     * size decides when success is reported.
     */
    private final List<String> mCompressPaths;
    /**
     * Pairs of output absolute path and source path gathered by compressEach; whether it is empty
     * decides if onStart is forwarded.
     */
    private final Map<String, String> mCompressEachPaths;
    private final Luban.Builder mBuild;

    public LuBanCompressEngine(@NonNull Context context) {
        this.mBuild = Luban.with(context);
        this.mCompressPaths = new ArrayList<>();
        this.mCompressEachPaths = new HashMap<>();
    }

    @Override
    public void compress(@NonNull final List<String> originPaths, @Nullable final ImageCompressResultListener listener) {
        mCompressPaths.clear();
        mBuild.load(originPaths).filter(path -> !FP.empty(path) &&
                (path.toLowerCase().endsWith(".png") ||
                        path.toLowerCase().endsWith(".jpg") ||
                        path.toLowerCase().endsWith(".jpeg"))).setCompressListener(new OnCompressListener() {
            // Luban calls this once per file in the batch; forwarding only while the list is still
            // empty gives the listener one onStart before the first success.
            public void onStart() {
                //图片开始压缩
                if (mCompressPaths.size() == 0) {
                    //单图或多图只回调一次开始
                    if (listener != null) {
                        listener.onStart();
                    }
                }
            }

            public void onSuccess(File file) {
                mCompressPaths.add(file.getAbsolutePath());
                // Success is reported once the number of outputs equals the number of input paths;
                // with three inputs, the third onSuccess makes both sizes 3 and passes the whole
                // list.
                if (originPaths.size() == mCompressPaths.size()) {
                    if (listener != null) {
                        listener.onSuccess(mCompressPaths);
                    }
                }
            }

            public void onError(Throwable e) {
                if (listener != null) {
                    listener.onFail(e);
                }
            }
        }).launch();
    }

    @Override
    public void compressEach(@NonNull final List<String> originPaths, @Nullable final ImageCompressResultListener listener) {
        if (FP.length(originPaths) > 0) {
            //多张图片，需要一张张的压缩
            for (int i = 0; i < originPaths.size(); i++) {
                // The callbacks run later, so they capture this copy of the index to look up the
                // source path and to tell whether this is the last one.
                final int finalI = i;
                mBuild.load(originPaths.get(i)).filter(path -> !FP.empty(path) &&
                        (path.toLowerCase().endsWith(".png") ||
                                path.toLowerCase().endsWith(".jpg") ||
                                path.toLowerCase().endsWith(".jpeg"))).setCompressListener(new OnCompressListener() {
                    public void onStart() {
                        //图片开始压缩
                        if (mCompressEachPaths.size() == 0) {
                            //所有图片只回调一次开始
                            if (listener != null) {
                                listener.onStart();
                            }
                        }
                    }

                    public void onSuccess(File file) {
                        mCompressEachPaths.put(file.getAbsolutePath(), originPaths.get(finalI));
                        // Success is reported when the launch for the last index succeeds; with
                        // three paths that is the callback where finalI is 2, whatever order the
                        // others finish in.
                        if ((finalI + 1) == originPaths.size()) {
                            if (listener != null) {
                                listener.onSuccess(mCompressEachPaths);
                            }
                        }
                    }

                    public void onError(Throwable e) {
                        if (listener != null) {
                            listener.onFail(e);
                        }
                    }
                }).launch();
            }
        }
    }

    @Override
    public void setConfig(@NonNull ImageCompressConfig config) {
        // The threshold goes to ignoreBy and keepAlpha to setFocusAlpha; output files go to the
        // image cache path from PathUtil.
        mBuild.ignoreBy(config.getThreshold()).setFocusAlpha(config.isKeepAlpha()).setTargetDir(PathUtil.getImageCachePath());
    }
}
