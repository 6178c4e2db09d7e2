// A stand-in of the horizontalviewlib ScaleTransformer for the build and the tests: holds the scale
// HorizontalView gives the items beside the current one.
package com.zlylib.horizontalviewlib.transform;

public class ScaleTransformer {
    private final float minScale;

    private ScaleTransformer(float minScale) {
        this.minScale = minScale;
    }

    public float getMinScale() {
        return minScale;
    }

    public static class Builder {
        private float minScale = 0.8f;

        public Builder setMinScale(float minScale) {
            this.minScale = minScale;
            return this;
        }

        public ScaleTransformer build() {
            return new ScaleTransformer(minScale);
        }
    }
}
