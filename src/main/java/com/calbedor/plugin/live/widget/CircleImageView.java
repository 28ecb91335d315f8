package com.calbedor.plugin.live.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Round avatar: a PictureView whose picture is cut to a circle.
 */
public class CircleImageView extends PictureView {

    public CircleImageView(Context context) {
        super(context);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Loads url, showing placeholderRes until it arrives, rounded to a circle. */
    public void setNetImageUrl(String url, int placeholderRes) {
        // A corner radius larger than half of any avatar size gives a circle.
        setImageUrl(url, placeholderRes, 1000);
    }
}
