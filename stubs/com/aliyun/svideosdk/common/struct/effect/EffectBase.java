// Stand-in for the Aliyun short-video SDK (not served): base of the effect beans copied into
// src/main/java (TrackAudioStream, TrackEffectMV, TrackEffect); holds a source and view/resource ids.
package com.aliyun.svideosdk.common.struct.effect;

import com.aliyun.svideosdk.common.struct.project.Source;

public class EffectBase {

    private Source source;
    private int viewId;
    private int resId;

    public Source getSource() {
        return source;
    }

    public void setSource(Source source) {
        this.source = source;
    }

    public int getViewId() {
        return viewId;
    }

    public void setViewId(int viewId) {
        this.viewId = viewId;
    }

    public int getResId() {
        return resId;
    }
}
