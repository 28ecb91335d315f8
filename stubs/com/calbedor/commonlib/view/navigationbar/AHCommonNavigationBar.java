// Stand-in for the host app's commonlib AHCommonNavigationBar: a title bar with a centred title and a left button.
package com.calbedor.commonlib.view.navigationbar;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class AHCommonNavigationBar extends RelativeLayout {

    private ImageView mLeftView;
    private TextView mTitleView;

    public AHCommonNavigationBar(Context context) {
        this(context, null);
    }

    public AHCommonNavigationBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48,
                getResources().getDisplayMetrics());
        setMinimumHeight(height);

        mLeftView = new ImageView(context);
        mLeftView.setScaleType(ImageView.ScaleType.CENTER);
        LayoutParams leftParams = new LayoutParams(height, height);
        leftParams.addRule(ALIGN_PARENT_LEFT);
        leftParams.addRule(CENTER_VERTICAL);
        addView(mLeftView, leftParams);

        mTitleView = new TextView(context);
        mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        mTitleView.setTextColor(0xFF111111);
        mTitleView.setGravity(Gravity.CENTER);
        mTitleView.setSingleLine(true);
        LayoutParams titleParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, height);
        titleParams.addRule(CENTER_IN_PARENT);
        addView(mTitleView, titleParams);
    }

    public void setTitleText(String title) {
        mTitleView.setText(title);
    }

    public void setTitleTextColor(int color) {
        mTitleView.setTextColor(color);
    }

    public void setLeftIcon(Drawable drawable) {
        mLeftView.setImageDrawable(drawable);
    }

    public void setLeftOnClickListener(View.OnClickListener listener) {
        mLeftView.setOnClickListener(listener);
    }

    /**
     * 显示标题栏（回到原位）
     */
    public void show() {
        setVisibility(View.VISIBLE);
        setTranslationY(0);
    }
}
