// Stand-in for the host app's mainlib AHCustomRatioImageView: an ImageView whose height is its width times a ratio and
// which loads its image from a url.
package com.calbedor.mainlib.common.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.cubic.autohome.common.view.image.core.DisplayImageOptions;
import com.cubic.autohome.common.view.image.core.ImageLoader;

public class AHCustomRatioImageView extends ImageView {

    /** height / width; 0 keeps the normal measure. */
    private float mRatio;
    private Drawable mDefaultImage;

    public AHCustomRatioImageView(Context context) {
        super(context);
    }

    public AHCustomRatioImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRatio(float ratio) {
        mRatio = ratio;
        requestLayout();
    }

    /** Placeholder shown while loading and after a failure. */
    public void setDefaultImage(Drawable drawable) {
        mDefaultImage = drawable;
        if (getDrawable() == null) {
            setImageDrawable(drawable);
        }
    }

    public void setImageUrl(String url) {
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(mDefaultImage)
                .showImageForEmptyUri(mDefaultImage)
                .showImageOnFail(mDefaultImage)
                .cacheInMemory(true)
                .build();
        ImageLoader.getInstance().displayImage(url, this, options);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (mRatio > 0) {
            int width = getMeasuredWidth();
            setMeasuredDimension(width, Math.round(width * mRatio));
        }
    }
}
