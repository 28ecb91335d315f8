/*
 * Landscape control bar inflated from a layout and pinned to the bottom of a frame, with
 * play/pause, send-message, danmu, rotate and viewer-count views as public fields. Clicks are
 * handled by the constructor's listener, which init gives to four of these views, or by listeners
 * set later through the setters. The viewer count view gets no listener.
 */
package com.calbedor.plugin.live.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.calbedor.plugin.live.R;

public class LiveControllerLandscape extends FrameLayout {

    public ImageView mStartOrPause; // 播放/暂停button
    public ImageView mSwitchScreenImg; // 全屏 / 半屏
    public TextView mSendMessageTv; // 发送消息
    public TextView mDanmuTv; // 打开/关闭弹幕
    public TextView mCountTv; // 观众数

    /**
     * null when the one-argument constructor is used, so init then sets null listeners.
     */
    private OnClickListener mOnClickListener;

    public LiveControllerLandscape(Context context, OnClickListener listener) {
        super(context);
        // Stored before init because init gives it to the buttons.
        mOnClickListener = listener;
        init(context);
    }

    /**
     * This constructor inflates the layout with no click listener; the setters below can set one
     * later.
     */
    public LiveControllerLandscape(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_livecontroller_landscape, null);
        mStartOrPause = (ImageView) view.findViewById(R.id.start_pause_l);
        mSendMessageTv = (TextView) view.findViewById(R.id.send_message_l);
        mCountTv = (TextView) view.findViewById(R.id.spectator_number);
        mSwitchScreenImg = (ImageView) view.findViewById(R.id.rotate_screen_l);
        LayoutParams params_controller_landscape = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        mDanmuTv = (TextView) view.findViewById(R.id.danmu);
        // Bottom gravity keeps the wrap-content bar on the frame's lower edge.
        params_controller_landscape.gravity = Gravity.BOTTOM;
        addView(view, params_controller_landscape);

        mStartOrPause.setOnClickListener(mOnClickListener);
        mSendMessageTv.setOnClickListener(mOnClickListener);
        mSwitchScreenImg.setOnClickListener(mOnClickListener);
        mDanmuTv.setOnClickListener(mOnClickListener);
    }


    /**
     * Covers three buttons but not play/pause, which has its own setter.
     */
    public void setOnControllerClickListener(OnClickListener listener) {
        mSendMessageTv.setOnClickListener(listener);
        mDanmuTv.setOnClickListener(listener);
        mSwitchScreenImg.setOnClickListener(listener);
    }

    //隐藏发送消息
    public void hideSendMessageLayout() {
        // INVISIBLE keeps each view's space, so the other controls do not shift.
        mSendMessageTv.setVisibility(View.INVISIBLE);
        mCountTv.setVisibility(View.INVISIBLE);
        mDanmuTv.setVisibility(View.INVISIBLE);
    }

    public void setOnclickPlayPauseListener(OnClickListener listener) {
        mStartOrPause.setOnClickListener(listener);
    }

    public void setPlayButtonEnabled(boolean enable) {
        // A disabled button does not pass clicks to its listener.
        mStartOrPause.setEnabled(enable);
    }

    public void setPlayButtonImage(boolean isPlaying) {
        // Null-checked in case the button has not been set.
        if (mStartOrPause != null) {
            if (isPlaying) {
                mStartOrPause.setImageResource(R.drawable.icon_stop);
            } else {
                mStartOrPause.setImageResource(R.drawable.icon_play);
            }
        }
    }
}
