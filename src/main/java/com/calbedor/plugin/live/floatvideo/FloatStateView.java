/*
 * Shows status overlays over the floating player. setTextState and setLoadState each clear the
 * current children first, then add either a centred white message or a spinner stacked above the
 * message. hideState just clears them, so at most one state shows at a time.
 */
package com.calbedor.plugin.live.floatvideo;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calbedor.plugin.live.util.ScreenUtils;

/**
 * 状态提示
 */
public class FloatStateView extends FrameLayout {

    private FloatProgressbarView mProgressBar;
    private TextView mTextView;
    /**
     * The size is in sp, so it follows the user's font scale.
     */
    private final int mTextSize = 14;

    public FloatStateView(Context context) {
        super(context);
    }

    public FloatStateView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FloatStateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setTextState(String text) {
        // Clearing first means repeated calls replace the state instead of stacking overlays.
        removeAllViews();
        mTextView = new TextView(getContext());
        mTextView.setTextColor(Color.WHITE);
        mTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, mTextSize);
        mTextView.setText(text);
        mTextView.setGravity(Gravity.CENTER);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        lp.gravity = Gravity.CENTER;
        addView(mTextView, lp);
    }

    public void setLoadState(String text) {
        removeAllViews();
        mProgressBar = new FloatProgressbarView(getContext());
        LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(
                ScreenUtils.dp2Px(getContext(), 25),
                ScreenUtils.dp2Px(getContext(), 25));
        mProgressBar.setLayoutParams(lp1);
		// The spinner starts before it is attached. Its pivot comes from the same 25dp size as its
		// layout, so it turns about its own centre.
		mProgressBar.start(ScreenUtils.dp2Px(getContext(), 25), ScreenUtils.dp2Px(getContext(), 25));

        mTextView = new TextView(getContext());
        LinearLayout.LayoutParams tlp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // The 15dp top margin separates the text from the spinner above it in the vertical column.
        tlp.topMargin = ScreenUtils.dp2Px(getContext(), 15);
        mTextView.setLayoutParams(tlp);
        mTextView.setTextColor(Color.WHITE);
        mTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, mTextSize);
        mTextView.setText(text);

        LinearLayout mLoadingView = new LinearLayout(getContext());
        mLoadingView.setOrientation(LinearLayout.VERTICAL);
        // Centre gravity places the spinner and text together in the middle of the full-size
        // overlay.
        mLoadingView.setGravity(Gravity.CENTER);
        mLoadingView.addView(mProgressBar);
        mLoadingView.addView(mTextView);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        lp.gravity = Gravity.CENTER;
        addView(mLoadingView, lp);
    }

    public void hideState() {
        removeAllViews();
    }
}
