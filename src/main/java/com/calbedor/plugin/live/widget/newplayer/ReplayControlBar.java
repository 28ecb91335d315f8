/*
 * Playback control overlay that keeps a seek bar, time labels and a play/pause icon in step with
 * the inherited mMediaPlayerControl. Player states arrive through onPlayStateChanged, which starts
 * or stops a 500 ms java.util.Timer whose task posts to a Handler, so updateProgress runs on the
 * thread that created the view. Tapping the view toggles the bar only while the player is playing
 * or paused and not buffering, and showing the bar starts a five-second CountDownTimer that hides
 * it again. User actions and position updates go out through OnUserControlListener and
 * OnPlayPositionListener, and both timers stop on detach.
 */
package com.calbedor.plugin.live.widget.newplayer;

import android.content.Context;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.calbedor.plugin.live.R;
import com.calbedor.plugin.live.widget.PictureView;

import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class ReplayControlBar extends MediaController implements View.OnClickListener{
    private PictureView mVideoCover;
    private ImageView mPlayIcon;
    private LinearLayout mControlBar;
    private ImageView mStartPause;
    private TextView mCurrentTime;
    private SeekBar mSeekbar;
    private TextView mTotalTime;
    private boolean mDragging;
    private boolean mLocked = false;
    private boolean mControlBarVisible;

    private String mVideoCoverUrl;
    private boolean mPortrait = true;

    private CountDownTimer mDismissTopBottomCountDownTimer;
    private Timer mUpdateProgressTimer;
    private TimerTask mUpdateProgressTimerTask;
    private OnUserControlListener mOnUserControlListener;
    private OnPlayPositionListener mOnPlayPositionListener;

    /**
     * Bound to the constructing thread's Looper, so messages sent from the Timer thread are
     * handled there and the views are touched only from that thread.
     */
    private Handler mUpdateProgressHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            updateProgress();
        }
    };
    /**
     * Playback position in whole seconds from the last accepted progress update, used to throttle
     * refreshes.
     */
    long mLastPosition = 0;

    public void setVideoCoverUrl(String url) {
        mVideoCoverUrl = url;
    }

    private boolean isCanShowControlBar() {
        // True only when a player is set, is playing or paused, and is not buffering; a null
        // player gives false.
        return mMediaPlayerControl != null && (mMediaPlayerControl.isPlaying() || mMediaPlayerControl.isPaused()) && !mMediaPlayerControl.isBuffering();
    }

    public ReplayControlBar(Context context) {
        this(context, null);
    }

    public ReplayControlBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        onDistroy();
    }

    public void setPortraitStyle() {
        mPortrait = true;
        // Shows the bar without the playing check that showControlBar applies, which also starts
        // the auto-hide.
        setControlBarVisible(true);
    }

    public void setLandscapeStyle() {
        mPortrait = false;
        setControlBarVisible(true);
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_player_control_replay, this);
        mVideoCover = (PictureView) findViewById(R.id.video_cover);
        mVideoCover.setVisibility(View.GONE);
        mPlayIcon = (ImageView) findViewById(R.id.play_icon);
        mPlayIcon.setVisibility(View.GONE);
        mControlBar = (LinearLayout) findViewById(R.id.control_bar);
        mStartPause = (ImageView) findViewById(R.id.start_pause);
        mCurrentTime = (TextView) findViewById(R.id.current_time);
        mSeekbar = (SeekBar) findViewById(R.id.seekbar);
        mTotalTime = (TextView) findViewById(R.id.total_time);

        mPlayIcon.setOnClickListener(this);
        mStartPause.setOnClickListener(this);
        mSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (!fromUser) {
                    return;
                }
                Log.d("playerdebug", "progress = " + progress);
                if (mDragging && mMediaPlayerControl != null) {
                    long duration = mMediaPlayerControl.getDuration();
                    // Progress is a percentage of the duration: with 600 000 ms and progress 25
                    // the label shows 150 000 ms as 00:02:30. Only the label changes during the
                    // drag; the seek itself is requested on release.
                    long newPosition = (duration * progress) / 100;
                    mCurrentTime.setText(generateTime(newPosition));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                mDragging = true;
                // Auto-hide is suspended while the thumb is held and restarted on release, so the
                // bar cannot disappear mid-drag.
                cancelDismissTopBottomTimer();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                mDragging = false;
                startDismissTopBottomTimer();

                if (mMediaPlayerControl != null) {
                    long duration = mMediaPlayerControl.getDuration();
                    long newPosition = (duration * seekBar.getProgress()) / 100;
                    // The seek is delegated to the listener; without one, releasing the thumb
                    // moves the bar but not playback.
                    if (mOnPlayPositionListener != null)
                        mOnPlayPositionListener.onSeekTo(newPosition);
                }
            }
        });

        setOnClickListener(this);
    }

    /**
     * Formats milliseconds as zero-padded hours, minutes and seconds; 3 725 000 ms gives 01:02:05.
     */
    private String generateTime(long position){
        int totalSeconds = (int) (position / 1000);
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;
        return String.format(Locale.CHINA, "%02d:%02d:%02d", hours, minutes, seconds).toString();
    }

    @Override
    public void onClick(View v) {
        // Taps on the view itself toggle the bar; taps on the two icons are forwarded to the
        // user-control listener.
        if (v == this) {
            if (mLocked)
                return;
            if (isCanShowControlBar()) {
                setControlBarVisible(!mControlBarVisible);
            }
        } else if (v == mPlayIcon) {
            if (mOnUserControlListener != null)
                mOnUserControlListener.onClickReplay();
        } else if (v == mStartPause) {
            if (mOnUserControlListener != null)
                mOnUserControlListener.onClickStartOrPausePlay();
        }
    }

    @Override
    protected void reset() {
        setControlBarVisible(false);
        cancelUpdateProgressTimer();
        cancelDismissTopBottomTimer();
    }

    @Override
    protected void onPlayStateChanged(int state) {
        switch (state) {
            case LiveVideoView.STATE_ERROR:
                setControlBarVisible(false);
                cancelUpdateProgressTimer();
                break;
            case LiveVideoView.STATE_IDLE:
                setControlBarVisible(false);
                break;
            case LiveVideoView.STATE_PREPARING:
                setControlBarVisible(false);
                break;
            case LiveVideoView.STATE_PREPARED:
                // Fills the seek bar and labels from the prepared player before playback starts,
                // then keeps the bar hidden until the user taps.
                setControlBarData(false);
                setControlBarVisible(false);
                break;
            case LiveVideoView.STATE_PLAYING:
                // Playing and paused only swap the icon and start or stop progress updates; the
                // bar's visibility is left as it was.
                mStartPause.setImageResource(R.drawable.icon_stop);

                startUpdateProgressTimer();
                break;
            case LiveVideoView.STATE_PAUSED:
                mStartPause.setImageResource(R.drawable.icon_play);

                cancelUpdateProgressTimer();
                break;
            case LiveVideoView.STATE_BUFFERING_START:
                setControlBarVisible(false);
                cancelUpdateProgressTimer();
                break;
            case LiveVideoView.STATE_BUFFERING_END:
                startUpdateProgressTimer();
                break;
            case LiveVideoView.STATE_COMPLETED:
                setControlBarVisible(false);
                cancelUpdateProgressTimer();
                cancelDismissTopBottomTimer();

                break;
        }
    }

    private void setControlBarData(boolean forceWen) {
        if (forceWen) {
            mSeekbar.setMax(100);
            mSeekbar.setProgress(0);
            mCurrentTime.setText("00:00");
            mTotalTime.setText("00:00");
        } else {
            // Needs a non-null mMediaPlayerControl; a duration of 0 or less leaves the views
            // unchanged.
            long position = mMediaPlayerControl.getCurrentPosition();
            long duration = mMediaPlayerControl.getDuration();
            if (duration > 0) {
                int pos = (int) (100f * position / duration);
                if (!mDragging) {
                    mSeekbar.setMax(100);
                    mSeekbar.setProgress(pos);
                    mCurrentTime.setText(generateTime(position));
                    mTotalTime.setText(generateTime(duration));
                }
            }
        }
    }

    /**
     * Called through the handler every 500 ms, so a new whole second is usually reached every
     * second tick.
     */
    private void updateProgress() {
        long position = mMediaPlayerControl.getCurrentPosition();
        long duration = mMediaPlayerControl.getDuration();
        // only refresh once per whole second of playback
        if (duration > 0 && position/1000 != mLastPosition) {
            mLastPosition = position/1000;
            // Example: 12 400 ms of 600 000 ms gives 100 × 12 400 / 600 000 ≈ 2.07, cast to 2; a
            // following 12 900 ms is still second 12 and is skipped.
            int pos = (int) (100f * position / duration);
            if (!mDragging) {
                mSeekbar.setMax(100);
                mSeekbar.setProgress(pos);
                mCurrentTime.setText(generateTime(position));
                mTotalTime.setText(generateTime(duration));
            }
            // The position listener is notified even while dragging, when the seek bar and labels
            // are left alone.
            if (mOnPlayPositionListener != null)
                mOnPlayPositionListener.onIntervalTime(position, duration);
        }
    }

    protected void startUpdateProgressTimer() {
        // Cancelling nulls both fields, so a new Timer and TimerTask are always created, since a
        // cancelled java.util.Timer or TimerTask cannot be scheduled again.
        cancelUpdateProgressTimer();
        if (mUpdateProgressTimer == null)
            mUpdateProgressTimer = new Timer();
        if (mUpdateProgressTimerTask == null)
            mUpdateProgressTimerTask = new TimerTask() {
                @Override
                public void run() {
                    mUpdateProgressHandler.sendEmptyMessage(0);
                }
            };
        // First update after 500 ms, then every 500 ms until cancelled.
        mUpdateProgressTimer.schedule(mUpdateProgressTimerTask, 500, 500);
    }

    protected void cancelUpdateProgressTimer() {
        if (mUpdateProgressTimer != null) {
            mUpdateProgressTimer.cancel();
            mUpdateProgressTimer = null;
        }
        if (mUpdateProgressTimerTask != null) {
            mUpdateProgressTimerTask.cancel();
            mUpdateProgressTimerTask = null;
        }
    }

    public void showControlBar() {
        setControlBarVisible(isCanShowControlBar());
    }

    private void setControlBarVisible(boolean visible) {
        // The listener is told on every call, even when the visibility did not change.
        mControlBarVisible = visible;
        mControlBar.setVisibility(mControlBarVisible ? View.VISIBLE : View.GONE);
        if (mControlBarVisible) {
            startDismissTopBottomTimer();
        } else {
            cancelDismissTopBottomTimer();
        }

        if (mOnUserControlListener != null)
            mOnUserControlListener.onShowOrHideControlBar(mControlBarVisible);
    }

    private void startDismissTopBottomTimer() {
        // Cancel then start restarts the full five seconds, so each show or finished drag resets
        // the countdown.
        cancelDismissTopBottomTimer();
        if (mDismissTopBottomCountDownTimer == null) {
            // The interval equals the total, so only onFinish matters and onTick is left empty;
            // the same timer object is reused on every restart.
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
        // The timer object is kept rather than nulled so startDismissTopBottomTimer can restart
        // it.
        if (mDismissTopBottomCountDownTimer != null) {
            mDismissTopBottomCountDownTimer.cancel();
        }
    }

    /**
     * Stops both timers; also called from onDetachedFromWindow.
     */
    public void onDistroy() {
        cancelUpdateProgressTimer();
        cancelDismissTopBottomTimer();
    }

    public void setOnPlayPositionListener(OnPlayPositionListener listener) {
        mOnPlayPositionListener = listener;
    }

    /**
     * onIntervalTime gets position and duration in the milliseconds that generateTime formats, at
     * most once per playback second; onSeekTo gets the target position worked out from the seek
     * bar percentage.
     */
    public interface OnPlayPositionListener {
        public void onIntervalTime(long current, long max);

        public void onSeekTo(long to);
    }

    public void setUserControlListener(OnUserControlListener callback) {
        this.mOnUserControlListener = callback;
    }

    public interface OnUserControlListener {
        public void onClickReplay();

        public void onClickStartOrPausePlay();

        public void onShowOrHideControlBar(boolean isShow);
    }
}
