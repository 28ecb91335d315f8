/*
 * A spinner for the floating player: onDraw paints a white half-circle outline, and start spins
 * the whole view endlessly so the arc appears to turn.
 */
package com.calbedor.plugin.live.floatvideo;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

/**
 * 转圈样式
 */
public class FloatProgressbarView extends View {

    public FloatProgressbarView(Context context) {
        super(context);
    }

    public FloatProgressbarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FloatProgressbarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Paint paint = new Paint();
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(4);
        paint.setAntiAlias(true);
        paint.setStyle(Style.STROKE);
        RectF r = new RectF();
        // Insetting by 4px on every side keeps the 4px stroke inside the view; otherwise the half
        // of the stroke outside the rect would be clipped.
        r.left = 4;
        r.top = 4;
        r.right = getWidth() - 4;
        r.bottom = getHeight() - 4;
        canvas.drawArc(r, 0, 180, false, paint);
    }

    public void start(int width, int height) {
        // The pivot uses the given size in absolute pixels, so callers must pass the view's own
        // size to spin around its centre. For example, 50×50 gives a pivot of (25,25); one turn
        // lasts 500ms, at linear speed, repeating without end.
        RotateAnimation rotateAnimation = new RotateAnimation(0, 359, width / 2.0F, height / 2.0F);
        rotateAnimation.setDuration(500);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        rotateAnimation.setRepeatCount(RotateAnimation.INFINITE);
        startAnimation(rotateAnimation);
    }

}
