/*
 * Pairs a LUT source with a blend intensity that starts at 1.0.
 */
package com.aliyun.svideosdk.common.struct.effect;

import com.aliyun.Visible;
import com.aliyun.svideosdk.common.struct.project.Source;

@Visible
public class LUTEffectBean {
    private Source mSource;

    private float  mIntensity = 1.0f;

    public float getIntensity() {
        return mIntensity;
    }

    public Source getSource() {
        return mSource;
    }

    /**
     * Any float is stored as given, with no clamping to a range.
     */
    public void setIntensity(float intensity) {
        mIntensity = intensity;
    }

    public void setSource(Source source) {
        mSource = source;
    }
}
