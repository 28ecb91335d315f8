/*
 * Top bar of the player, inflated from layout_player_control_topbar into this frame. The
 * visibility of the title and follow button depends on two pieces of state, orientation and follow
 * style, and every change to either goes through updateOrientationViews so the two stay
 * consistent. Clicks are not taken by the bar itself but handed to its back, play-list and follow
 * views.
 */
package com.calbedor.plugin.live.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.calbedor.plugin.live.R;
import com.calbedor.plugin.live.entity.LiveRoomModel;

/**
 * 播放器顶部控制栏：返回、标题、观看人数、关注、播放列表
 * 点击事件交给 setOnClickListener 设置的监听器，按 View id(back_img/right_text/follow_btn)区分。
 */
public class TopControllerView extends FrameLayout {

    /** 关注样式：未关注 */
    private static final int FOLLOW_STYLE_UNFOLLOW = 1;
    /** 关注样式：已关注 */
    private static final int FOLLOW_STYLE_FOLLOW = 2;

    private ImageView mBackImg;
    private TextView mTitle;
    private TextView mViewerCount;
    private TextView mRightText;
    private ImageView mFollowBtn;

    private boolean mIsPortrait = true;
    /**
     * Starts at 0, which is neither style, so the follow button stays hidden until setFollowStyle
     * gets 1 or 2.
     */
    private int mFollowStyle;

    public TopControllerView(Context context) {
        this(context, null);
    }

    public TopControllerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_player_control_topbar, this);
        mBackImg = (ImageView) findViewById(R.id.back_img);
        mTitle = (TextView) findViewById(R.id.title);
        mViewerCount = (TextView) findViewById(R.id.viewer_count);
        mRightText = (TextView) findViewById(R.id.right_text);
        mFollowBtn = (ImageView) findViewById(R.id.follow_btn);
        // The play-list text stays hidden until setPlayListVisibility(true).
        mRightText.setVisibility(GONE);
        updateOrientationViews();
    }

    /**
     * 点击监听交给返回、播放列表、关注按钮
     */
    @Override
    public void setOnClickListener(OnClickListener listener) {
        // One listener serves all three views and must tell them apart by view id; the frame
        // itself gets no listener.
        mBackImg.setOnClickListener(listener);
        mRightText.setOnClickListener(listener);
        mFollowBtn.setOnClickListener(listener);
    }

    public void setLiveRoomInfo(LiveRoomModel liveRoomModel) {
        if (liveRoomModel != null) {
            mTitle.setText(liveRoomModel.getTitle());
        }
    }

    public void setRightText(String text) {
        mRightText.setText(text);
    }

    public void setViewerCount(String viewerCount) {
        mViewerCount.setText(viewerCount);
        // Null or empty text hides the count instead of showing an empty view.
        mViewerCount.setVisibility(TextUtils.isEmpty(viewerCount) ? GONE : VISIBLE);
    }

    /**
     * @param isLandscape 横屏
     * @param isBlack     黑色返回图标(浅色背景上)，否则白色
     */
    public void setBackImage(boolean isLandscape, boolean isBlack) {
        mBackImg.setImageResource(isBlack ? R.drawable.icon_back_black : R.drawable.icon_back_white);
    }

    public void setPlayListVisibility(boolean isVisible) {
        mRightText.setVisibility(isVisible ? VISIBLE : GONE);
    }

    /**
     * 竖屏只显示返回和观看人数；横屏再显示标题和关注按钮
     */
    public void setScreenOrientation(boolean isPortrait) {
        mIsPortrait = isPortrait;
        updateOrientationViews();
    }

    /**
     * @param followStyle 1 未关注；2 已关注；其他不显示关注按钮
     */
    public void setFollowStyle(int followStyle) {
        mFollowStyle = followStyle;
        // Any other value keeps the previous icon, and updateOrientationViews then hides the
        // button.
        if (followStyle == FOLLOW_STYLE_FOLLOW) {
            mFollowBtn.setImageResource(R.drawable.icon_follow_topbar);
        } else if (followStyle == FOLLOW_STYLE_UNFOLLOW) {
            mFollowBtn.setImageResource(R.drawable.icon_unfollow_topbar);
        }
        updateOrientationViews();
    }

    private void updateOrientationViews() {
        // Portrait hides both the title and the follow button. Landscape shows the title, and
        // shows the follow button only for style 1 or 2; landscape with style 2, for example,
        // shows both.
        mTitle.setVisibility(mIsPortrait ? GONE : VISIBLE);
        boolean showFollow = !mIsPortrait
                && (mFollowStyle == FOLLOW_STYLE_FOLLOW || mFollowStyle == FOLLOW_STYLE_UNFOLLOW);
        mFollowBtn.setVisibility(showFollow ? VISIBLE : GONE);
    }
}
