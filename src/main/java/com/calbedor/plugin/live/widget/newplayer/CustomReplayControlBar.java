/*
 * A replay player overlay that draws a bottom control bar (play/pause, times, seek bar, danmu,
 * rotate and lock buttons) and turns touches on itself into single clicks, double clicks and drag
 * gestures for seeking, brightness and volume. Playback state arrives through onPlayStateChanged
 * from the MediaController base. That call shows or hides the bar and starts or stops a 500 ms
 * timer whose ticks are posted to the UI thread to refresh the seek bar and times. Actions are
 * reported outward rather than performed here: buttons go to OnUserControlListener, seek-bar
 * releases and progress ticks go to OnPlayPositionListener, and drags go to
 * OnGestureControlListener, which also supplies the starting position, volume and brightness. A
 * shown bar hides itself after five seconds, and the lock button disables taps and gestures until
 * it is pressed again.
 */
package com.calbedor.plugin.live.widget.newplayer;

import android.content.Context;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.calbedor.plugin.live.R;
import com.calbedor.plugin.live.util.ScreenUtil;
import com.calbedor.plugin.live.widget.PictureView;

import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class CustomReplayControlBar extends MediaController implements View.OnClickListener {

    private ImageView mPlayIcon;            //播放按钮
    private LinearLayout mControlBar;
    private ImageView mStartPause;		    //播放 || 暂停
    private TextView mCurrentTime;          //当前时间
    private SeekBar mSeekbar;               //进度条
    private TextView mTotalTime;            //视频总时长
    private ImageView mSendDanmu;           //发弹幕
    private ImageView mClearDanmu;          //清屏
    private ImageView mRotateScreen;        //旋转横竖屏
    private ImageView mLockScreen;          //锁屏按钮
    private PictureView mVideoCover;        //视频封面

    /**
     * Holds at most one gesture overlay at a time; the show...ProgressView methods add a view only
     * while it is empty, and actionUp empties it.
     */
    private RelativeLayout mTempLayout;     //用于添加拖动快进/回退、 调整声音、 亮度提示控件
    /**
     * Mirrors the last value passed to setControlBarVisible, so click toggles flip this flag
     * rather than reading the view's visibility.
     */
    private boolean mControlBarVisible;     //控制条是否显示
    /**
     * Refreshed on each ACTION_DOWN; getGestureType splits it in half to pick brightness on the
     * left and volume on the right.
     */
    private int mScreenWidth;               //当前屏幕宽度

    private OnGestureControlListener mOnGestureControlListener; //手势监听
    private OnPlayPositionListener mOnPlayPositionListener;     //播放位置监听
    private OnUserControlListener mOnUserControlListener;       //用户操作监听
    /**
     * Created on first use and restarted on every start; its finish hides the bar five seconds
     * after the bar was last shown or a seek-bar drag ended.
     */
    private CountDownTimer mDismissTopBottomCountDownTimer;
    /**
     * Both timer and task are dropped and rebuilt on each start, because a java.util.Timer or
     * TimerTask cannot be scheduled again once cancelled.
     */
    private Timer mUpdateProgressTimer;                         //定时器
    private TimerTask mUpdateProgressTimerTask;                 //任务
    private VolumeProgressViewHolder mVolumeProgressViewHolder; //音量控件
    private PlayProgressViewHolder mPlayProgressViewHolder;     //通过滑动屏幕改变视频播放位置 控件
    private BrightnessProgressViewHolder mBrightnessProgressViewHolder;//屏幕亮度控件
    /**
     * True while the user holds the seek bar; periodic updates then leave the bar and time labels
     * alone so they do not fight the finger.
     */
    private boolean mDragging;
    /**
     * While locked, taps and gestures are ignored, and in landscape the lock button stays visible
     * so it can be pressed to unlock.
     */
    private boolean mLocked = false;
    /**
     * Selects which buttons setControlBarVisible shows: portrait keeps only rotate, landscape adds
     * lock, send and clear.
     */
    private boolean mPortrait = true;

    /**
     * Created on the constructing thread, which for a view is the UI thread, so the timer's
     * background ticks reach updateProgress where views may be touched.
     */
    private Handler mUpdateProgressHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            updateProgress();
        }
    };

    /**
     * Last refreshed position in whole seconds; updateProgress skips ticks in the same second, so
     * with 500 ms ticks about every second tick does work.
     */
    long mLastPosition = 0;
    /**
     * Seek-gesture baseline in milliseconds, read from the gesture listener when the gesture is
     * recognised and not updated during the drag.
     */
    private long mCurrentPosition = 0; // 当前播放进度
    private long mDurtion = 0; // 总时长
    /**
     * Target position in milliseconds computed by showPlayProgressView and delivered on release;
     * actionUp clears it to 0.
     */
    private long mNewPlayPosition; // 新的视频播放进度
    /**
     * Holds the previous moveTime in milliseconds, not a coordinate; comparing it with the new one
     * chooses the forward or reverse icon.
     */
    private long mLastMovePosition; // 上次移动坐标
    /**
     * Zero means no click is pending; non-zero means a single click is waiting in mClickHandler,
     * so the next tap becomes a double click.
     */
    private long mLastClickTime = 0; // 上次点击时间

    /**
     * Volume and brightness baselines and maxima are captured once per gesture by initValue; a max
     * of 0 makes the show methods skip the update.
     */
    private int mCurrentVolume = 0; // 当前音量
    private int mMaxVolume = 0; // 最大音量
    private int mCurrentBrightness = 0; // 当前亮度
    private int mMaxBrightness = 0; // 最大亮度
    private boolean mCanControlSeek; // 是否可以操作播放进度
    private boolean mCanControlVolume; // 是否允许调整音量
    private boolean mCanControlBrightness; // 是否允许调整亮度
    private boolean mGestureEnable = true;

    /**
     * Gesture kind chosen once per touch by getGestureType; DEF means not yet decided, or refused
     * by the listener.
     */
    private static final int GESTURE_TYPE_DEF = 0; // 默认，未知
    private static final int GESTURE_TYPE_SEEK = 1; // 拖动快进/回退
    private static final int GESTURE_TYPE_BRIGHTNESS = 2; // 屏幕亮度
    private static final int GESTURE_TYPE_VOLUME = 3; // 声音

    public CustomReplayControlBar(Context context) {
        this(context, null);
    }

    public CustomReplayControlBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the progress timer and the dismiss countdown so neither fires on a view that is no
        // longer attached.
        onDistroy();
    }

    /**
     * Both style setters re-run setControlBarVisible so button visibility and the rotate icon
     * match the new orientation; the bar itself is shown only if playback allows it.
     */
    public void setPortraitStyle() {
        mPortrait = true;
        setControlBarVisible(isCanShowControlBar());
    }

    public void setLandscapeStyle() {
        mPortrait = false;
        setControlBarVisible(isCanShowControlBar());
    }

    /**
     * True only when a player control is attached, it is playing or paused, and it is not
     * buffering, so the bar stays hidden while preparing, buffering, completed or in error.
     */
    private boolean isCanShowControlBar() {
        boolean isCanShowControlBar = mMediaPlayerControl != null && (mMediaPlayerControl.isPlaying() || mMediaPlayerControl.isPaused()) && !mMediaPlayerControl.isBuffering();
        return isCanShowControlBar;
    }

    /**
     * Only swaps the icon; the clearing itself is left to whoever handles onClickClearDanmu.
     */
    public void setClearScreen(boolean isClear) {
        if (isClear) {
            mClearDanmu.setImageResource(R.drawable.icon_danmu_close);
        } else {
            mClearDanmu.setImageResource(R.drawable.icon_danmu_open);
        }
    }

    private void init() {
        // Inflating with this as root attaches the layout's children directly to this view, so the
        // findViewById calls below search that layout.
        LayoutInflater.from(getContext()).inflate(R.layout.layout_player_control_replay_custom, this);

        mVideoCover = (PictureView) findViewById(R.id.video_cover);
        // Cover and replay icon start hidden.
        mVideoCover.setVisibility(GONE);
        mPlayIcon = (ImageView) findViewById(R.id.play_icon);
        mPlayIcon.setVisibility(GONE);
        mControlBar = (LinearLayout) findViewById(R.id.control_bar);
        mStartPause = (ImageView) findViewById(R.id.start_pause);
        mCurrentTime = (TextView) findViewById(R.id.current_time);
        mSeekbar = (SeekBar) findViewById(R.id.seekbar);
        mTotalTime = (TextView) findViewById(R.id.total_time);
        mSendDanmu = (ImageView) findViewById(R.id.send_danmu);
        mClearDanmu = (ImageView) findViewById(R.id.clear_screen);
        mRotateScreen = (ImageView) findViewById(R.id.rotate_screen);
        mLockScreen = (ImageView) findViewById(R.id.lock_screen);

        mPlayIcon.setOnClickListener(this);
        mStartPause.setOnClickListener(this);
        mSendDanmu.setOnClickListener(this);
        mClearDanmu.setOnClickListener(this);
        mRotateScreen.setOnClickListener(this);
        mLockScreen.setOnClickListener(this);
        // The overlay as a whole uses mOnClickListener for single/double tap detection, while the
        // child buttons report to this class's onClick.
        setOnClickListener(mOnClickListener);
        // The touch listener runs before the view's own click handling; its return value decides
        // whether a touch sequence still ends in a click.
        setOnTouchListener(mOnTouchListener);

        mSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags preview the time; setProgress calls from the periodic updates
                // also land here and are ignored.
                if (fromUser) {
                    Log.d("ReplayControlBar", "progress = " + progress);
                    if (mDragging && mMediaPlayerControl != null) {
                        long duration = mMediaPlayerControl.getDuration();
                        // Progress is a percentage 0..100, so for a 120000 ms video at progress 25
                        // the label shows 00:00:30.
                        long newPosition = (duration * progress) / 100L;
                        mCurrentTime.setText(generateTime(newPosition));
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                mDragging = true;
                cancelDismissTopBottomTimer(); //不触发top / bottom界面消失
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Clearing mDragging lets the next tick redraw the bar from the real position, and
                // restarting the countdown gives the bar five more seconds.
                mDragging = false;
                startDismissTopBottomTimer();
                if (mMediaPlayerControl != null) {
                    long duration = mMediaPlayerControl.getDuration();
                    long newPosition = (duration * seekBar.getProgress()) / 100L;
                    if (mOnPlayPositionListener != null) {
                        // The seek itself is left to the listener; this class does not move
                        // playback.
                        mOnPlayPositionListener.onSeekTo(newPosition);
                    }
                }
            }
        });

        // Added last, so it is drawn above the inflated control layout; gesture overlays are
        // centred inside it.
        mTempLayout = new RelativeLayout(getContext());
        mTempLayout.setGravity(Gravity.CENTER);
        mTempLayout.bringToFront();
        addView(mTempLayout);
    }

    /**
     * Formats milliseconds as hh:mm:ss, always with hours: 3725000 ms is 3725 s, which gives
     * 01:02:05. Hours are not wrapped, so 100 hours prints as 100:00:00.
     */
    private String generateTime(long time) {
        int totalSeconds = (int) (time / 1000);
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;
        return String.format(Locale.CHINA, "%02d:%02d:%02d", hours, minutes, seconds).toString();
    }

    @Override
    public void onClick(View v) {
        if (v == this) {
            if (!mLocked && isCanShowControlBar()) {
                setControlBarVisible(!mControlBarVisible);
            }
        } else if (v == mPlayIcon) {
            if (mOnUserControlListener != null) {
                mOnUserControlListener.onClickReplay();
            }
        } else if (v == mStartPause) {
            if (mOnUserControlListener != null) {
                mOnUserControlListener.onClickStartOrPausePlay();
            }
        } else if (v == mSendDanmu) {
            // Hides the bar before handing over to the send-danmu action.
            setControlBarVisible(false);
            if (mOnUserControlListener != null) {
                mOnUserControlListener.onClickSendDanmu();
            }
        } else if (v == mClearDanmu) {
            if (mOnUserControlListener != null) {
                mOnUserControlListener.onClickClearDanmu();
            }
        } else if (v == mRotateScreen) {
            if (mOnUserControlListener != null) {
                mOnUserControlListener.onClickRotateScreen();
            }
        } else if (v == mLockScreen) {
            // Locking disables gestures and hides the bar; unlocking re-enables them and shows the
            // bar without checking play state. The new lock state is then reported.
            mLocked = !mLocked;
            if (mLocked) {
                setGestureEnable(false);
                setControlBarVisible(false);
                mLockScreen.setImageResource(R.drawable.icon_lock_on);
            } else {
                setGestureEnable(true);
                setControlBarVisible(true);
                mLockScreen.setImageResource(R.drawable.icon_lock_off);
            }
            if (mOnUserControlListener != null) {
                mOnUserControlListener.onClickLockScreen(mLocked);
            }
        }
    }

    /**
     * 分发单击/双击事件
     */
    private Handler mClickHandler = new Handler() {
        // Runs on the UI thread when a queued click is due; resetting mLastClickTime makes the
        // next tap start a new single/double decision.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            mLastClickTime = 0;
            if (msg.what == 1) { //单击
                singleClick((View) msg.obj);
            } else if (msg.what == 2) { //双击
                doubleClick((View) msg.obj);
            }
        }
    };

    /**
     * 区分单击和双击：单击延迟200毫秒处理，期间再次点击则视为双击
     */
    private View.OnClickListener mOnClickListener = new OnClickListener() {
        // A first tap schedules a single click 200 ms later; a second tap before then removes the
        // pending single and dispatches a double click at once. Example: taps at 0 ms and 150 ms
        // give one double click; taps at 0 ms and 300 ms give two single clicks. Taps are ignored
        // while gestures are disabled, which includes the locked state.
        @Override
        public void onClick(View view) {
            if (mGestureEnable) {
                // A new Message is built for each tap, since a sent Message cannot be sent again.
                Message message = new Message();
                message.obj = view;
                if (mLastClickTime == 0) {
                    message.what = 1; // 单击
                    mLastClickTime = System.currentTimeMillis();
                    mClickHandler.sendMessageDelayed(message, 200);
                } else {
                    message.what = 2; // 双击
                    // 取消尚未执行的单击消息
                    mClickHandler.removeMessages(1);
                    mClickHandler.sendMessage(message);
                }
            }
        }
    };

    /**
     * Toggles the bar only when playback allows it, but reports the tap to the listener regardless
     * of play state; while locked it does neither.
     */
    private void singleClick(View view) {
        if (!mLocked) {
            if (isCanShowControlBar()) {
                setControlBarVisible(!mControlBarVisible);
            }
            if (mOnUserControlListener != null) {
                mOnUserControlListener.onSingleClick();
            }
        }
    }

    private void doubleClick(View view) {
        if (!mLocked && mOnUserControlListener != null) {
            mOnUserControlListener.onDoubleClick();
        }
    }

    @Override
    protected void reset() {
        setControlBarVisible(false);
        cancelUpdateProgressTimer();
        cancelDismissTopBottomTimer();
    }

    @Override
    protected void onPlayStateChanged(int playState) {
        switch (playState) {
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
                // Fills the seek bar and labels from the player before any tick arrives.
                setControlBarData(false);
                setControlBarVisible(false);
                break;
            case LiveVideoView.STATE_PLAYING:
                // Shows the pause-style icon while playing; PAUSED swaps the play icon back.
                mStartPause.setImageResource(R.drawable.icon_stop);
                // 开始循环执行更新进度的任务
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
                break;
            case LiveVideoView.STATE_DESTROYED:
                reset();
                break;
            default:
                break;
        }
    }

    /**
     * With isReset false it reads position and duration from the player and writes them only when
     * duration is positive and no drag is in progress; the true branch writes fixed zero labels.
     */
    private void setControlBarData(boolean isReset) {
        if (isReset) {
            mSeekbar.setMax(100);
            mSeekbar.setProgress(0);
            mCurrentTime.setText("00:00");
            mTotalTime.setText("00:00");
        } else {
            long position = mMediaPlayerControl.getCurrentPosition();
            long duration = mMediaPlayerControl.getDuration();
            if (duration > 0) {
                // Float math keeps the product from overflowing and truncates the result: position
                // 30000 of 120000 gives 25.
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
     * Called on the UI thread for each timer tick. Besides refreshing the bar it reports position
     * and duration to mOnPlayPositionListener, at most once per second of playback.
     */
    private void updateProgress() {
        long position = mMediaPlayerControl.getCurrentPosition();
        long duration = mMediaPlayerControl.getDuration();
        // Comparing whole seconds means a tick in the same second does nothing: positions 4500 and
        // 4999 both map to 4.
        if (duration > 0 && (position / 1000) != mLastPosition) {
            mLastPosition = position / 1000;
            int pos = (int) (100f * position / duration);
            if (!mDragging) {
                mSeekbar.setMax(100);
                mSeekbar.setProgress(pos);
                mCurrentTime.setText(generateTime(position));
                mTotalTime.setText(generateTime(duration));
            }
            if (mOnPlayPositionListener != null) {
                mOnPlayPositionListener.onIntervalTime(position, duration);
            }
        }
    }

    /**
     * Cancelling first leaves a single running timer even if PLAYING and BUFFERING_END arrive back
     * to back; after it, the null checks always create new objects.
     */
    protected void startUpdateProgressTimer() {
        cancelUpdateProgressTimer();
        if (mUpdateProgressTimer == null) {
            mUpdateProgressTimer = new Timer();
        }
        if (mUpdateProgressTimerTask == null) {
            mUpdateProgressTimerTask = new TimerTask() {
                @Override
                public void run() {
                    mUpdateProgressHandler.sendEmptyMessage(0);
                }
            };
        }
        // First tick after 500 ms, then every 500 ms on the timer's own thread; the task only
        // posts a message.
        mUpdateProgressTimer.schedule(mUpdateProgressTimerTask, 500, 500);
    }

    /**
     * Can be called when nothing is running; both fields are nulled so the next start builds fresh
     * ones.
     */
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

    /**
     * Shows the bar only if isCanShowControlBar allows it, unlike setControlBarVisible, which
     * obeys its argument.
     */
    public void showControlBar() {
        setControlBarVisible(isCanShowControlBar());
    }

    public void setControlBarVisible(boolean isControlBarVisible) {
        mControlBarVisible = isControlBarVisible;
        // INVISIBLE keeps the bar's space in the layout, unlike the GONE used for the
        // portrait-hidden buttons.
        mControlBar.setVisibility(isControlBarVisible ? VISIBLE : INVISIBLE);
        if (mPortrait) {
            mLockScreen.setVisibility(GONE);
            mSendDanmu.setVisibility(GONE);
            mClearDanmu.setVisibility(GONE);
            mRotateScreen.setVisibility(VISIBLE);
            mRotateScreen.setImageResource(R.drawable.icon_full_screen_open);
        } else {
            // In landscape the lock button stays visible while locked even with the bar hidden, so
            // the user can still unlock.
            mLockScreen.setVisibility(isControlBarVisible || mLocked ? VISIBLE : INVISIBLE);
            mSendDanmu.setVisibility(VISIBLE);
            mClearDanmu.setVisibility(VISIBLE);
            mRotateScreen.setVisibility(VISIBLE);
            mRotateScreen.setImageResource(R.drawable.icon_full_screen_exit);
        }
        // Each show restarts the five-second auto-hide; a hide cancels it so a stale countdown
        // cannot fire later.
        if (isControlBarVisible) {
            startDismissTopBottomTimer();
        } else {
            cancelDismissTopBottomTimer();
        }
        if (mOnUserControlListener != null) {
            mOnUserControlListener.onShowOrHideControlBar(isControlBarVisible);
        }
    }

    /**
     * Cancelling before start restarts the countdown from the full five seconds; the same
     * CountDownTimer object is reused.
     */
    private void startDismissTopBottomTimer() {
        cancelDismissTopBottomTimer();
        if (mDismissTopBottomCountDownTimer == null) {
            // The tick interval equals the total time, so only onFinish does anything.
            mDismissTopBottomCountDownTimer = new CountDownTimer(5000, 5000) {
                @Override
                public void onTick(long l) {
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
     * Same cleanup as onDetachedFromWindow, callable directly.
     */
    public void onDistroy() {
        cancelUpdateProgressTimer();
        cancelDismissTopBottomTimer();
    }

    public void setOnPlayPositionListener(OnPlayPositionListener listener) {
        mOnPlayPositionListener = listener;
    }

    public void setUserControlListener(OnUserControlListener callback) {
        mOnUserControlListener = callback;
    }

    /**
     * Progress callbacks: periodic position reports from updateProgress and the target of a
     * finished seek-bar drag, both in milliseconds.
     */
    public interface OnPlayPositionListener {

        /**
         * 播放间隔时间
         * @param currentPosition
         * @param duration
         */
        void onIntervalTime(long currentPosition, long duration);

        /**
         * 调整播放进度
         */
        void onSeekTo(long newPosition);
    }

    /**
     * User actions the overlay reports but does not carry out, plus the show/hide notice sent by
     * every setControlBarVisible call.
     */
    public interface OnUserControlListener {

        /**
         * 点击播放视频按钮
         */
        void onClickReplay();

        /**
         * 显示/隐藏控制条时通知外面
         * @param isShowControlBar
         */
        void onShowOrHideControlBar(boolean isShowControlBar);

        /**
         * 单击屏幕事件
         */
        void onSingleClick();

        /**
         * 双击屏幕事件
         */
        void onDoubleClick();

        /**
         * 点击播放/暂停按钮
         */
        void onClickStartOrPausePlay();

        /**
         * 点击发弹幕按钮
         */
        void onClickSendDanmu();

        /**
         * 点击清屏按钮
         */
        void onClickClearDanmu();

        /**
         * 点击旋转横竖屏按钮
         */
        void onClickRotateScreen();

        /**
         * 点击锁屏/解锁按钮
         */
        void onClickLockScreen(boolean isLocked);
    }

    //======================================== 手势：快进、亮度、音量 ========================================

    public void setGestureEnable(boolean enable) {
        // When false, taps and drags on the overlay are ignored; the lock button sets it false.
        mGestureEnable = enable;
    }

    /**
     * Turns a drag into one gesture per touch. The first move that goes more than 30 px from the
     * down point picks seek, brightness or volume, later moves add up distance along that axis,
     * and lifting the finger reports the result.
     */
    private OnTouchListener mOnTouchListener = new OnTouchListener() {
        // Once a gesture is chosen, downX/downY track the previous point, so each move adds only
        // its own delta to mdx/mdy.
        float downX, downY, curX, curY;
        boolean move;
        int mdx, mdy;
        int gestureType = GESTURE_TYPE_DEF;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            boolean intercept = false;
            if (!mGestureEnable) {
                // Returning false lets the view's normal touch and click handling run unchanged.
                return false;
            }
            switch (event.getAction()) {
                // Each touch starts undecided with zero accumulated distance.
                case MotionEvent.ACTION_DOWN:
                    move = false;
                    gestureType = GESTURE_TYPE_DEF;
                    mdx = 0;
                    mdy = 0;
                    downX = event.getX();
                    downY = event.getY();
                    mScreenWidth = ScreenUtil.getScreenWidth(getContext());
                    break;
                case MotionEvent.ACTION_MOVE:
                    curX = event.getX();
                    curY = event.getY();
                    if (gestureType == GESTURE_TYPE_DEF) {
                        gestureType = getGestureType((int) downX, (int) downY, (int) curX, (int) curY);
                        if (gestureType != GESTURE_TYPE_DEF) {
                            initValue(gestureType);
                            // 类型发生变化，初始位置移到当前位置
                            downX = event.getX();
                            downY = event.getY();
                        }
                    } else {
                        // Only moves whose delta lies mainly along the gesture's axis are added;
                        // the origin still advances, so a skipped sideways move is not counted
                        // later.
                        if (checkMoveDxDy(gestureType, (int) (curX - downX), (int) (curY - downY))) {
                            move = true;
                            mdx += (int) (curX - downX);
                            mdy += (int) (curY - downY);
                            showView(gestureType, mdx, mdy);
                        }
                        downX = curX;
                        downY = curY;
                        intercept = true;
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    // Consuming ACTION_UP after a gesture keeps the view's click handling from
                    // also treating the drag as a tap; a plain tap returns false and reaches
                    // mOnClickListener.
                    if (move && gestureType != GESTURE_TYPE_DEF) {
                        actionUp(gestureType);
                        intercept = true;
                    }
                    break;
                default:
                    break;
            }
            return intercept;
        }
    };

    /**
     * For seek, the listener first gets the final target and then the release; volume and
     * brightness were already sent during the drag, so only the release is reported. The overlay
     * is then removed and seek state cleared for the next gesture.
     */
    private void actionUp(int gestureType) {
        if (mOnGestureControlListener != null) {
            if (gestureType == GESTURE_TYPE_SEEK) {
                mOnGestureControlListener.onUpdatePlayPosition(mNewPlayPosition);
                mOnGestureControlListener.onActionUpPlayPosition();
            } else if (gestureType == GESTURE_TYPE_BRIGHTNESS) {
                mOnGestureControlListener.onActionUpBrightness();
            } else if (gestureType == GESTURE_TYPE_VOLUME) {
                mOnGestureControlListener.onActionUpVolume();
            }
        }
        mLastMovePosition = 0;
        mNewPlayPosition = 0;
        mTempLayout.removeAllViews();
    }

    /**
     * Compares one move's deltas: seek needs |dx| > |dy|, brightness and volume need |dy| > |dx|,
     * and equal deltas never count.
     */
    private boolean checkMoveDxDy(int gestureType, int dx, int dy) {
        boolean move = false;
        // 如果是快进后退操作 则dx运动距离要大于dy才确定为是移动
        if (gestureType == GESTURE_TYPE_SEEK && Math.abs(dx) > Math.abs(dy)) {
            move = true; // 快进后退操作有效
        } else if (gestureType == GESTURE_TYPE_BRIGHTNESS && Math.abs(dx) < Math.abs(dy)) {
            move = true; // 亮度操作有效
        } else if (gestureType == GESTURE_TYPE_VOLUME && Math.abs(dx) < Math.abs(dy)) {
            move = true;// 音量操作有效
        }
        return move;
    }

    /**
     * Scales accumulated pixels into units. Seek uses 3 px per second: mdx 90 gives 30000 ms, and
     * mdx -100 gives -33000 ms because integer division truncates before the multiply. Brightness
     * uses 3 px per step and volume 50 px per step.
     */
    private void showView(int gestureType, int dx, int dy) {
        if (mOnGestureControlListener == null) {
            return;
        }
        if (gestureType == GESTURE_TYPE_SEEK) {
            showPlayProgressView(dx / 3 * 1000); // 换算为毫秒
        } else if (gestureType == GESTURE_TYPE_BRIGHTNESS) {
            showBrightnessProgressView(dy / 3);
        } else if (gestureType == GESTURE_TYPE_VOLUME) {
            showVolumeProgressView(dy / 50);
        }
    }

    /**
     * Captures the starting values once, when the gesture is recognised; the show methods add the
     * accumulated offset to these rather than to live values.
     */
    private void initValue(int gestureType) {
        if (mOnGestureControlListener == null) {
            return;
        }
        if (gestureType == GESTURE_TYPE_SEEK) {
            mCurrentPosition = mOnGestureControlListener.getCurrentPosition();
            mDurtion = mOnGestureControlListener.getDurtion();
        } else if (gestureType == GESTURE_TYPE_VOLUME) { // 初始化音量
            mCurrentVolume = mOnGestureControlListener.getCurrentVolume();
            mMaxVolume = mOnGestureControlListener.getMaxVolume();
        } else if (gestureType == GESTURE_TYPE_BRIGHTNESS) { // 初始化亮度
            mCurrentBrightness = mOnGestureControlListener.getCurrentBrightness();
            mMaxBrightness = mOnGestureControlListener.getMaxBrightness();
        }
    }

    /**
     * Horizontal distance wins: once |dx| exceeds 30 px the result is seek or nothing, even when
     * dy is larger. A vertical drag that starts left of half the screen width is brightness,
     * otherwise volume. A refused gesture returns DEF, so the next move is checked again.
     */
    private int getGestureType(int downX, int downY, int curX, int curY) {
        if (mOnGestureControlListener == null) {
            return GESTURE_TYPE_DEF;
        }
        if (Math.abs(curX - downX) > 30) { // X轴距离大于30，拖动快进/回退
            if (mOnGestureControlListener.isCanControlSeek()) {
                mCanControlSeek = true;
                return GESTURE_TYPE_SEEK;
            }
        } else if (Math.abs(curY - downY) > 30) { // Y轴距离大于30，调整亮度和音量
            if (downX < mScreenWidth / 2) { // 点击点x轴坐标在屏幕左侧，调整亮度
                if (mOnGestureControlListener.isCanControlBrightness()) {
                    mCanControlBrightness = true;
                    return GESTURE_TYPE_BRIGHTNESS;
                }
            } else { // 点击点x轴坐标在屏幕右侧，调整音量
                if (mOnGestureControlListener.isCanControlVolume()) {
                    mCanControlVolume = true;
                    return GESTURE_TYPE_VOLUME;
                }
            }
        }
        return GESTURE_TYPE_DEF;
    }

    /**
     * 进度变化
     * @param moveTime 移动坐标
     */
    private void showPlayProgressView(long moveTime) {
        // Overlay views are inflated once and reused; adding only to an empty container keeps a
        // single overlay child.
        if (mPlayProgressViewHolder == null) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_player_control_gesture_progress, null);
            mPlayProgressViewHolder = new PlayProgressViewHolder(view);
        }
        if (mTempLayout.getChildCount() == 0 && mPlayProgressViewHolder.rootView != null) {
            mTempLayout.addView(mPlayProgressViewHolder.rootView); // 添加view
        }
        // 当前时间在播放时间范围内
        if (mCurrentPosition >= 0 && mDurtion > 0) {
            // Clamps the offset so the target stays within 0..duration. Example: at 10000 ms an
            // offset of -30000 becomes -10000, giving target 0; at 110000 of 120000 ms an offset
            // of +30000 becomes +10000.
            if ((mCurrentPosition + moveTime) < 0) {
                moveTime = 0 - mCurrentPosition;
            }
            if ((mCurrentPosition + moveTime) > mDurtion) {
                moveTime = mDurtion - mCurrentPosition;
            }
            long changePosition = mCurrentPosition + moveTime;
            // With a 120000 ms duration and a 30000 ms target this gives 25.
            int percentage = (int) (100 * changePosition / mDurtion);
            // Compares the new offset with the previous one, so dragging back while still ahead of
            // the start shows the reverse icon; an unchanged offset keeps the current icon.
            if (moveTime > mLastMovePosition) { //向右移动
                mPlayProgressViewHolder.img.setImageResource(R.drawable.icon_speed);
            } else if (moveTime < mLastMovePosition) { //向左移动
                mPlayProgressViewHolder.img.setImageResource(R.drawable.icon_reverse);
            }
            mPlayProgressViewHolder.time.setText(generateTime2(changePosition));
            mPlayProgressViewHolder.duration.setText(generateTime2(mDurtion));
            mPlayProgressViewHolder.progressBar.setMax(100);
            mPlayProgressViewHolder.progressBar.setProgress(percentage);
            mNewPlayPosition = changePosition;
            mLastMovePosition = moveTime;
        }
    }

    /**
     * 调整声音
     * @param moveVolume 移动坐标
     */
    private void showVolumeProgressView(int moveVolume) {
        // Screen y grows downward, so negating makes an upward drag raise volume: mdy -120 gives
        // -2 from showView, then +2 here.
        moveVolume = moveVolume * -1;
        if (mVolumeProgressViewHolder == null) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_player_control_gesture_volume, null);
            mVolumeProgressViewHolder = new VolumeProgressViewHolder(view);
        }
        if (mTempLayout.getChildCount() == 0 && mVolumeProgressViewHolder.rootView != null) {
            mTempLayout.addView(mVolumeProgressViewHolder.rootView); // 添加view
        }
        // Clamped to 0..mMaxVolume; with current 5, max 15 and +2 the listener gets 7, and the bar
        // shows 46 percent (700 / 15, truncated).
        if (mCurrentVolume >= 0 && mMaxVolume > 0) { // 当前音量在允许调整范围内
            if ((mCurrentVolume + moveVolume) < 0) { // 最小音量为0
                moveVolume = 0 - mCurrentVolume;
            }
            if ((mCurrentVolume + moveVolume) > mMaxVolume) { // 最大音量为mMaxVolume
                moveVolume = mMaxVolume - mCurrentVolume;
            }
            int newVolume = mCurrentVolume + moveVolume;
            int percentage = newVolume * 100 / mMaxVolume;
            mVolumeProgressViewHolder.progressBar.setMax(100);
            mVolumeProgressViewHolder.progressBar.setProgress(percentage);
            if (mOnGestureControlListener != null) {
                mOnGestureControlListener.onUpdateVolume(newVolume); // 调整音量
            }
        }
    }

    /**
     * 调整亮度
     * @param moveBrightness 移动距离
     */
    private void showBrightnessProgressView(int moveBrightness) {
        // Same sign flip as volume: mdy -90 gives -30 from showView, then +30 brightness steps.
        moveBrightness = moveBrightness * -1;
        if (mBrightnessProgressViewHolder == null) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_player_control_gesture_brightness, null);
            mBrightnessProgressViewHolder = new BrightnessProgressViewHolder(view);
        }
        if (mTempLayout.getChildCount() == 0 && mBrightnessProgressViewHolder.rootView != null) {
            mTempLayout.addView(mBrightnessProgressViewHolder.rootView); // 添加view
        }
        if (mCurrentBrightness >= 0 && mMaxBrightness > 0) { // 当前亮度在允许调整范围内
            if ((mCurrentBrightness + moveBrightness) < 0) { // 最小亮度为0
                moveBrightness = 0 - mCurrentBrightness;
            }
            if ((mCurrentBrightness + moveBrightness) > mMaxBrightness) { // 最大亮度为mMaxBrightness
                moveBrightness = mMaxBrightness - mCurrentBrightness;
            }
            int newBrightness = mCurrentBrightness + moveBrightness;
            // Integer percent, truncated: brightness 128 of 255 gives 50.
            int percentage = newBrightness * 100 / mMaxBrightness;
            mBrightnessProgressViewHolder.progressBar.setMax(100);
            mBrightnessProgressViewHolder.progressBar.setProgress(percentage);
            if (mOnGestureControlListener != null) {
                mOnGestureControlListener.onUpdateBrightness(newBrightness); // 更新亮度数值
            }
        }
    }

    /**
     * Caches the seek overlay's child views; all fields stay null if the inflated root is null.
     */
    private class PlayProgressViewHolder {

        View rootView;
        ImageView img;
        TextView time, duration;
        ProgressBar progressBar;

        public PlayProgressViewHolder(View rootView) {
            if (rootView != null) {
                this.rootView = rootView;
                img = (ImageView) rootView.findViewById(R.id.img);
                time = (TextView) rootView.findViewById(R.id.time);
                duration = (TextView) rootView.findViewById(R.id.duration);
                progressBar = (ProgressBar) rootView.findViewById(R.id.time_progressbar);
            }
        }
    }

    /**
     * Caches the volume overlay's views, looked up once when first inflated.
     */
    private class VolumeProgressViewHolder {

        View rootView;
        ImageView img;
        ProgressBar progressBar;

        public VolumeProgressViewHolder(View rootView) {
            if (rootView != null) {
                this.rootView = rootView;
                img = (ImageView) rootView.findViewById(R.id.img);
                progressBar = (ProgressBar) rootView.findViewById(R.id.volume_progressbar);
            }
        }
    }

    /**
     * Caches the brightness overlay's views, looked up once when first inflated.
     */
    private class BrightnessProgressViewHolder {

        View rootView;
        ImageView img;
        ProgressBar progressBar;

        public BrightnessProgressViewHolder(View rootView) {
            if (rootView != null) {
                this.rootView = rootView;
                img = (ImageView) rootView.findViewById(R.id.img);
                progressBar = (ProgressBar) rootView.findViewById(R.id.brightness_progressbar);
            }
        }
    }

    /**
     * Like generateTime but drops the hour field when it is zero: 125000 ms gives 02:05, while
     * 3725000 ms gives 01:02:05.
     */
    private String generateTime2(long time) {
        int totalSeconds = (int) (time / 1000);
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;
        return hours > 0
                ? String.format(Locale.CHINA, "%02d:%02d:%02d", hours, minutes, seconds).toString()
                : String.format(Locale.CHINA, "%02d:%02d", minutes, seconds).toString();
    }

    public void setOnGestureControlListener(OnGestureControlListener listener) {
        mOnGestureControlListener = listener;
    }

    /**
     * Supplies the starting values a gesture adjusts from and decides which gestures are allowed.
     * It also receives live updates during a drag and a release call at the end. Without it no
     * gesture is recognised and no overlay is shown.
     */
    public interface OnGestureControlListener {

        /**
         * 获取当前播放进度
         * @return
         */
        long getCurrentPosition();

        /**
         * 获取当前视频总时长
         * @return
         */
        long getDurtion();

        /**
         * 获取当前音量
         * @return
         */
        int getCurrentVolume();

        /**
         * 获取最大音量
         * @return
         */
        int getMaxVolume();

        /**
         * 获取当前屏幕亮度
         * @return
         */
        int getCurrentBrightness();
        
        /**
         * 获取最大屏幕亮度
         * @return
         */
        int getMaxBrightness();

        /**
         * 是否可以调整 快进/回退
         * @return
         */
        boolean isCanControlSeek();

        /**
         * 是否可以调整音量
         * @return
         */
        boolean isCanControlVolume();

        /**
         * 是否可以调整屏幕亮度
         * @return
         */
        boolean isCanControlBrightness();

        /**
         * 更新音量
         * @param newVolume
         */
        void onUpdateVolume(int newVolume);

        /**
         * 松手后音量调整完毕
         */
        void onActionUpVolume();

        /**
         * 更新快进/回退位置
         * @param newPosition
         */
        void onUpdatePlayPosition(long newPosition);

        /**
         * 松手后 快进/快退到具体进度
         */
        void onActionUpPlayPosition();

        /**
         * 更新屏幕亮度
         * @param newBrightness
         */
        void onUpdateBrightness(int newBrightness);

        /**
         * 调整完屏幕亮度
         */
        void onActionUpBrightness();
    }

}
