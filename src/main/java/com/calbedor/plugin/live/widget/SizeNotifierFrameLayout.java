package com.calbedor.plugin.live.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * FrameLayout that knows the height of the soft keyboard covering its window: the part of the
 * root view below the window's visible frame, or 0 when the keyboard is down.
 */
public class SizeNotifierFrameLayout extends FrameLayout {

    private final Rect mRect = new Rect();

    public SizeNotifierFrameLayout(Context context) {
        super(context);
    }

    public SizeNotifierFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SizeNotifierFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public int getKeyboardHeight() {
        View rootView = getRootView();
        // The rect is reused between calls rather than allocated each time.
        rootView.getWindowVisibleDisplayFrame(mRect);
        // A bottom of 0 means no frame is available yet and is reported as no keyboard.
        if (mRect.bottom == 0) {
            return 0;
        }
        // Root 1920 with visible bottom 1100 gives 820, above 384, so that is the keyboard. Bottom
        // 1800 gives 120, reported as 0.
        int height = rootView.getHeight() - mRect.bottom;
        // A strip smaller than a fifth of the root (navigation bar, rounding) is not a keyboard.
        return height > rootView.getHeight() / 5 ? height : 0;
    }
}
