// Stand-in for the maker's unpublished photo browser (com.jalvavik.android.photobrowser, not served):
// small working replacement; see core/api/PhotoBrowser.
package com.jalvavik.android.photobrowser.core.model.listener;

/** Vertical flings on a page: onFlingDown / onFlingUp with the fling's start point. */
public interface OnScrollListener {
    void onScrollExit();

    void onFlingDown(float startX, float startY);

    void onFlingUp(float startX, float startY);

    int getBackgroundAlphaByScroll();

    void onBackgroundAlphaChangingByScroll(int alpha);
}
