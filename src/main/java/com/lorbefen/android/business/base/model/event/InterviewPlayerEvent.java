/*
 * Carries a player action, a single URL or a URL list, and a callback for when playback completes.
 */
package com.lorbefen.android.business.base.model.event;

import java.util.List;

public class InterviewPlayerEvent {
    public InterviewPlayerAction playerAction;
    public String playUrl;
    public List<String> urlList;
    public OnVideoPlayCompleteListener completeListener;

    public interface OnVideoPlayCompleteListener {
        void onPlayComplete();
    }
}
