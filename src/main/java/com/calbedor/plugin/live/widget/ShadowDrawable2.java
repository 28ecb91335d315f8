/*
 * Draws a rounded card with a shadow as a view background. setShadowDrawable builds it and
 * switches the view to a software layer; onBoundsChange insets the card rectangle so the shadow
 * fits inside the bounds, and draw paints that rectangle twice, first with the shadow paint, then
 * with the plain fill on top.
 */
package com.calbedor.plugin.live.widget;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * Background of a card: a rounded rectangle in bgColor with a soft shadow around it.
 */
public class ShadowDrawable2 extends Drawable {

    private final Paint mShadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mBgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int mShapeRadius;
    private final int mShadowRadius;
    private final int mOffsetX;
    private final int mOffsetY;
    private RectF mRect = new RectF();

    private ShadowDrawable2(int bgColor, int shapeRadius, int shadowColor, int shadowRadius, int offsetX, int offsetY) {
        mShapeRadius = shapeRadius;
        mShadowRadius = shadowRadius;
        mOffsetX = offsetX;
        mOffsetY = offsetY;
        mShadowPaint.setColor(bgColor);
        // The shadow paint also fills with the card colour; once the plain fill covers the shape,
        // only the shadow layer around it shows.
        mShadowPaint.setShadowLayer(shadowRadius, offsetX, offsetY, shadowColor);
        mBgPaint.setColor(bgColor);
    }

    /**
     * Gives view this background. The shadow is drawn inside the view's bounds, so the card is
     * inset by shadowRadius (plus the offsets) on each side.
     */
    public static void setShadowDrawable(View view, int bgColor, int shapeRadius, int shadowColor,
                                         int shadowRadius, int offsetX, int offsetY) {
        ShadowDrawable2 drawable = new ShadowDrawable2(bgColor, shapeRadius, shadowColor, shadowRadius, offsetX, offsetY);
        // Shadow layers on shapes draw only in software.
        view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        view.setBackground(drawable);
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        // Each side is inset by shadowRadius, and the rectangle is shifted back by the offset so
        // the shifted shadow stays inside. Bounds 0 to 200 wide with shadowRadius 10 and offsetX 4
        // give left 6 and right 186.
        mRect = new RectF(bounds.left + mShadowRadius - mOffsetX, bounds.top + mShadowRadius - mOffsetY,
                bounds.right - mShadowRadius - mOffsetX, bounds.bottom - mShadowRadius - mOffsetY);
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.drawRoundRect(mRect, mShapeRadius, mShapeRadius, mShadowPaint);
        canvas.drawRoundRect(mRect, mShapeRadius, mShapeRadius, mBgPaint);
    }

    @Override
    public void setAlpha(int alpha) {
        // Alpha and colour filter go to both paints, so shadow and fill change together.
        mShadowPaint.setAlpha(alpha);
        mBgPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mShadowPaint.setColorFilter(colorFilter);
        mBgPaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // Translucent, because the rounded corners and the blurred shadow leave pixels partly or
        // wholly uncovered.
        return PixelFormat.TRANSLUCENT;
    }
}
