/*
 * Grid view with a transparent selector that measures itself at its full content height, so it can
 * sit inside a scrolling parent and show every row without scrolling itself.
 */
package com.calbedor.plugin.live.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.widget.GridView;

public class CustomeGridView extends GridView {
    public CustomeGridView(Context context) {
        super(context);
        setSelector(new ColorDrawable(Color.TRANSPARENT));
    }

    public CustomeGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSelector(new ColorDrawable(Color.TRANSPARENT));
    }

    public CustomeGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setSelector(new ColorDrawable(Color.TRANSPARENT));
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // AT_MOST with Integer.MAX_VALUE >> 2 lets GridView measure all rows; the shift keeps the
        // size inside the bits a MeasureSpec keeps for size, since its top two bits hold the mode.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
