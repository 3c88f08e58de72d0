/*
 * Stand-in for com.jph.takephoto.model.TakePhotoOptions of the TakePhoto library, which is not
 * served here. correctImage turns a picture upright by its EXIF orientation; this TakePhoto has no
 * gallery of its own and always picks through the system gallery (ACTION_PICK), so withOwnGallery
 * changes nothing.
 */
package com.jph.takephoto.model;

public class TakePhotoOptions {

    private boolean withOwnGallery;
    private boolean correctImage;

    private TakePhotoOptions() {
    }

    public boolean isCorrectImage() {
        return correctImage;
    }

    public static class Builder {

        private final TakePhotoOptions options = new TakePhotoOptions();

        public Builder setWithOwnGallery(boolean withOwnGallery) {
            options.withOwnGallery = withOwnGallery;
            return this;
        }

        public Builder setCorrectImage(boolean correctImage) {
            options.correctImage = correctImage;
            return this;
        }

        public TakePhotoOptions create() {
            return options;
        }
    }
}
