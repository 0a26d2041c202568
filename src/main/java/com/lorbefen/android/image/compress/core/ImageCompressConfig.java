/*
 * Immutable image compression settings, a size threshold and an alpha-keeping flag, built through
 * the nested builder. The builder collects values with chained setters, and build() copies them
 * into a new config, so later builder changes do not alter configs already built.
 */
package com.lorbefen.android.image.compress.core;

/**
 * 图片压缩配置类
 */
public class ImageCompressConfig {
    //阈值，图片大小小于该值则不会被压缩
    private final int threshold;
    //保持图片 alpha 通道信息
    private final boolean keepAlpha;

    public ImageCompressConfig(int threshold, boolean keepAlpha) {
        this.threshold = threshold;
        this.keepAlpha = keepAlpha;
    }

    public static ImageCompressConfigBuilder builder() {
        return new ImageCompressConfigBuilder();
    }

    public int getThreshold() {
        return threshold;
    }

    public boolean isKeepAlpha() {
        return keepAlpha;
    }

    public static class ImageCompressConfigBuilder {
        private int threshold;
        private boolean keepAlpha;

        public ImageCompressConfigBuilder() {
        }

        /**
         * Each call returns a new config with the builder's current values; a setter never called
         * leaves threshold at 0 and keepAlpha false.
         */
        public ImageCompressConfig build() {
            return new ImageCompressConfig(threshold, keepAlpha);
        }

        public ImageCompressConfigBuilder keepAlpha(boolean keepAlpha) {
            this.keepAlpha = keepAlpha;
            return this;
        }

        public ImageCompressConfigBuilder threshold(int threshold) {
            this.threshold = threshold;
            return this;
        }

        @Override
        public String toString() {
            return "ImageCompressConfig.ImageCompressConfigBuilder(threshold=" + this.threshold + ", keepAlpha=" + this.keepAlpha + ")";
        }
    }
}
