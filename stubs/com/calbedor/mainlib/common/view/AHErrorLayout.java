// Stand-in for the host app's mainlib AHErrorLayout: full-page state view; type 4 shows loading, 1 a load failure
// (tap to retry), 3 no data; a tap in the failure / no-data state calls the LoadActionListener.
package com.calbedor.mainlib.common.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class AHErrorLayout extends FrameLayout {

    public static final int TYPE_LOAD_FAIL = 1;
    public static final int TYPE_NO_DATA = 3;
    public static final int TYPE_LOADING = 4;

    private static final String DEFAULT_ERROR = "加载失败";
    private static final String DEFAULT_NO_DATA = "暂无数据";
    private static final String DEFAULT_RETRY = "点击重试";

    public interface LoadActionListener {
        void onFailStatusAction(View view);

        void onNoDataStatusAction(View view);
    }

    private ProgressBar mProgressBar;
    private TextView mLoadResultTextView;
    private TextView mFailTextView;
    private TextView mLoadAssistTipTv;
    private LoadActionListener mActionListener;
    private int mErrorType = TYPE_LOADING;
    private String mErrorMessage = DEFAULT_ERROR;
    private String mNoDataContent = DEFAULT_NO_DATA;
    private boolean mBlackMode;

    public AHErrorLayout(Context context) {
        this(context, null);
    }

    public AHErrorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER_HORIZONTAL);
        addView(content, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        mProgressBar = new ProgressBar(context);
        content.addView(mProgressBar, new LinearLayout.LayoutParams(dp(36), dp(36)));

        mLoadResultTextView = newText(context, 15);
        LinearLayout.LayoutParams resultLp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        resultLp.topMargin = dp(12);
        content.addView(mLoadResultTextView, resultLp);

        mFailTextView = newText(context, 13);
        mFailTextView.setText(DEFAULT_RETRY);
        LinearLayout.LayoutParams failLp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        failLp.topMargin = dp(8);
        content.addView(mFailTextView, failLp);

        mLoadAssistTipTv = newText(context, 12);
        LinearLayout.LayoutParams tipLp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        tipLp.topMargin = dp(8);
        content.addView(mLoadAssistTipTv, tipLp);

        setClickable(true);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mActionListener == null) {
                    return;
                }
                if (mErrorType == TYPE_LOAD_FAIL) {
                    mActionListener.onFailStatusAction(v);
                } else if (mErrorType == TYPE_NO_DATA) {
                    mActionListener.onNoDataStatusAction(v);
                }
            }
        });
        applyColors();
        applyType();
    }

    private TextView newText(Context context, int sp) {
        TextView tv = new TextView(context);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        tv.setGravity(Gravity.CENTER);
        return tv;
    }

    private int dp(int dp) {
        return Math.round(dp * getResources().getDisplayMetrics().density);
    }

    /** 1: load failed, 3: no data, 4: loading. Shows the layout. */
    public void setErrorType(int type) {
        mErrorType = type;
        applyType();
        setVisibility(VISIBLE);
    }

    public int getErrorType() {
        return mErrorType;
    }

    private void applyType() {
        mProgressBar.setVisibility(mErrorType == TYPE_LOADING ? VISIBLE : GONE);
        if (mErrorType == TYPE_LOAD_FAIL) {
            mLoadResultTextView.setText(mErrorMessage);
            mLoadResultTextView.setVisibility(VISIBLE);
            mFailTextView.setText(DEFAULT_RETRY);
            mFailTextView.setVisibility(VISIBLE);
        } else if (mErrorType == TYPE_NO_DATA) {
            mLoadResultTextView.setText(mNoDataContent);
            mLoadResultTextView.setVisibility(VISIBLE);
            mFailTextView.setVisibility(GONE);
        } else {
            mLoadResultTextView.setVisibility(GONE);
            mFailTextView.setVisibility(GONE);
        }
        mLoadAssistTipTv.setVisibility(mLoadAssistTipTv.getText().length() > 0 && mErrorType != TYPE_LOADING ? VISIBLE : GONE);
    }

    /** Text of the no-data state. */
    public void setNoDataContent(String content) {
        mNoDataContent = content == null ? "" : content;
        if (mErrorType == TYPE_NO_DATA) {
            mLoadResultTextView.setText(mNoDataContent);
        }
    }

    /** Text of the load-failed state. */
    public void setErrorMessage(String message) {
        mErrorMessage = message == null ? "" : message;
        if (mErrorType == TYPE_LOAD_FAIL) {
            mLoadResultTextView.setText(mErrorMessage);
        }
    }

    /** Light text for a dark background. */
    public void setBlackMode(boolean blackMode) {
        mBlackMode = blackMode;
        applyColors();
    }

    private void applyColors() {
        mLoadResultTextView.setTextColor(mBlackMode ? Color.WHITE : Color.parseColor("#333333"));
        mFailTextView.setTextColor(mBlackMode ? Color.parseColor("#CCCCCC") : Color.parseColor("#999999"));
        mLoadAssistTipTv.setTextColor(mBlackMode ? Color.parseColor("#AAAAAA") : Color.parseColor("#999999"));
    }

    public void setActionListener(LoadActionListener listener) {
        mActionListener = listener;
    }

    public void dismiss() {
        setVisibility(GONE);
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    /** The "tap to retry" line. */
    public TextView getFailTextView() {
        return mFailTextView;
    }

    /** The small tip line under the message. */
    public TextView getLoadAssistTipTv() {
        return mLoadAssistTipTv;
    }

    /** The message line (failure or no-data text); its layout params are LinearLayout.LayoutParams. */
    public TextView getLoadResultTextView() {
        return mLoadResultTextView;
    }
}
