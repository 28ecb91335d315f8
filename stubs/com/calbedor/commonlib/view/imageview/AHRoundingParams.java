// Stand-in for the host app's commonlib AHRoundingParams: corner radii (pixels) for AHPictureView.
package com.calbedor.commonlib.view.imageview;

public class AHRoundingParams {

    // topLeft, topRight, bottomRight, bottomLeft
    private final float[] mRadii = new float[4];

    public AHRoundingParams setCornersRadius(float radius) {
        for (int i = 0; i < mRadii.length; i++) {
            mRadii[i] = radius;
        }
        return this;
    }

    public AHRoundingParams setCornersRadii(float topLeft, float topRight, float bottomRight, float bottomLeft) {
        mRadii[0] = topLeft;
        mRadii[1] = topRight;
        mRadii[2] = bottomRight;
        mRadii[3] = bottomLeft;
        return this;
    }

    float[] getCornersRadii() {
        return mRadii;
    }

    boolean isRounded() {
        for (float r : mRadii) {
            if (r > 0) {
                return true;
            }
        }
        return false;
    }
}
