/*
 * Shows a text badge with the count of new messages, fading it in and out with 200 ms alpha
 * animations. show formats the count, caps it at "999+", and fades in only from a hidden state.
 * dismiss fades out and then sets the view to GONE.
 */
package com.calbedor.plugin.live.widget;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.calbedor.plugin.live.R;

public class MsgToastView extends TextView {
    final int DURATION = 200;
    private int mNewMessageCount = 0;

    public MsgToastView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public MsgToastView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MsgToastView(Context context) {
        super(context);
    }

    public void setNewMessageCount(int newMsgCount) {
        mNewMessageCount = newMsgCount;
    }

    public int getNewMessageCount() {
        return mNewMessageCount;
    }

    public void show() {
        // Counts above 999 are shown as "999+". Any other value, including 0 or a negative, is
        // shown as it is.
        String msgCount = mNewMessageCount > 999 ? "999+" : String.valueOf(mNewMessageCount);
        setText(getResources().getString(R.string.new_message_count, msgCount));

        // When the badge is already visible, only the text is updated, so repeated calls do not
        // replay the fade-in.
        if (getVisibility() != View.VISIBLE) {
            setVisibility(View.VISIBLE);
            ValueAnimator alpha = ObjectAnimator.ofFloat(this, "alpha", 0, 1);
            alpha.setDuration(DURATION);
            alpha.start();
        }
    }

    public void dismiss() {
        if (getVisibility() != View.GONE) {
            ValueAnimator alpha = ObjectAnimator.ofFloat(this, "alpha", 1, 0);
            alpha.setDuration(DURATION);
            alpha.addListener(new Animator.AnimatorListener() {

                @Override
                public void onAnimationStart(Animator arg0) {
                }

                @Override
                public void onAnimationRepeat(Animator arg0) {
                }

                @Override
                public void onAnimationEnd(Animator arg0) {
                    // Switching to GONE happens only when the fade finishes, so the view keeps its
                    // layout space until it is fully transparent.
                    setVisibility(View.GONE);
                }

                @Override
                public void onAnimationCancel(Animator arg0) {
                }
            });

            alpha.start();
        }
        
    }
}
