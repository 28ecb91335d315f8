/*
 * Overlay for a live video view that shows a bottom control bar with a start/pause button and an
 * online count. Taps anywhere on the overlay toggle the bar, but only while the player (read
 * through the inherited mMediaPlayerControl) is playing or paused and not buffering. Each time the
 * bar is shown, a 5 s countdown starts that hides it again. Player state changes arrive through
 * onPlayStateChanged, which swaps the button icon and hides the bar. The start/pause button does
 * not drive the player itself; it reports the user's choice to an OnUserControlListener.
 */
package com.calbedor.plugin.live.widget.newplayer;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calbedor.plugin.live.R;
import com.calbedor.plugin.live.widget.PictureView;

/**
 * 直播时的控制栏
 */
public class LiveControlBar extends MediaController implements View.OnClickListener {

    /**
     * Mirrors the control bar's visibility so that a tap can toggle it; it is kept in step only by
     * setControlBarVisible.
     */
    private boolean mControlBarVisible;
    /**
     * Created on the first show and reused after that; each start restarts the full 5 s countdown.
     */
    private CountDownTimer mDismissTopBottomCountDownTimer;
    private RelativeLayout mControlBar;
    private PictureView mVideoCover;
    private ImageView mPlayIcon;
    private TextView mOnlinePeopleCount;
    private ImageView mStartPause;
    private String mVideoCoverUrl;

    /**
     * May stay null, in which case the start/pause button has no effect.
     */
    private OnUserControlListener mOnUserControlListener;

    public LiveControlBar(Context context) {
        this(context, null);
    }

    public LiveControlBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Cancels the pending hide countdown so it cannot fire after the view has left the window.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        onDistroy();
    }

    /**
     * Inflates the layout into this view and looks up its children; the cover and play icon start
     * hidden, and nothing in this class shows them again.
     */
    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_player_control_live, this);
        mVideoCover = (PictureView) findViewById(R.id.video_cover);
        mVideoCover.setVisibility(View.GONE);
        mPlayIcon = (ImageView) findViewById(R.id.play_icon);
        mPlayIcon.setVisibility(View.GONE);

        mControlBar = (RelativeLayout) findViewById(R.id.control_bar);
        mStartPause = (ImageView) findViewById(R.id.start_pause);
        mOnlinePeopleCount = (TextView) findViewById(R.id.online_people_count);

        mPlayIcon.setOnClickListener(this);
        mStartPause.setOnClickListener(this);
        setOnClickListener(this);
    }

    public void setVideoCoverUrl(String videoCoverUrl) {
        mVideoCoverUrl = videoCoverUrl;

    }

    public void setOnlinePeopleCount(String str) {
        mOnlinePeopleCount.setText(str);
    }

    /**
     * True only while playing or paused and not buffering, so a stream that is still in the
     * playing state but is buffering returns false; also false when no player is attached.
     */
    private boolean isCanShowControlBar() {
        return mMediaPlayerControl != null && (mMediaPlayerControl.isPlaying() || mMediaPlayerControl.isPaused()) && !mMediaPlayerControl.isBuffering();
    }

    @Override
    public void onClick(View v) {
        if (v == this) {
            if (isCanShowControlBar()) {
                setControlBarVisible(!mControlBarVisible);
            }

        } else if (v == mStartPause) {
            // Asks the listener for the opposite action: a playing player asks for pause and a
            // paused one asks for start; in any other state the tap is ignored.
            if (mMediaPlayerControl.isPlaying()) {
                if (mOnUserControlListener != null) {
                    mOnUserControlListener.onClickPausePlay();
                }
            } else if (mMediaPlayerControl.isPaused()) {
                if (mOnUserControlListener != null) {
                    mOnUserControlListener.onClickStartPlay();
                }
            }

        } else if (v == mPlayIcon) {

        }
    }

    @Override
    protected void reset() {
        setControlBarVisible(false);
        cancelDismissTopBottomTimer();
    }

    /**
     * Playing and paused only swap the start/pause icon; error, idle, preparing, prepared,
     * buffering start and completion hide the bar; buffer end leaves it as it is.
     */
    @Override
    protected void onPlayStateChanged(int state) {
        switch (state) {
            case LiveVideoView.STATE_ERROR:
                setControlBarVisible(false);

                break;
            case LiveVideoView.STATE_IDLE:
                setControlBarVisible(false);
                break;
            case LiveVideoView.STATE_PREPARING:
                setControlBarVisible(false);
                break;
            case LiveVideoView.STATE_PREPARED:
                setControlBarVisible(false);
                break;
            case LiveVideoView.STATE_PLAYING:
                mStartPause.setImageResource(R.drawable.icon_stop);
                break;
            case LiveVideoView.STATE_PAUSED:
                mStartPause.setImageResource(R.drawable.icon_play);
                break;
            case LiveVideoView.STATE_BUFFERING_START:
                setControlBarVisible(false);
                break;
            case LiveVideoView.STATE_BUFFERING_END:
                break;
            case LiveVideoView.STATE_COMPLETED:
                // With no break here, completion also runs the destroyed branch and calls reset.
                setControlBarVisible(false);
            case LiveVideoView.STATE_DESTROYED:
                reset();
                break;
        }
    }

    /**
     * Public entry for showing the bar; if the player cannot show it right now, this hides it
     * instead.
     */
    public void showControlBar() {
        setControlBarVisible(isCanShowControlBar());
    }

    /**
     * Single place that shows or hides the bar: showing starts the 5 s hide countdown again and
     * hiding cancels it.
     */
    private void setControlBarVisible(boolean visible) {
        mControlBar.setVisibility(visible ? View.VISIBLE : View.GONE);
        mControlBarVisible = visible;
        if (visible) {
            startDismissTopBottomTimer();
        } else {
            cancelDismissTopBottomTimer();
        }
    }


    private void startDismissTopBottomTimer() {
        // Cancelling first makes a repeated show restart the countdown from the full 5 s.
        cancelDismissTopBottomTimer();
        if (mDismissTopBottomCountDownTimer == null) {
            // The interval equals the total, so onTick does no work and only onFinish matters: the
            // bar hides 5000 ms after the last show.
            mDismissTopBottomCountDownTimer = new CountDownTimer(5000, 5000) {
                @Override
                public void onTick(long millisUntilFinished) {

                }

                @Override
                public void onFinish() {
                    setControlBarVisible(false);
                }
            };
        }
        mDismissTopBottomCountDownTimer.start();

    }

    private void cancelDismissTopBottomTimer() {
        if (mDismissTopBottomCountDownTimer != null) {
            mDismissTopBottomCountDownTimer.cancel();
        }
    }

    /**
     * Only cancels the hide countdown; it also runs when the view is detached.
     */
    public void onDistroy() {
        cancelDismissTopBottomTimer();
    }

    public void setOnUserControlListener(OnUserControlListener onUserControlListener) {
        mOnUserControlListener = onUserControlListener;
    }

    public interface OnUserControlListener {
        void onClickStartPlay();

        void onClickPausePlay();
    }
}
