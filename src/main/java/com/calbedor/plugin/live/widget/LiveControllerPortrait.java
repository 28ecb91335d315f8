/*
 * Builds the portrait bottom bar of a live stream. It inflates a row with a play/pause button, a
 * viewer count text and a screen-switch button, and pins that row to the bottom edge. Every
 * constructor calls init, which attaches whatever click listener is held at that moment to both
 * buttons. Only the listener-taking constructor supplies one, so the other two start with null
 * until setOnClickListener is called. Callers write the count text through the public field, and
 * the setters change the play button's enabled state, icon or listener.
 */
package com.calbedor.plugin.live.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.calbedor.plugin.live.R;

/**
 * 竖屏底部视图
 */
public class LiveControllerPortrait extends FrameLayout {

    /**
     * Public so the owner can write the viewer count straight into it; nothing in this class
     * updates it.
     */
    public TextView mCountTv;
    public ImageView mStartOrPause;
    public ImageView mSwitchScreen;
    /**
     * Read by init to wire the buttons; it is null unless the two-argument constructor or
     * setOnClickListener supplied it.
     */
    private OnClickListener mOnClickListener;

    public LiveControllerPortrait(Context context) {
        super(context, null);
        init(context);
    }

    public LiveControllerPortrait(Context context, OnClickListener onClickListener) {
        super(context, null);
        // Must be stored before init runs, because init reads it to wire the buttons.
        mOnClickListener = onClickListener;
        init(context);
    }

    public LiveControllerPortrait(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Inflates the bottom bar and pins it to the bottom edge at full width. Listeners are attached
     * here and again whenever setOnClickListener is called.
     */
    private void init(Context context) {
        // Inflated without a parent, so the params built below, not the XML root, decide its size
        // and placement.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_livecontroller_portrait, null);
        mStartOrPause = (ImageView) view.findViewById(R.id.start_pause_p);
        mCountTv = (TextView) view.findViewById(R.id.spectator_number);
        mSwitchScreen = (ImageView) view.findViewById(R.id.rotate_screen_p);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.BOTTOM;
        addView(view, params);
        mSwitchScreen.setOnClickListener(mOnClickListener);
        mStartOrPause.setOnClickListener(mOnClickListener);
    }

    /**
     * 设置 playBtn 可否点击状态
     *
     * @param enable
     */
    public void setPlayButtonEnabled(boolean enable) {
        mStartOrPause.setEnabled(enable);
    }

    public void setPlayButtonImage(boolean playing) {
        if (mStartOrPause != null) {
            if (playing) {
                mStartOrPause.setImageResource(R.drawable.icon_stop);
            } else {
                mStartOrPause.setImageResource(R.drawable.icon_play);
            }
        }
    }

    /**
     * Replaces only the play/pause listener; a later setOnClickListener call overwrites it again.
     */
    public void setOnclickPlayPauseListener(OnClickListener onClickListener) {
        mStartOrPause.setOnClickListener(onClickListener);
    }



    /**
     * Stores the listener and attaches it to the buttons already built.
     */
    @Override
    public void setOnClickListener(OnClickListener l) {
        // Does not call super, so the frame itself gets no click listener and only the two buttons
        // do.
        mOnClickListener = l;
        mSwitchScreen.setOnClickListener(l);
        mStartOrPause.setOnClickListener(l);
    }
}
