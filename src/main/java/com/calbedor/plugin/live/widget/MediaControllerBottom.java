/*
 * Drives the bottom control bar of a video player. It holds play/pause, elapsed and total time
 * labels, a seek bar scaled to 0..1000, a danmu button shown only in landscape and a screen-switch
 * button. setPlayerControl must be called before prepared or any refresh tick, because they read
 * position, duration and buffering from it. A Handler loop re-posts itself every second while
 * playing, refreshing the bar and reporting the position through PlayerListener; a paused icon,
 * completion, errors and onDestroy cancel it. Releasing the seek bar turns the bar value back into
 * milliseconds and asks the listener to seek.
 */
package com.calbedor.plugin.live.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.calbedor.commonlib.tools.ScreenUtils;
import com.calbedor.plugin.live.R;
import com.calbedor.plugin.live.observable.IControllerView;
import com.calbedor.plugin.live.widget.player.NicePlayerControl;

import java.util.Locale;

/**
 * 竖屏底部视图
 */
public class MediaControllerBottom extends FrameLayout implements IControllerView {

    /**
     * Message code of the refresh loop; pauseTime stops the loop by removing messages with this
     * code.
     */
    private static final int UPDATE_CURRENT_TIME = 3;
    private static final int TIME_DELAY = 1000;// 延迟一秒更新进度条
    /**
     * True between touch start and release on the seek bar; while it is set, setProgress leaves
     * the bar and labels alone so the thumb follows the finger.
     */
    private boolean mDragging = false;
    private TextView mCurrentTimeTv;
    private TextView mTotalTimeTv;
    public TextView mDanmuTv;
    private VideoSeekBar mProgressBar;
    public ImageView mSwitchScreen;
    private NicePlayerControl mPlayerControl;
    private ImageView mStartOrPause;
    /**
     * Last known duration in milliseconds, used to turn bar values back into positions. It stays 0
     * until prepared or a tick sees a positive duration, so a seek made before that yields
     * position 0.
     */
    private long mDuration;
    private PlayerListener mPlayerListener;
    private OnClickListener mOnClickListener;
    private boolean isLandscape = false;
    /**
     * Pixel values of 5dp and 15dp, computed once in init for the per-orientation paddings.
     */
    int dp15, dp5;
    /**
     * Added to the scaled buffer value; 50% buffered gives 50 * 10 + 35 = 535 on the 0..1000 bar.
     */
    private int offset = 35;
    private View rootView;

    public MediaControllerBottom(Context context, OnClickListener onClickListener) {
        super(context, null);
        mOnClickListener = onClickListener;
        init(context);
    }

    public MediaControllerBottom(Context context) {
        // Delegates with a null listener, so the three buttons get no click handling.
        this(context, null);
    }

    private void init(Context context) {
        dp5 = ScreenUtils.dpToPxInt(context, 5);
        dp15 = ScreenUtils.dpToPxInt(context, 15);
        // Inflated with this view as parent, so the layout is attached directly and rootView is
        // looked up inside it.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_mediacontroller_portrait, this);
        rootView = view.findViewById(R.id.root_view);
        mStartOrPause = (ImageView) view.findViewById(R.id.start_pause);
        mCurrentTimeTv = (TextView) view.findViewById(R.id.current_time);
        mTotalTimeTv = (TextView) view.findViewById(R.id.total_time);
        mDanmuTv = (TextView) view.findViewById(R.id.danmu);
        mDanmuTv.setVisibility(GONE);
        mSwitchScreen = (ImageView) view.findViewById(R.id.rotate_screen);
        mProgressBar = (VideoSeekBar) view.findViewById(R.id.seekbar);
        // The fixed 0..1000 range that every position conversion in this class multiplies or
        // divides by.
        mProgressBar.setMax(1000);
        mProgressBar.setOnSeekBarChangeListener(mProgressBarChangeListener);
        // Starts in the portrait layout, which also hides the danmu button.
        setScreenOrientation(false);
        mStartOrPause.setOnClickListener(mOnClickListener);
        mDanmuTv.setOnClickListener(mOnClickListener);
        mSwitchScreen.setOnClickListener(mOnClickListener);

    }

    /**
     * Fills the total label only when the player reports a positive duration, then starts the
     * refresh loop and shows the bar.
     */
    public void prepared() {
        if (mPlayerControl.getDuration()>0) {
            mDuration = mPlayerControl.getDuration();
            mTotalTimeTv.setText(generateTime(mPlayerControl.getDuration()));
        }
        updateTime();
        showView();
    }

    /**
     * 设置 playBtn 可否点击状态
     *
     * @param enable
     */
    public void setPlayButtonEnabled(boolean enable) {
        mStartOrPause.setEnabled(enable);
    }

    /**
     * Also starts or stops the refresh loop, so the ticking stays in step with the icon.
     */
    public void setPlayButtonImage(boolean playing) {
        if (mStartOrPause != null) {
            if (playing) {
                updateTime();
                mStartOrPause.setImageResource(R.drawable.icon_stop);
            } else {
                pauseTime();
                mStartOrPause.setImageResource(R.drawable.icon_play);
            }
        }
    }

    /**
     * Chooses the same switch icons that setScreenOrientation sets for each orientation.
     */
    private void updateSwitchScreenBtn(boolean isLandscape) {
        if (isLandscape) {
            mSwitchScreen.setImageResource(R.drawable.vedio_smaller_small);
        } else {
            mSwitchScreen.setImageResource(R.drawable.vedio_bigger);
        }
    }

    /**
     * 横竖屏切换时，调整按钮尺寸、间距、字号和切换按钮图片
     *
     * @param isLandscape
     */
    @Override
    public void setScreenOrientation(boolean isLandscape) {
        this.isLandscape = isLandscape;
        if (isLandscape) {
            mDanmuTv.setVisibility(VISIBLE);
            // Landscape uses a 54dp wide play button with 15dp padding on both sides and the
            // textsize06 dimension; portrait below uses 38dp, 15dp/5dp padding and textsize07.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ScreenUtils.dpToPxInt(getContext(), 54), LinearLayout.LayoutParams.MATCH_PARENT);
            mStartOrPause.setLayoutParams(params);
            mStartOrPause.setPadding(dp15, 0, dp15, 0);
            mProgressBar.setPadding(dp15, 0, dp15, 0);
            mCurrentTimeTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.textsize06));
            mTotalTimeTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.textsize06));
            mSwitchScreen.setImageResource(R.drawable.vedio_smaller_small);
        } else {
            mDanmuTv.setVisibility(GONE);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ScreenUtils.dpToPxInt(getContext(), 38), LinearLayout.LayoutParams.MATCH_PARENT);
            mStartOrPause.setLayoutParams(params);
            mStartOrPause.setPadding(dp15, 0, dp5, 0);
            mProgressBar.setPadding(dp5, 0, dp5, 0);
            mCurrentTimeTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.textsize07));
            mTotalTimeTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.textsize07));
            mSwitchScreen.setImageResource(R.drawable.vedio_bigger);
        }
    }

    @Override
    public void onPlayerCompletion() {
        // Stops the loop first so that a pending tick cannot redraw the old position over the
        // reset to 0.
        pauseTime();
        mPlayerControl.pause();
        mProgressBar.setProgress(0);
        mProgressBar.setSecondaryProgress(0);
        mCurrentTimeTv.setText(generateTime(0));
        setPlayButtonImage(false);
        hideView();
    }

    /**
     * Stops ticking and clears the buffer display, but leaves the played progress and time label
     * as they were.
     */
    public void onPlayerError() {
        pauseTime();
        setPlayButtonImage(false);
        mProgressBar.setSecondaryProgress(0);
        hideView();
    }

    public void onDestroy() {
        pauseTime();
    }

    private SeekBar.OnSeekBarChangeListener mProgressBarChangeListener = new SeekBar.OnSeekBarChangeListener() {

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Ignores programmatic changes, such as setProgress from the loop; only a user drag
            // rewrites the label.
            if (!fromUser || !mDragging) {
                return;
            }
            // Example: mDuration 200000 ms and progress 250 give 200000 * 250 / 1000 = 50000 ms,
            // shown as 00:50.
            long newposition = mDuration * progress / 1000;
            String time = generateTime(newposition);
            mCurrentTimeTv.setText(time);
        }

        @Override
        public void onStartTrackingTouch(SeekBar bar) {
            mDragging = true;
        }

        @Override
        public void onStopTrackingTouch(SeekBar bar) {
            // Recomputes from the final bar value and clears mDragging so ticks update the bar
            // again, then hands the millisecond position to the listener; with no listener,
            // nothing seeks.
            long newPosition = mDuration * bar.getProgress() / 1000;
            String time = generateTime(newPosition);
            mCurrentTimeTv.setText(time);
            mDragging = false;
            if (mPlayerListener != null) {
                mPlayerListener.onPlayerSeekTo(newPosition);
            }
        }
    };

    public void showView() {
        rootView.setVisibility(VISIBLE);
    }

    public void hideView() {
    }

    private void updateTime() {
        // Removing first keeps a single loop alive however often this is called, and the immediate
        // message refreshes at once instead of after a second.
        mHandler.removeMessages(UPDATE_CURRENT_TIME);
        mHandler.sendEmptyMessage(UPDATE_CURRENT_TIME);
    }

    private void pauseTime() {
        mHandler.removeMessages(UPDATE_CURRENT_TIME);
    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case UPDATE_CURRENT_TIME:
                    Log.d("LivingActivity", "update time");
                    setProgress();
                    if (mPlayerListener != null) {
                        mPlayerListener.onIntervalTime((int) mPlayerControl.getCurrentPosition());
                    }
                    // Re-posting from inside the handler keeps the loop going until pauseTime
                    // removes the pending message.
                    this.sendEmptyMessageDelayed(UPDATE_CURRENT_TIME, TIME_DELAY);
                    break;
            }
        }
    };

    private String generateTime(long position) {
        // Example: 3725000 ms is 3725 s, which gives 1 h, 2 min and 5 s, shown as "01:02:05";
        // under an hour only minutes and seconds appear, so 65000 ms becomes "01:05".
        int totalSeconds = (int) (position / 1000);
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;
        return hours > 0 ? String.format(Locale.CHINA, "%02d:%02d:%02d", hours, minutes, seconds).toString() : String.format(Locale.CHINA, "%02d:%02d", minutes, seconds).toString();
    }

    private long setProgress() {
        // While dragging it returns 0 and changes nothing; otherwise it returns the player's
        // position in milliseconds.
        if (mDragging) {
            return 0;
        }
        long position = mPlayerControl.getCurrentPosition();
        long duration = mPlayerControl.getDuration();
        if (mProgressBar != null) {
            if (duration > 0) {
                // use long to avoid overflow
                long pos = 1000L * position / duration;
                // Example: position 30000 of duration 120000 gives 1000 * 30000 / 120000 = 250.
                mProgressBar.setProgress((int) pos);
            }
            int percent = mPlayerControl.getBufferPercentage();
            // A buffer of 0 or less clears the secondary bar instead of showing the offset on its
            // own.
            if (percent > 0) {
                mProgressBar.setSecondaryProgress(percent * 10 + offset);
            } else {
                mProgressBar.setSecondaryProgress(0);
            }
        }

        if (duration > 0) {
            mDuration = duration;
            if (mTotalTimeTv != null) {
                mTotalTimeTv.setText(generateTime(mDuration));
            }
        }
        // A position of 0 or less leaves the elapsed label as it is.
        if (mCurrentTimeTv != null && position > 0) {
            mCurrentTimeTv.setText(generateTime(position));
        }
        return position;
    }

    public void setPlayerListener(PlayerListener playerListener) {
        mPlayerListener = playerListener;
    }

    public void setPlayerControl(NicePlayerControl playerController) {
        mPlayerControl = playerController;
    }

    /**
     * Callbacks to the owner; this class itself calls only onPlayerSeekTo and onIntervalTime.
     */
    public interface PlayerListener {

        public void onPlayerStart();

        public void onPlayerPause();

        public void onPlayerSeekTo(long position);

        /**
         * 定时回调
         *
         * @param position
         */
        public void onIntervalTime(int position);

    }

}
