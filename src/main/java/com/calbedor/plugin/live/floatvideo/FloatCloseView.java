/*
 * Draws a white anti-aliased cross as a close button, with two 1dp lines running corner to corner
 * between 5dp and 18dp.
 */
package com.calbedor.plugin.live.floatvideo;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.calbedor.plugin.live.util.ScreenUtils;

/**
 * 关闭按钮
 */
public class FloatCloseView extends View {

    public FloatCloseView(Context context) {
        super(context);
    }

    public FloatCloseView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FloatCloseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Paint paint = new Paint();
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(ScreenUtils.dp2Px(getContext(), 1));
        paint.setAntiAlias(true);
        // The coordinates are fixed in dp and do not depend on the view's size, so a view narrower
        // than 18dp clips the cross.
        canvas.drawLine(ScreenUtils.dp2Px(getContext(), 5), ScreenUtils.dp2Px(getContext(), 5), ScreenUtils.dp2Px(getContext(), 18), ScreenUtils.dp2Px(getContext(), 18), paint);
        canvas.drawLine(ScreenUtils.dp2Px(getContext(), 18), ScreenUtils.dp2Px(getContext(), 5), ScreenUtils.dp2Px(getContext(), 5), ScreenUtils.dp2Px(getContext(), 18), paint);
    }
}
