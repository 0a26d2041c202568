// Stand-in for the maker's unpublished photo browser (com.jalvavik.android.photobrowser, not served):
// small working replacement; see core/api/PhotoBrowser.
package com.jalvavik.android.photobrowser.core.api.listener;

import android.view.View;

/** A tap on a page outside the shown photo (or on a page without one); x and y in pixels of the page. */
public interface OnViewTapListener {
    void onViewTap(View view, float x, float y);
}
