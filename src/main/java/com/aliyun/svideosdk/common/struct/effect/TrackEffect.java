/*
 * Gives an effect bean a time span held in milliseconds. The TimeUnit overloads convert from
 * milliseconds on read and to milliseconds on write. Resource id, view id and source are all
 * delegated to the bean, so those calls need a non-null bean. Only the TimeUnit setters clamp
 * negative values to zero; the constructor and the public fields accept any value.
 */
package com.aliyun.svideosdk.common.struct.effect;

import com.aliyun.Visible;
import com.aliyun.svideosdk.common.struct.project.Source;

import java.util.concurrent.TimeUnit;

@Visible
public class TrackEffect<BEAN extends EffectBase> {
    public long  startTime;
    public long  duration;
    public BEAN bean;

    public TrackEffect(long startTime, long duration, BEAN bean) {
        this.bean = bean;
        this.startTime = startTime;
        this.duration = duration;
    }

    public BEAN getBean() {
        return bean;
    }

    public long getDuration() {
        return duration;
    }

    public long getDuration(TimeUnit timeUnit) {
        return timeUnit.convert(duration, TimeUnit.MILLISECONDS);
    }

    public long getEndTime() {
        return startTime + duration;
    }

    /**
     * Sums in milliseconds before converting, and conversion truncates: start 1500 plus duration
     * 2500 gives 4000 ms, which is 4 seconds, and 1500 ms alone is 1 second.
     */
    public long getEndTime(TimeUnit timeUnit) {
        return timeUnit.convert(startTime + duration, TimeUnit.MILLISECONDS);
    }

    public int getResId() {
        return bean.getResId();
    }

    public Source getSource() {
        return bean.getSource();
    }

    public long getStartTime() {
        return startTime;
    }

    public long getStartTime(TimeUnit timeUnit) {
        return timeUnit.convert(startTime, TimeUnit.MILLISECONDS);
    }

    public int getViewId() {
        return bean.getViewId();
    }


    public void setDuration(long duration, TimeUnit timeUnit) {
        // Converts to milliseconds first and then clamps, so 3 seconds stores 3000 and -2 seconds
        // stores 0.
        this.duration = Math.max(timeUnit.toMillis(duration), 0L);
    }

    public void setSource(Source source) {
        bean.setSource(source);
    }

    public void setStartTime(long startTime, TimeUnit timeUnit) {
        this.startTime = Math.max(timeUnit.toMillis(startTime), 0L);
    }

    public void setViewId(int viewId) {
        bean.setViewId(viewId);
    }


}
