// Stand-in for the host app's commonlib RefreshableFooterView: the load-more footer, a text per FooterState.
package com.calbedor.commonlib.view.refreshableview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

public class RefreshableFooterView extends LinearLayout {

    private final TextView mTextView;

    public RefreshableFooterView(Context context) {
        this(context, null);
    }

    public RefreshableFooterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        mTextView = new TextView(context);
        mTextView.setGravity(Gravity.CENTER);
        mTextView.setTextColor(0xFF999999);
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48,
                getResources().getDisplayMetrics());
        addView(mTextView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        onState(RefreshableView.FooterState.STATE_LOAD_HIDE);
    }

    public void onState(RefreshableView.FooterState state) {
        switch (state) {
            case STATE_LOADING:
                mTextView.setText("正在加载...");
                mTextView.setVisibility(View.VISIBLE);
                break;
            case STATE_LOAD_NO_MORE:
                mTextView.setText("没有更多了");
                mTextView.setVisibility(View.VISIBLE);
                break;
            case STATE_LOAD_ERROR:
                mTextView.setText("加载失败，点击重试");
                mTextView.setVisibility(View.VISIBLE);
                break;
            case STATE_LOAD_HIDE:
            default:
                mTextView.setText("");
                mTextView.setVisibility(View.GONE);
                break;
        }
    }
}
