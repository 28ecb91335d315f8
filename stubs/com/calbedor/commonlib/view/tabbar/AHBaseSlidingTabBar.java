// Stand-in for the host app's commonlib AHBaseSlidingTabBar: a horizontally scrolling strip of text tabs; a tap selects a tab
// and reaches the OnItemClickListener. Draws an underline, an indicator under the selected tab and red badge dots.
package com.calbedor.commonlib.view.tabbar;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class AHBaseSlidingTabBar extends HorizontalScrollView {

    public interface OnItemClickListener {
        void onItemClick(int position, View view, ViewGroup parent);
    }

    protected final LinearLayout mTabsContainer;
    protected OnItemClickListener mOnItemClickListener;
    protected int mSelectedPosition;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Set<Integer> mBadges = new HashSet<Integer>();
    private float mTextSize = 15;
    private float mSelectedTextSize;
    private ColorStateList mTabTextColor = ColorStateList.valueOf(0xFF666666);
    private int mTabTextColorFocus = 0xFF3E89FA;
    private int mIndicatorColor = 0xFF3E89FA;
    private int mUnderlineColor = 0x1A000000;
    private int mTabPadding;

    public AHBaseSlidingTabBar(Context context) {
        this(context, null);
    }

    public AHBaseSlidingTabBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        setFillViewport(true);
        setWillNotDraw(false);
        mTabPadding = dp(12);
        mTabsContainer = new LinearLayout(context);
        mTabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(mTabsContainer, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    protected int dp(float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    /** Rebuilds the tabs from the titles. */
    protected void setTabTitles(List<CharSequence> titles) {
        mTabsContainer.removeAllViews();
        for (int i = 0; i < titles.size(); i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(titles.get(i));
            tab.setGravity(Gravity.CENTER);
            tab.setSingleLine(true);
            tab.setPadding(mTabPadding, 0, mTabPadding, 0);
            tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onTabClick(position, v);
                }
            });
            mTabsContainer.addView(tab, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        if (mSelectedPosition >= titles.size()) {
            mSelectedPosition = 0;
        }
        applyHeadAndTailGap();
        updateTabStyles();
    }

    /** A tap: selects the tab, then tells the listener. */
    protected void onTabClick(int position, View view) {
        setSelectedPosition(position);
        if (mOnItemClickListener != null) {
            mOnItemClickListener.onItemClick(position, view, mTabsContainer);
        }
    }

    protected void setSelectedPosition(int position) {
        mSelectedPosition = position;
        updateTabStyles();
        View tab = mTabsContainer.getChildAt(position);
        if (tab != null) {
            smoothScrollTo(Math.max(0, tab.getLeft() - (getWidth() - tab.getWidth()) / 2), 0);
        }
        invalidate();
    }

    protected void updateTabStyles() {
        for (int i = 0; i < mTabsContainer.getChildCount(); i++) {
            TextView tab = (TextView) mTabsContainer.getChildAt(i);
            boolean selected = i == mSelectedPosition;
            tab.setSelected(selected);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, selected && mSelectedTextSize > 0 ? mSelectedTextSize : mTextSize);
            if (selected) {
                tab.setTextColor(mTabTextColorFocus);
            } else {
                tab.setTextColor(mTabTextColor);
            }
        }
    }

    public void setTextSize(int sp) {
        mTextSize = sp;
        updateTabStyles();
    }

    /** The selected tab's text grows to this size (sp). */
    public void enableTextSizeZoom(int sp) {
        mSelectedTextSize = sp;
        updateTabStyles();
    }

    public void setTabTextColor(ColorStateList colors) {
        if (colors != null) {
            mTabTextColor = colors;
            updateTabStyles();
        }
    }

    public void setTabTextColorFocus(int color) {
        mTabTextColorFocus = color;
        updateTabStyles();
    }

    public void setIndicatorColorResource(int resId) {
        mIndicatorColor = getResources().getColor(resId);
        invalidate();
    }

    public void setUnderlineColor(int color) {
        mUnderlineColor = color;
        invalidate();
    }

    public void setUnderlineColorResource(int resId) {
        mUnderlineColor = getResources().getColor(resId);
        invalidate();
    }

    /** No padding before the first tab nor after the last. */
    public void setHeadAndTailTabGapZero() {
        mHeadTailZero = true;
        applyHeadAndTailGap();
    }

    private boolean mHeadTailZero;

    private void applyHeadAndTailGap() {
        int count = mTabsContainer.getChildCount();
        if (mHeadTailZero && count > 0) {
            View first = mTabsContainer.getChildAt(0);
            first.setPadding(0, 0, first.getPaddingRight(), 0);
            View last = mTabsContainer.getChildAt(count - 1);
            last.setPadding(last.getPaddingLeft(), 0, 0, 0);
        }
    }

    public void showBadge(int index) {
        mBadges.add(index);
        invalidate();
    }

    public void hideBadge(int index) {
        mBadges.remove(index);
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        int height = getHeight();
        int width = Math.max(getWidth(), mTabsContainer.getWidth());
        mPaint.setColor(mUnderlineColor);
        canvas.drawRect(0, height - dp(1), width, height, mPaint);
        View selected = mTabsContainer.getChildAt(mSelectedPosition);
        if (selected != null) {
            mPaint.setColor(mIndicatorColor);
            canvas.drawRect(selected.getLeft() + selected.getPaddingLeft(), height - dp(2),
                    selected.getRight() - selected.getPaddingRight(), height, mPaint);
        }
        mPaint.setColor(0xFFFF3B30);
        for (Integer index : mBadges) {
            View tab = mTabsContainer.getChildAt(index);
            if (tab != null) {
                canvas.drawCircle(tab.getRight() - tab.getPaddingRight() + dp(3), dp(10), dp(3), mPaint);
            }
        }
    }
}
