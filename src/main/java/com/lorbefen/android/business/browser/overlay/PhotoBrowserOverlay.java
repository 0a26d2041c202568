/*
 * Supplies the photo browser library with its custom views through IPhotoBrowserOverlay. The top
 * layout is the title given at construction, and the bottom layout is whatever setBottomView last
 * stored. The per-photo loading view is a new BrowserLoading, made only when a context was given.
 * Every other factory returns null, so setBottomView must run before the library asks for the
 * bottom layout.
 */
package com.lorbefen.android.business.browser.overlay;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.jalvavik.android.photobrowser.core.api.view.IPhotoBrowserOverlay;

public class PhotoBrowserOverlay implements IPhotoBrowserOverlay {

    /** 顶部栏 */
    public final BrowserTitle title;
    /** 底部区域 */
    public ViewGroup bottomView;
    /** 上下文 */
    @Nullable
    public final Context context;

    public PhotoBrowserOverlay(BrowserTitle title) {
        // With no context, createPhotoLoadingLayout will return null.
        this(null, title);
    }

    public PhotoBrowserOverlay(@Nullable Context context, BrowserTitle title) {
        this.title = title;
        this.context = context;
    }

    /**
     * Replaces any earlier bottom view and is not null-checked; only calls made before
     * createBottomLayout take effect there.
     */
    public void setBottomView(ViewGroup bottomView) {
        this.bottomView = bottomView;
    }

    @Override
    public ViewGroup createTopLayout() {
        return this.title;
    }

    @Override
    public ViewGroup createToolbarLayout() {
        return null;
    }

    @Override
    public ViewGroup createPhotoLoadingLayout() {
        // Each call builds a fresh widget rather than reusing one.
        if (context != null) {
            return new BrowserLoading(context);
        }
        return null;
    }

    @Override
    public ViewGroup createPhotoLoadFailLayout() {
        return null;
    }

    @Override
    public ViewGroup createPhotoNetworkErrorPage() {
        return null;
    }

    @Override
    public ViewGroup createBrowserLoadingPage() {
        return null;
    }

    @Override
    public ViewGroup createBrowserLoadFailPage() {
        return null;
    }

    @Override
    public ViewGroup createBrowserOfflinePage() {
        return null;
    }

    @Override
    public ViewGroup createBrowserNetworkErrorPage() {
        return null;
    }

    @Override
    public ViewGroup createBottomLayout() {
        // Returns null if setBottomView was never called.
        return this.bottomView;
    }
}
