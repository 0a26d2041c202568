/*
 * Mutable holder for video encoding settings and the output path, set and read through plain
 * accessors. No setter checks or converts its value. Any field not set stays 0, or null for the
 * quality and the path.
 */
package com.aliyun.svideosdk.common.internal.config;

import com.aliyun.svideosdk.common.struct.common.VideoQuality;

public class EncodeConfig {

    private int width;

    private int height;

    private int bitrate;

    private int gopSize;

    /**
     * Kept apart from bitrate; nothing here derives one value from the other.
     */
    private VideoQuality quality;

    private int frameRate;

    private int rotation;


    /**
     * Null until setOutputPath is called, so readers must handle a missing path.
     */
    private String outputPath;

    public String getOutputPath() {
        return outputPath;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setQuality(VideoQuality videoQutality) {
        this.quality = videoQutality;
    }

    public void setOutputPath(String outputPath) {
        this.outputPath = outputPath;
    }

    public int getWidth() {
        return width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getHeight() {
        return height;
    }

    public void setBitrate(int bitrate) {
        this.bitrate = bitrate;
    }

    public int getBitrate() {
        return bitrate;
    }

    public void setFrameRate(int frameRate) {
        this.frameRate = frameRate;
    }

    public int getFrameRate() {
        return frameRate;
    }

    public void setGopSize(int gopSize) {
        this.gopSize = gopSize;
    }

    public VideoQuality getQuality() {
        return quality;
    }

    public void setRotation(int rotation) {
        this.rotation = rotation;
    }

    public int getGopSize() {
        return gopSize;
    }

    public int getRotation() {
        return rotation;
    }
}
