/*
 * Stand-in for com.jph.takephoto.model.TResult of the TakePhoto library, which is not served here:
 * the result handed to TakePhotoActivity.takeSuccess / takeFail.
 */
package com.jph.takephoto.model;

public class TResult {

    private TImage image;

    private TResult(TImage image) {
        this.image = image;
    }

    public static TResult of(TImage image) {
        return new TResult(image);
    }

    public TImage getImage() {
        return image;
    }
}
