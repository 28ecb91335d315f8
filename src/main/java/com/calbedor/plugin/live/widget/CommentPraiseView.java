package com.calbedor.plugin.live.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calbedor.plugin.live.R;
import com.calbedor.plugin.live.entity.CommentModel;

/**
 * Praise button of a comment row: a heart and the praise count. addPraiseNum adds one, marks the
 * heart as praised and plays the praise animation; a comment can be praised only once here. The
 * row's CommentModel (the view tag) keeps the praised state and count, so a rebound row and the next
 * tap see it.
 */
public class CommentPraiseView extends LinearLayout {

    private ImageView mPraiseImg;
    private TextView mPraiseNum;
    private int mCount;
    private boolean mPraised;

    public CommentPraiseView(Context context) {
        this(context, null);
    }

    public CommentPraiseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        mPraiseImg = new ImageView(context);
        mPraiseImg.setId(R.id.praiseImg);
        mPraiseImg.setImageResource(R.drawable.comment_praise_selector);
        addView(mPraiseImg, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        mPraiseNum = new TextView(context);
        mPraiseNum.setId(R.id.praiseNum);
        // 4 dp gap between the heart and the count, converted to pixels: 8 px at density 2.
        mPraiseNum.setPadding((int) (4 * getResources().getDisplayMetrics().density), 0, 0, 0);
        addView(mPraiseNum, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // Shows 0 and not praised until setPraise is called.
        update();
    }

    /** Shows a row's count and whether the user has praised it. */
    public void setPraise(int count, boolean praised) {
        mCount = count;
        mPraised = praised;
        update();
    }

    public void addPraiseNum() {
        // A second tap on a praised comment does nothing: the count stays and no animation plays.
        if (mPraised) {
            return;
        }
        mPraised = true;
        mCount++;
        update();
        // The tag is written only when it is a CommentModel. Otherwise the new state lives only in
        // this view and is lost on the next setPraise.
        if (getTag() instanceof CommentModel) {
            CommentModel model = (CommentModel) getTag();
            model.setPraise(true);
            model.setUpcount(mCount);
        }
        mPraiseImg.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.comment_praise_view));
    }

    private void update() {
        // The selected state drives the selector drawables, so the heart and the count always show
        // the same praised state.
        mPraiseImg.setSelected(mPraised);
        mPraiseNum.setSelected(mPraised);
        mPraiseNum.setText(String.valueOf(mCount));
    }
}
