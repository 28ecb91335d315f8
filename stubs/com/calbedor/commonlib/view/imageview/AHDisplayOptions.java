// Stand-in for the host app's commonlib AHDisplayOptions: placeholder / failure image, rounding settings (blur is not drawn) for AHPictureView.
package com.calbedor.commonlib.view.imageview;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;

public class AHDisplayOptions {

    private final Resources mResources;
    private Drawable mPlaceholder;
    private int mPlaceholderResId;
    private Drawable mFailure;
    private int mFailureResId;
    private AHRoundingParams mRoundingParams;

    private AHDisplayOptions(Resources resources) {
        mResources = resources;
    }

    public static AHDisplayOptions newInstance(Resources resources) {
        return new AHDisplayOptions(resources);
    }

    public AHDisplayOptions setPlaceholderImage(Drawable drawable) {
        mPlaceholder = drawable;
        mPlaceholderResId = 0;
        return this;
    }

    public AHDisplayOptions setPlaceholderImage(int resId) {
        mPlaceholderResId = resId;
        mPlaceholder = null;
        return this;
    }

    public AHDisplayOptions setFailureImage(Drawable drawable) {
        mFailure = drawable;
        mFailureResId = 0;
        return this;
    }

    public AHDisplayOptions setFailureImage(int resId) {
        mFailureResId = resId;
        mFailure = null;
        return this;
    }

    public AHDisplayOptions setRoundingParams(AHRoundingParams roundingParams) {
        mRoundingParams = roundingParams;
        return this;
    }

    /** AHPictureView draws no blur here (a renderer's work); the setting is taken and left. */
    public AHDisplayOptions setBlurRadius(int radius) {
        return this;
    }

    public AHDisplayOptions setBlurIterations(int iterations) {
        return this;
    }

    Drawable getPlaceholder() {
        return resolve(mPlaceholder, mPlaceholderResId);
    }

    Drawable getFailure() {
        Drawable failure = resolve(mFailure, mFailureResId);
        return failure != null ? failure : getPlaceholder();
    }

    AHRoundingParams getRoundingParams() {
        return mRoundingParams;
    }

    private Drawable resolve(Drawable drawable, int resId) {
        if (drawable != null) {
            return drawable;
        }
        if (resId != 0 && mResources != null) {
            try {
                return mResources.getDrawable(resId);
            } catch (Resources.NotFoundException e) {
                return null;
            }
        }
        return null;
    }
}
