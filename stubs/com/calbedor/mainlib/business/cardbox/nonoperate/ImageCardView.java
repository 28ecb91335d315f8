// Stand-in for the host app's card-box ImageCardView: a feed card view that owns its view holder.
package com.calbedor.mainlib.business.cardbox.nonoperate;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class ImageCardView extends FrameLayout {

    private final BaseCardViewHolder_V2 mViewHolder;

    public ImageCardView(Context context) {
        this(context, null);
    }

    public ImageCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mViewHolder = new BaseCardViewHolder_V2(this);
    }

    public BaseCardViewHolder_V2 getViewHolder() {
        return mViewHolder;
    }
}
