/*
 * Stand-in for com.jph.takephoto.compress.CompressConfig of the TakePhoto library, which is not
 * served here: how TakePhoto compresses a picture (longest side in pixels, file size in bytes).
 */
package com.jph.takephoto.compress;

public class CompressConfig {

    /** 压缩后的最大长边（像素），0 表示不限 */
    private int maxPixel;
    /** 压缩后的最大大小（字节），0 表示不限 */
    private int maxSize;

    private CompressConfig() {
    }

    public int getMaxPixel() {
        return maxPixel;
    }

    public int getMaxSize() {
        return maxSize;
    }

    public static class Builder {

        private final CompressConfig config = new CompressConfig();

        public Builder setMaxSize(int maxSize) {
            config.maxSize = maxSize;
            return this;
        }

        public Builder setMaxPixel(int maxPixel) {
            config.maxPixel = maxPixel;
            return this;
        }

        public CompressConfig create() {
            return config;
        }
    }
}
