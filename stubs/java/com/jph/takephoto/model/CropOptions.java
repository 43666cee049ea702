// Stand-in for TakePhoto's CropOptions (com.jph.takephoto.model), which no registry serves: the
// size the system's crop screen is asked to hand back. The stand-in always crops through the
// system's crop screen, so withOwnCrop is taken and not used.
package com.jph.takephoto.model;

public class CropOptions {

    private final int outputX;
    private final int outputY;

    private CropOptions(Builder builder) {
        outputX = builder.outputX;
        outputY = builder.outputY;
    }

    public int getOutputX() {
        return outputX;
    }

    public int getOutputY() {
        return outputY;
    }

    public static class Builder {
        private int outputX;
        private int outputY;

        public Builder setOutputX(int outputX) {
            this.outputX = outputX;
            return this;
        }

        public Builder setOutputY(int outputY) {
            this.outputY = outputY;
            return this;
        }

        public Builder setWithOwnCrop(boolean withOwnCrop) {
            return this;
        }

        public CropOptions create() {
            return new CropOptions(this);
        }
    }
}
