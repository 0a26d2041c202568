// Stand-in for the maker's unpublished photo browser (com.jalvavik.android.photobrowser, not served):
// small working replacement; see core/api/PhotoBrowser.
package com.jalvavik.android.photobrowser.core.model.listener;

import android.graphics.Rect;
import android.view.ViewGroup;

/**
 * The player the app supplies for video items. The browser calls bindData(url) once per video item it
 * creates a page for; when a video page becomes the current one bindView(pageContainer) then play(url);
 * when it stops being current (or is deleted) stop() then unbindView(); pause()/resume() when the browser's
 * window is hidden / shown; stop(), unbindView(), destroy() when the browser leaves its window.
 * Touches that start inside getInterceptRect() (page coordinates, may be null) belong to the player: the
 * browser neither pages nor treats them as taps or drags.
 */
public interface IVideoPlayer {
    void bindData(String url);

    void bindView(ViewGroup container);

    void destroy();

    long getDuration();

    Rect getInterceptRect();

    void pause();

    void play(String url);

    void resume();

    void stop();

    void unbindView();
}
