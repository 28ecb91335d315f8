/*
 * Wraps a PLVideoTextureView in a black frame and exposes it through MediaPlayerControl, keeping
 * its own record of the play state. Calls from the app (setVideoPath, start, pause, stop) and
 * callbacks from the player (prepared, info, error, completion) all funnel into changePlayState.
 * That method drops repeats and forwards each new state first to the attached MediaController and
 * then to the OnLivePlayerListener. Buffering is tracked apart from the main state, so a stream
 * can be playing and buffering at the same time. setVideoPath installs the options and listeners
 * and hands the path to the player, so it comes before start.
 */
package com.calbedor.plugin.live.widget.newplayer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.pili.pldroid.player.AVOptions;
import com.pili.pldroid.player.PLOnBufferingUpdateListener;
import com.pili.pldroid.player.PLOnCompletionListener;
import com.pili.pldroid.player.PLOnErrorListener;
import com.pili.pldroid.player.PLOnInfoListener;
import com.pili.pldroid.player.PLOnPreparedListener;
import com.pili.pldroid.player.PLOnVideoSizeChangedListener;
import com.pili.pldroid.player.widget.PLVideoTextureView;

/**
 * 直播的播放控件
 */
public class LiveVideoView extends FrameLayout implements MediaPlayerControl {
    /**
     * 播放前
     */
    public static final int STATE_IDLE = 0;
    /**
     * 播放准备时(调用了setVideoPath()后)
     */
    public static final int STATE_PREPARING = 1;
    /**
     * 播放准备完成时
     */
    public static final int STATE_PREPARED = 2;
    /**
     * 正在播放时
     */
    public static final int STATE_PLAYING = 3;
    /**
     * 暂停时
     */
    public static final int STATE_PAUSED = 4;
    /**
     * 开始缓冲时
     */
    public static final int STATE_BUFFERING_START = 5;
    /**
     * 缓冲结束时
     */
    public static final int STATE_BUFFERING_END = 6;
    /**
     * 播放完毕时
     */
    public static final int STATE_COMPLETED = 7;
    /**
     * 调用了stop()方法后
     */
    public static final int STATE_DESTROYED = 8;
    /**
     * 播放时发生错误
     */
    public static final int STATE_ERROR = -1;
    private String TAG = "LiveVideoView";

    /**
     * Created in the constructor and set to null only by releaseVideoPlayer; after that, every
     * control call does nothing and the getters return 0 or null.
     */
    private PLVideoTextureView mTextureView;
    private String mVideoPath;

    /**
     * Main state: one of the STATE_ constants other than the two buffering ones.
     */
    private int mCurrentState = STATE_IDLE;
    /**
     * Holds STATE_BUFFERING_START, STATE_BUFFERING_END or 0, and is cleared to 0 whenever the main
     * state changes.
     */
    private int mBufferState;
    /**
     * Receives each state change before the listener does; set by either attach method.
     */
    private MediaController mController;

    private OnLivePlayerListener mOnLivePlayerListener;

    public LiveVideoView(@NonNull Context context) {
        this(context, null);
    }

    public LiveVideoView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initTextureView();
    }

    /**
     * Adds the texture at child index 0, so a controller added later draws above it.
     */
    private void initTextureView() {
        Log.d(TAG, "initTextureView");
        setBackgroundColor(Color.BLACK);
        mTextureView = new PLVideoTextureView(getContext());
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.CENTER;
        addView(mTextureView, 0, layoutParams);
    }

    private void setAVOptions(AVOptions options) {
        if (mTextureView != null) {
            mTextureView.setAVOptions(options);
        }
    }

    /**
     * Attached again on each setVideoPath call; the listener fields below are created together
     * with the view, so they already exist by then.
     */
    private void setListener() {
        if (mTextureView != null) {
            mTextureView.setOnPreparedListener(mOnPreparedListener);
            mTextureView.setOnInfoListener(mOnInfoListener);
            mTextureView.setOnVideoSizeChangedListener(mOnVideoSizeChangedListener);
            mTextureView.setOnBufferingUpdateListener(mOnBufferingUpdateListener);
            mTextureView.setOnErrorListener(mOnErrorListener);
            mTextureView.setOnCompletionListener(mOnCompletionListener);
        }

    }

    PLOnPreparedListener mOnPreparedListener = new PLOnPreparedListener() {
        @Override
        public void onPrepared(int preparedTime) {
            changePlayState(STATE_PREPARED);
        }
    };

    PLOnVideoSizeChangedListener mOnVideoSizeChangedListener = new PLOnVideoSizeChangedListener() {
        @Override
        public void onVideoSizeChanged(int width, int height) {
            if (mOnLivePlayerListener != null) {
                mOnLivePlayerListener.onVideoSizeChanged(width, height);
            }
        }
    };

    /**
     * Maps player info codes: the first rendered frame goes straight to the listener without a
     * state change, while buffering start and end become buffering states.
     */
    PLOnInfoListener mOnInfoListener = new PLOnInfoListener() {
        @Override
        public void onInfo(int what, int extra) {
            if (what == PLOnInfoListener.MEDIA_INFO_VIDEO_RENDERING_START) {
                Log.d(TAG, "onInfo onFirstFrame");
                if (mOnLivePlayerListener != null) {
                    mOnLivePlayerListener.onFirstFrame();
                }
            } else if (what == PLOnInfoListener.MEDIA_INFO_BUFFERING_START) {
                Log.d(TAG, "onInfo buffer start " + "isPaused=" + isPaused());
                changePlayState(STATE_BUFFERING_START);
            } else if (what == PLOnInfoListener.MEDIA_INFO_BUFFERING_END) {
                Log.d(TAG, "onInfo buffer end isPaused=" + isPaused());
                // 缓冲结束时若已暂停，延迟再次暂停播放器
                if (isPaused()) {
                    // new Handler() binds to the looper of the thread that delivers this callback;
                    // the null check covers a release during the 100 ms wait.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (mTextureView != null) {
                                mTextureView.pause();
                            }
                        }
                    }, 100);
                }
                changePlayState(STATE_BUFFERING_END);
            }
        }
    };
    /**
     * No error is reported while paused or when already in error, so a second error causes no
     * second notification; false is returned to the player in every case.
     */
    PLOnErrorListener mOnErrorListener = new PLOnErrorListener() {
        @Override
        public boolean onError(int code) {
            if (!isPaused() && !isError()) {
                changePlayState(STATE_ERROR);
            }
            return false;
        }
    };

    PLOnCompletionListener mOnCompletionListener = new PLOnCompletionListener() {
        @Override
        public void onCompletion() {
            changePlayState(STATE_COMPLETED);
        }
    };

    PLOnBufferingUpdateListener mOnBufferingUpdateListener = new PLOnBufferingUpdateListener() {
        @Override
        public void onBufferingUpdate(int percent) {
            if (mOnLivePlayerListener != null) {
                mOnLivePlayerListener.onBufferingUpdate(percent);
            }
        }
    };

    /**
     * Ignores a state equal to either the current main state or the buffer state. Buffering states
     * set only mBufferState; any other state replaces mCurrentState and clears the buffer state.
     * Example: PLAYING followed by BUFFERING_START leaves isPlaying() and isBuffering() both true.
     * A later BUFFERING_END sets the buffer state to 6 and notifies. A repeated PLAYING after that
     * is dropped with no callbacks.
     */
    private void changePlayState(int playState) {
        Log.d(TAG, "changePlayState state=" + playState);
        if (mCurrentState == playState || mBufferState == playState) {
            return;
        }
        if (playState == STATE_BUFFERING_START || playState == STATE_BUFFERING_END) {
            mBufferState = playState;
        } else {
            mCurrentState = playState;
            mBufferState = 0;
        }
        if (mController != null) {
            mController.onPlayStateChanged(playState);
        }
        if (mOnLivePlayerListener != null) {
            mOnLivePlayerListener.onPlayStateChanged(playState);
        }
    }

    /**
     * Connects the controller to this player and resets it without adding it to the view tree; the
     * caller is responsible for placing it.
     */
    public void setPlayerController(MediaController mediaController) {
        this.mController = mediaController;
        mController.setMediaPlayerControl(this);
        mController.reset();
    }

    /**
     * Replaces the previous controller view with this one, filling the frame above the texture,
     * then connects and resets it.
     */
    public void addPlayControlView(MediaController playControlView) {
        removeView(mController);
        this.mController = playControlView;
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(mController, layoutParams);
        mController.setMediaPlayerControl(this);
        mController.reset();
    }

    /**
     * Stores the path, builds fresh options, attaches listeners and opens the path; PREPARING is
     * posted only if the texture view still exists.
     */
    public void setVideoPath(boolean isLiveStreamging, String videoPath) {
        Log.d(TAG, "setVideoPath videoPath=" + videoPath);
        this.mVideoPath = videoPath;
        AVOptions avOptions = getAVOptions(isLiveStreamging);
        setAVOptions(avOptions);
        setListener();
        if (mTextureView != null) {
            mTextureView.setVideoPath(videoPath);
            changePlayState(STATE_PREPARING);
        }
    }

    public void setVideoPath(boolean isLiveStreamging, String videoPath, int startPos) {
        Log.d(TAG, "setVideoPath videoPath=" + videoPath + "  position=" + startPos);
        this.mVideoPath = videoPath;
        AVOptions avOptions = getAVOptions(isLiveStreamging);
        // Same as the two-argument form, except that it also passes startPos to the player as the
        // start-position option.
        avOptions.setInteger("start-position", startPos);
        setAVOptions(avOptions);
        setListener();

        if (mTextureView != null) {
            mTextureView.setVideoPath(videoPath);
            changePlayState(STATE_PREPARING);
        }
    }

    @Override
    public void start() {
        Log.d(TAG, "start mTextureView=" + mTextureView);
        // PLAYING is posted as soon as start is requested, not when the player reports that
        // playback began.
        if (mTextureView != null) {
            mTextureView.start();
            changePlayState(STATE_PLAYING);
        }

    }

    @Override
    public void restart() {
        Log.d(TAG, "restart mTextureView=" + mTextureView);
        if (mTextureView != null) {
            // Seeks to 0 before starting; if the state is already PLAYING, no change is reported.
            mTextureView.seekTo(0);
            mTextureView.start();
            changePlayState(STATE_PLAYING);
        }

    }

    @Override
    public void pause() {
        Log.d(TAG, "pause mTextureView=" + mTextureView);
        if (mTextureView != null) {
            mTextureView.pause();
            changePlayState(STATE_PAUSED);
        }

    }

    @Override
    public void seekTo(long l) {
        Log.d(TAG, "seekTo position=" + l);
        if (mTextureView != null) {
            mTextureView.seekTo(l);
        }

    }

    @Override
    public void stop() {
        // Stops playback but keeps the texture view, so a later setVideoPath can use it again;
        // posts DESTROYED.
        Log.d(TAG, "stop mTextureView=" + mTextureView);
        if (mTextureView != null) {
            mTextureView.stopPlayback();
            changePlayState(STATE_DESTROYED);
        }
    }

    /**
     * Unlike stop, this drops the texture view for good and posts no state change, so neither the
     * controller nor the listener is told.
     */
    public void releaseVideoPlayer() {
        if (mTextureView != null) {
            mTextureView.stopPlayback();
            removeView(mTextureView);
            mTextureView = null;
        }

    }

    @Override
    public boolean isIdle() {
        return mCurrentState == STATE_IDLE;
    }

    @Override
    public boolean isPreparing() {
        return mCurrentState == STATE_PREPARING;
    }

    @Override
    public boolean isPrepared() {
        return mCurrentState == STATE_PREPARED;
    }

    /**
     * Reads only the buffer state, so it is true between buffering start and buffering end
     * whatever the main state is.
     */
    @Override
    public boolean isBuffering() {
        return mBufferState == STATE_BUFFERING_START;
    }

    @Override
    public boolean isPlaying() {
        return mCurrentState == STATE_PLAYING;
    }

    @Override
    public boolean isPaused() {
        return mCurrentState == STATE_PAUSED;
    }

    @Override
    public boolean isError() {
        return mCurrentState == STATE_ERROR;
    }

    @Override
    public boolean isCompleted() {
        return mCurrentState == STATE_COMPLETED;
    }

    @Override
    public long getDuration() {
        return mTextureView != null ? mTextureView.getDuration() : 0;
    }

    @Override
    public long getCurrentPosition() {
        return mTextureView != null ? mTextureView.getCurrentPosition() : 0;
    }

    @Override
    public int getBufferPercentage() {
        return 0;
    }

    @Override
    public Bitmap getCurrentBitmap() {
        return mTextureView != null ? mTextureView.getTextureView().getBitmap() : null;
    }

    /**
     * Builds the player options: live-streaming is 1 for a live stream and 0 otherwise, and the
     * timeout comes to 10000 ms. The other values are passed to the player as they stand.
     */
    public AVOptions getAVOptions(boolean isLiveStreaming) {
        AVOptions options = new AVOptions();

        options.setInteger("mediacodec", 2);
        options.setInteger("live-streaming", isLiveStreaming ? 1 : 0);
        options.setInteger("fast-open", 1);
        options.setInteger("open-retry-times", 5);
        options.setInteger("log-level", 2);
        // the unit of timeout is ms
        options.setInteger("timeout", 10 * 1000);
        options.setInteger("cache-buffer-duration", 500);
        options.setInteger("max-cache-buffer-duration", 4000);
        options.setInteger("accurate-seek", 0);

        return options;
    }

    public void setOnLivePlayerListener(OnLivePlayerListener onLivePlayerListener) {
        this.mOnLivePlayerListener = onLivePlayerListener;
    }

}
