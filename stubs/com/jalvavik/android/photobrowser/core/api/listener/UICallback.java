// Stand-in for the maker's unpublished photo browser (com.jalvavik.android.photobrowser, not served):
// small working replacement; see core/api/PhotoBrowser.
package com.jalvavik.android.photobrowser.core.api.listener;

import android.graphics.drawable.Drawable;

public interface UICallback {
    /** The shown page changed, or the item count did: current is 1-based (0 when total is 0). */
    void onPageChanged(int total, int current);

    /** The photo of the current page is loaded (or became current when already loaded). */
    void onPhotoSelected(Drawable drawable);
}
