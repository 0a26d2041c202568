/*
 * Holds one step of the interview-progress row: its text, a time, whether it is finished, and
 * whether a connecting stroke is drawn on each side. The flags are plain public fields, and the
 * getters and setters read and write them directly.
 */
package com.lorbefen.android.business.interview.history.data;

public class InterviewRecorderBean {
    public String describe;
    public long time;
    public boolean finished;
    /**
     * The first step leaves this off and the last step leaves showRightStroke off, so the strokes
     * only join neighbouring steps.
     */
    public boolean showLeftStroke;
    public boolean showRightStroke;

    public String getDescribe() {
        return describe;
    }

    public long getTime() {
        return time;
    }

    public boolean isFinished() {
        return finished;
    }

    public boolean isShowLeftStroke() {
        return showLeftStroke;
    }

    public boolean isShowRightStroke() {
        return showRightStroke;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }

    public void setShowLeftStroke(boolean showLeftStroke) {
        this.showLeftStroke = showLeftStroke;
    }

    public void setShowRightStroke(boolean showRightStroke) {
        this.showRightStroke = showRightStroke;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
