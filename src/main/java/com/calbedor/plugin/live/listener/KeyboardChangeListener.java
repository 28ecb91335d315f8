package com.calbedor.plugin.live.listener;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Watches the window of a view for the soft keyboard: after each layout it compares the root
 * view's height with the window's visible frame, and tells the KeyBoardListener when the keyboard
 * opens or closes (with its height, 0 when closed).
 */
public class KeyboardChangeListener implements ViewTreeObserver.OnGlobalLayoutListener {

    public interface KeyBoardListener {
        void onKeyboardChange(boolean isShow, int keyboardHeight);
    }

    private final View mView;
    private final Rect mRect = new Rect();
    private KeyBoardListener mKeyBoardListener;
    private boolean mIsShow;

    public KeyboardChangeListener(View view) {
        this.mView = view;
        view.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    public void setKeyBoardListener(KeyBoardListener listener) {
        this.mKeyBoardListener = listener;
    }

    @Override
    public void onGlobalLayout() {
        View rootView = mView.getRootView();
        rootView.getWindowVisibleDisplayFrame(mRect);
        int rootHeight = rootView.getHeight();
        // Before the first layout either value can be 0, which would report a keyboard of the full
        // height.
        if (rootHeight == 0 || mRect.bottom == 0) {
            return;
        }
        // E.g. root 2000 px, visible bottom 1200: 800 px, over the 400 threshold, so shown.
        int keyboardHeight = rootHeight - mRect.bottom;
        // A strip smaller than a fifth of the root (navigation bar, rounding) is not a keyboard.
        boolean isShow = keyboardHeight > rootHeight / 5;
        // Only changes are reported; mIsShow starts false, so a first layout with no keyboard
        // sends nothing.
        if (isShow != mIsShow) {
            mIsShow = isShow;
            if (mKeyBoardListener != null) {
                mKeyBoardListener.onKeyboardChange(isShow, isShow ? keyboardHeight : 0);
            }
        }
    }
}
