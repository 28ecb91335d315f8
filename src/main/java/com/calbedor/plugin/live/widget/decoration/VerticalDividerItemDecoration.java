/*
 * Reserves space under rows in getItemOffsets and paints the divider drawable into that space in
 * onDraw. Both use the same height from getDividerHeight and the same position rules, so each
 * painted line fills the gap that was reserved for it. A null drawable reserves and draws nothing.
 */
package com.calbedor.plugin.live.widget.decoration;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Horizontal divider lines between the rows of a vertical list, as tall as the drawable's
 * intrinsic height (1px when it has none). showFirstDivider adds one above the first row,
 * showLastDivider one below the last row.
 */
public class VerticalDividerItemDecoration extends RecyclerView.ItemDecoration {

    private Drawable mDivider;
    private boolean mShowFirstDivider;
    private boolean mShowLastDivider;

    public VerticalDividerItemDecoration(Drawable divider, boolean showFirstDivider, boolean showLastDivider) {
        this.mDivider = divider;
        this.mShowFirstDivider = showFirstDivider;
        this.mShowLastDivider = showLastDivider;
    }

    private int getDividerHeight() {
        if (mDivider == null) {
            return 0;
        }
        // Drawables with no intrinsic height report zero or less, as a ColorDrawable does, and get
        // a 1px line instead.
        return mDivider.getIntrinsicHeight() > 0 ? mDivider.getIntrinsicHeight() : 1;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION || mDivider == null) {
            return;
        }
        // Counts all adapter items, not just attached children, so the last row is recognised even
        // when it is off screen; e.g. with 5 items, rows 0 to 3 get a bottom gap and row 4 gets
        // one only with mShowLastDivider.
        int count = state.getItemCount();
        if (position == 0 && mShowFirstDivider) {
            outRect.top = getDividerHeight();
        }
        if (position < count - 1 || mShowLastDivider) {
            outRect.bottom = getDividerHeight();
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (mDivider == null) {
            return;
        }
        // Lines span the list's width inside its horizontal padding.
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        int height = getDividerHeight();
        int count = state.getItemCount();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            // Rows being removed have no adapter position and get no line.
            if (position == RecyclerView.NO_POSITION) {
                continue;
            }
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // Adding the row's translation keeps each line moving with its row during item
            // animations.
            int translationY = Math.round(child.getTranslationY());
            if (position == 0 && mShowFirstDivider) {
                // The first line ends at the row's top margin edge, inside the gap reserved above
                // it.
                int bottom = child.getTop() - params.topMargin + translationY;
                mDivider.setBounds(left, bottom - height, right, bottom);
                mDivider.draw(c);
            }
            if (position < count - 1 || mShowLastDivider) {
                int top = child.getBottom() + params.bottomMargin + translationY;
                mDivider.setBounds(left, top, right, top + height);
                mDivider.draw(c);
            }
        }
    }
}
