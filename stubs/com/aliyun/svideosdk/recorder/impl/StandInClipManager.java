// Stand-in for the Aliyun short-video SDK (not served): clip list of the stand-in recorder.
package com.aliyun.svideosdk.recorder.impl;

import com.aliyun.svideosdk.recorder.AliyunIClipManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

final class StandInClipManager implements AliyunIClipManager {

    static final class Part {
        final String path;
        final long durationMs;

        Part(String path, long durationMs) {
            this.path = path;
            this.durationMs = durationMs;
        }
    }

    private final List<Part> parts = new ArrayList<>();
    private int minDurationMs;
    private int maxDurationMs;

    @Override
    public synchronized void setMinDuration(int minDurationMs) {
        this.minDurationMs = Math.max(0, minDurationMs);
    }

    @Override
    public synchronized int getMinDuration() {
        return minDurationMs;
    }

    @Override
    public synchronized void setMaxDuration(int maxDurationMs) {
        this.maxDurationMs = maxDurationMs;
    }

    synchronized int maxDuration() {
        return maxDurationMs;
    }

    @Override
    public synchronized int getDuration() {
        long total = 0;
        for (Part p : parts) {
            total += p.durationMs;
        }
        return (int) Math.min(Integer.MAX_VALUE, total);
    }

    @Override
    public synchronized void deleteAllPart() {
        for (Part p : parts) {
            new File(p.path).delete();
        }
        parts.clear();
    }

    synchronized void add(Part part) {
        parts.add(part);
    }

    synchronized List<String> paths() {
        List<String> out = new ArrayList<>();
        for (Part p : parts) {
            out.add(p.path);
        }
        return out;
    }

    synchronized int count() {
        return parts.size();
    }
}
