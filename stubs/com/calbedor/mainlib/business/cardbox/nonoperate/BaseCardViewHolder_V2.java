// Stand-in for the host app's card-box BaseCardViewHolder_V2: a feed card's view holder with its read state.
package com.calbedor.mainlib.business.cardbox.nonoperate;

import android.view.View;
import android.widget.TextView;

public class BaseCardViewHolder_V2 {

    /** Listener for a click on a card's extra area. */
    public interface OnExtendClickListener {
    }

    private final View mItemView;
    private boolean mReaded;

    public BaseCardViewHolder_V2(View itemView) {
        mItemView = itemView;
    }

    /** A read card greys its text. */
    public void setReadedState(boolean readed) {
        mReaded = readed;
        applyReadState(mItemView);
    }

    public boolean isReaded() {
        return mReaded;
    }

    private void applyReadState(View view) {
        if (view instanceof TextView) {
            view.setAlpha(mReaded ? 0.6f : 1f);
        } else if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                applyReadState(group.getChildAt(i));
            }
        }
    }
}
