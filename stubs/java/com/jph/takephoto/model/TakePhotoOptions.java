// Stand-in for TakePhoto's TakePhotoOptions (com.jph.takephoto.model), which no registry serves.
// correctImage turns the photo upright by its EXIF orientation before compressing. The stand-in
// always picks through the system's picker, so withOwnGallery is taken and not used.
package com.jph.takephoto.model;

public class TakePhotoOptions {

    private final boolean correctImage;

    private TakePhotoOptions(Builder builder) {
        correctImage = builder.correctImage;
    }

    public boolean isCorrectImage() {
        return correctImage;
    }

    public static class Builder {
        private boolean correctImage;

        public Builder setWithOwnGallery(boolean withOwnGallery) {
            return this;
        }

        public Builder setCorrectImage(boolean correctImage) {
            this.correctImage = correctImage;
            return this;
        }

        public TakePhotoOptions create() {
            return new TakePhotoOptions(this);
        }
    }
}
