// Stand-in for the maker's unpublished photo browser (com.jalvavik.android.photobrowser, not served):
// small working replacement; see core/api/PhotoBrowser.
package com.jalvavik.android.photobrowser.core.api.view;

import android.view.ViewGroup;

/**
 * Views the app lays over the browser; any may be null. Top and bottom (with the toolbar above the bottom)
 * are created once in PhotoBrowser.bindView; the photo loading / load-fail / network-error layouts once per
 * page; the browser loading page while no data is bound and the browser load-fail page when the data holds
 * no items. The browser offline / network-error pages are never needed (the data is local).
 */
public interface IPhotoBrowserOverlay {
    ViewGroup createTopLayout();

    ViewGroup createToolbarLayout();

    ViewGroup createPhotoLoadingLayout();

    ViewGroup createPhotoLoadFailLayout();

    ViewGroup createPhotoNetworkErrorPage();

    ViewGroup createBrowserLoadingPage();

    ViewGroup createBrowserLoadFailPage();

    ViewGroup createBrowserOfflinePage();

    ViewGroup createBrowserNetworkErrorPage();

    ViewGroup createBottomLayout();
}
