package com.calbedor.plugin.live.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * LinearLayout that tells when the soft keyboard opens or closes, judged from its own height:
 * shrinking by more than a quarter of the old height means the keyboard came up, growing by as
 * much means it went away. move is the height difference in pixels.
 */
public class AdjustSizeLinearLayout extends LinearLayout {

    public interface SoftkeyBoardListener {
        void keyBoardVisable(int move);

        void keyBoardInvisable(int move);
    }

    private SoftkeyBoardListener mSoftkeyBoardListener;

    public AdjustSizeLinearLayout(Context context) {
        super(context);
    }

    public AdjustSizeLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSoftKeyBoardListener(SoftkeyBoardListener listener) {
        this.mSoftkeyBoardListener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Skipped on the first layout (oldh 0), and when the width changes as well, since a height
        // change then comes from rotation or resizing rather than the keyboard.
        if (mSoftkeyBoardListener == null || oldh == 0 || w != oldw) {
            return;
        }
        int move = Math.abs(oldh - h);
        // The threshold is a quarter of the taller height. Going from 1600 to 1000 moves 600,
        // which is above 400 and counts; 1600 to 1300 moves 300 and is ignored.
        if (move < Math.max(oldh, h) / 4) {
            return;
        }
        if (h < oldh) {
            mSoftkeyBoardListener.keyBoardVisable(move);
        } else {
            mSoftkeyBoardListener.keyBoardInvisable(move);
        }
    }
}
