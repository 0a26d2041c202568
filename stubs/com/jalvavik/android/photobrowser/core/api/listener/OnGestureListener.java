// Stand-in for the maker's unpublished photo browser (com.jalvavik.android.photobrowser, not served):
// small working replacement; see core/api/PhotoBrowser.
package com.jalvavik.android.photobrowser.core.api.listener;

/**
 * Drag-to-dismiss gestures on a page. A mostly vertical drag moves the page (onDrag with the offsets,
 * scale 1) and fades the background (onBackgroundAlphaChangingByGesture, from getBackgroundAlphaByGesture
 * down to 0 over the page height); on release onDragRelease(out, dx, dy) where out = dragged beyond a
 * quarter of the height, then onExit() if out, else the page springs back and the alpha is restored.
 * A vertical fling also reports onFling. Pinch zoom is not supported, so onScale is never called.
 */
public interface OnGestureListener {
    void onDrag(float x, float y, float scale);

    void onDragRelease(boolean mSharePageOut, float dx, float dy);

    void onFling(float startX, float startY, float velocityX, float velocityY);

    void onScale(float scaleFactor, float focusX, float focusY);

    void onExit();

    int getBackgroundAlphaByGesture();

    void onBackgroundAlphaChangingByGesture(int alpha);
}
