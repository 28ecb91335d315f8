/*
 * A two-sided vote (PK) panel. It stays hidden until setData makes it visible and fills both
 * sides' images, captions, vote counts and progress bars from the model's PkInfoBean. A bean with
 * status 1 that has not yet been voted on shows a neutral state: grey zero counts and full bars
 * with no animation. Any other bean selects both praise icons, colours the counts, and animates
 * each bar to that side's share of totalCount. Taps on either praise area go to a single
 * OnClickButtonListener, which receives the tapped view so the caller can tell the sides apart.
 */
package com.calbedor.plugin.live.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calbedor.plugin.live.R;
import com.calbedor.plugin.live.entity.PKInfoModel;
import com.calbedor.plugin.live.util.StringUtil;

/**
 * pk
 */
public class PKView extends FrameLayout {

    private PictureView carLeft;
    private PictureView carRight;
    private TextView descLeft;
    private TextView descRight;
    private ProgressBar progressBarLeft;
    private ProgressBar progressBarRight;
    private RelativeLayout praiseLeftLayout;
    private RelativeLayout praiseRightLayout;
    private ImageView praiseLeft;
    private ImageView praiseRight;
    private TextView praiseCountLeft;
    private TextView praiseCountRight;

    public PKView(@NonNull Context context) {
        super(context);
        initView();
    }

    public PKView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public PKView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * 初始化部件
     */
    private void initView() {
        // Inflating with this as the root attaches the layout's children directly, so the
        // findViewById calls below search this view itself.
        LayoutInflater.from(getContext()).inflate(R.layout.layout_live_pk, this);

        carLeft = (PictureView) findViewById(R.id.img_car_left);
        carRight = (PictureView) findViewById(R.id.img_car_right);
        descLeft = (TextView) findViewById(R.id.tv_desc_left);
        descRight = (TextView) findViewById(R.id.tv_desc_right);
        progressBarLeft = (ProgressBar) findViewById(R.id.pgb_left);
        progressBarRight = (ProgressBar) findViewById(R.id.pgb_right);

        praiseLeftLayout = (RelativeLayout) findViewById(R.id.layout_praise_left);
        praiseRightLayout = (RelativeLayout) findViewById(R.id.layout_praise_right);
        praiseLeft = (ImageView) findViewById(R.id.img_praise_left);
        praiseRight = (ImageView) findViewById(R.id.img_praise_right);
        praiseCountLeft = (TextView) findViewById(R.id.tv_praise_count_left);
        praiseCountRight = (TextView) findViewById(R.id.tv_praise_count_right);
        // Hidden until setData is first called.
        setVisibility(GONE);
    }

    /**
     * 添加数据
     */
    public void setData(PKInfoModel pkInfoModel) {
        // Made visible before the null checks, so a null model or bean still shows the panel with
        // whatever it displayed before.
        setVisibility(VISIBLE);
        if (pkInfoModel == null) {
            return;
        }
        // The listeners are reassigned on each call. They read onClickButtonListener at click
        // time, so a listener set after setData still receives taps.
        praiseLeftLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onClickButtonListener != null) {
                    onClickButtonListener.onClickButton(view);
                }
            }
        });

        praiseRightLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onClickButtonListener != null) {
                    onClickButtonListener.onClickButton(view);
                }
            }
        });

        PKInfoModel.PkInfoBean pkInfoBean = pkInfoModel.getPkInfo();

        if (pkInfoBean == null) {
            return;
        }

        // The translation drawable serves as both placeholder and failure image for each side's
        // picture.
        carLeft.setImageUrl(pkInfoBean.getProPositionImg(), R.drawable.translation);
        carRight.setImageUrl(pkInfoBean.getOppositionImg(), R.drawable.translation);
        descLeft.setText(pkInfoBean.getProPosition());
        descRight.setText(pkInfoBean.getOpposition());
        // With a maximum of 100, progress values are plain percentages.
        progressBarLeft.setMax(100);
        progressBarRight.setMax(100);
        // Neutral state for status 1 with no vote cast. It returns early, so neither the
        // percentage step nor the animations run.
        if (pkInfoBean.getStatus() == 1 && !pkInfoBean.isIsPked()) {
            praiseLeft.setSelected(false);
            praiseRight.setSelected(false);
            praiseCountLeft.setText("0人");
            praiseCountRight.setText("0人");
            progressBarLeft.setProgress(100);
            progressBarRight.setProgress(100);
            praiseCountLeft.setTextColor(ContextCompat.getColor(getContext(), R.color.color_999999));
            praiseCountRight.setTextColor(ContextCompat.getColor(getContext(), R.color.color_999999));
            return;
        } else {
            // Every other status, or a vote already cast, marks both praise icons selected and
            // shows the real counts in each side's colour.
            praiseLeft.setSelected(true);
            praiseRight.setSelected(true);
            praiseCountLeft.setTextColor(ContextCompat.getColor(getContext(), R.color.color_2873ff));
            praiseCountRight.setTextColor(ContextCompat.getColor(getContext(), R.color.color_fd4d4d));
            // Counts go through StringUtil.formatNumber and get the "人" suffix.
            praiseCountLeft.setText(StringUtil.formatNumber(pkInfoBean.getProVotes()) + "人");
            praiseCountRight.setText(StringUtil.formatNumber(pkInfoBean.getOppVotes()) + "人");
        }

        // Integer division truncates, and a totalCount of 0 yields 0 instead of dividing by zero.
        // For example, 2 pro votes out of 3 gives 200 / 3 = 66.
        final int proPercent = pkInfoBean.getTotalCount() == 0 ? 0 : pkInfoBean.getProVotes() * 100 / pkInfoBean.getTotalCount();
        final int oppPercent = pkInfoBean.getTotalCount() == 0 ? 0 : pkInfoBean.getOppVotes() * 100 / pkInfoBean.getTotalCount();

        // Animates from 0 up to the percentage over 500 ms after a 500 ms delay, slowing toward
        // the end. Each frame rounds to the nearest integer by adding 0.5 before the cast, so 65.6
        // becomes 66. The right bar below uses the same timing, so the two move together.
        ValueAnimator progressBarLeftValueAnimator = ValueAnimator.ofFloat(0, proPercent);
        progressBarLeftValueAnimator.setDuration(500);
        progressBarLeftValueAnimator.setInterpolator(new DecelerateInterpolator());
        progressBarLeftValueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                progressBarLeft.setProgress((int) (value + 0.5d));
            }
        });
        progressBarLeftValueAnimator.setStartDelay(500);
        progressBarLeftValueAnimator.start();

        ValueAnimator progressBarRightValueAnimator = ValueAnimator.ofFloat(0, oppPercent);
        progressBarRightValueAnimator.setDuration(500);
        progressBarRightValueAnimator.setInterpolator(new DecelerateInterpolator());
        progressBarRightValueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                progressBarRight.setProgress((int) (value + 0.5d));
            }
        });
        progressBarRightValueAnimator.setStartDelay(500);
        progressBarRightValueAnimator.start();

    }

    /**
     * Optional, and null-checked inside both click handlers.
     */
    private OnClickButtonListener onClickButtonListener;


    public void setOnClickButtonListener(OnClickButtonListener onClickButtonListener) {
        this.onClickButtonListener = onClickButtonListener;
    }


    public interface OnClickButtonListener {
        void onClickButton(View view);
    }

}
