/*
 * Stand-in for com.jph.takephoto.model.TImage of the TakePhoto library, which is not served here:
 * one picture TakePhoto delivered, as the file written to the caller's output Uri (original) and,
 * when compression is enabled, the compressed copy.
 */
package com.jph.takephoto.model;

public class TImage {

    private String originalPath;
    private String compressPath;

    private TImage(String originalPath) {
        this.originalPath = originalPath;
    }

    public static TImage of(String originalPath) {
        return new TImage(originalPath);
    }

    public String getOriginalPath() {
        return originalPath;
    }

    /** Null when compression was not enabled (TakePhoto.onEnableCompress). */
    public String getCompressPath() {
        return compressPath;
    }

    public void setCompressPath(String compressPath) {
        this.compressPath = compressPath;
    }
}
