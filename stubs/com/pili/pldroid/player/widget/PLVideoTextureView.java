// Stand-in for the Qiniu PLDroidPlayer SDK's PLVideoTextureView: no decoding; a plain player clock. A path that is set
// reports prepared and its size, start() then reports the first rendered frame; the position moves with time while
// playing (SystemClock.uptimeMillis); pause, seek and stop act. A live stream (option "live-streaming" = 1 or an rtmp://
// path) has duration 0 and never ends; any other path is a replay of REPLAY_DURATION_MS that ends with onCompletion.
// Every listener is called on the main thread. From the first play on it draws one plain solid frame (FRAME_COLOR) in
// place of the picture, until the path is changed or stopped.
package com.pili.pldroid.player.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.TextureView;
import android.widget.FrameLayout;

import com.pili.pldroid.player.AVOptions;
import com.pili.pldroid.player.PLOnBufferingUpdateListener;
import com.pili.pldroid.player.PLOnCompletionListener;
import com.pili.pldroid.player.PLOnErrorListener;
import com.pili.pldroid.player.PLOnInfoListener;
import com.pili.pldroid.player.PLOnPreparedListener;
import com.pili.pldroid.player.PLOnVideoSizeChangedListener;

public class PLVideoTextureView extends FrameLayout {

    /** Length of every replay (non-live) path, in ms. */
    public static final long REPLAY_DURATION_MS = 10 * 60 * 1000L;
    /** Size reported for every stream. */
    public static final int VIDEO_WIDTH = 1280, VIDEO_HEIGHT = 720;
    /** Error code reported for an empty path. */
    public static final int ERROR_CODE_INVALID_URI = -2;
    /** Colour of the plain frame drawn in place of the stream. */
    public static final int FRAME_COLOR = 0xFF1B1B1B;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final TextureView mTextureView;

    private AVOptions mAVOptions;
    private PLOnPreparedListener mOnPreparedListener;
    private PLOnInfoListener mOnInfoListener;
    private PLOnVideoSizeChangedListener mOnVideoSizeChangedListener;
    private PLOnBufferingUpdateListener mOnBufferingUpdateListener;
    private PLOnErrorListener mOnErrorListener;
    private PLOnCompletionListener mOnCompletionListener;

    private String mPath;
    /** Counts opened paths, so a callback of an earlier path (or one stopped meanwhile) stops short. */
    private int mGeneration;
    private boolean mLive;
    private boolean mPrepared;
    private boolean mStartRequested;
    private boolean mPlaying;
    private boolean mRenderingStarted;
    /** Position at mAnchorTime; while playing the position is mAnchorPosition + (now - mAnchorTime). */
    private long mAnchorPosition;
    private long mAnchorTime;

    private final Runnable mCompletionRunnable = new Runnable() {
        @Override
        public void run() {
            if (!mPlaying || mLive) {
                return;
            }
            long position = getCurrentPosition();
            if (position < REPLAY_DURATION_MS) {
                mHandler.postDelayed(this, REPLAY_DURATION_MS - position);
                return;
            }
            mPlaying = false;
            mAnchorPosition = REPLAY_DURATION_MS;
            if (mOnCompletionListener != null) {
                mOnCompletionListener.onCompletion();
            }
        }
    };

    public PLVideoTextureView(Context context) {
        this(context, null);
    }

    public PLVideoTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTextureView = new TextureView(context);
        addView(mTextureView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
    }

    public TextureView getTextureView() {
        return mTextureView;
    }

    public void setAVOptions(AVOptions options) {
        mAVOptions = options;
    }

    public void setOnPreparedListener(PLOnPreparedListener listener) {
        mOnPreparedListener = listener;
    }

    public void setOnInfoListener(PLOnInfoListener listener) {
        mOnInfoListener = listener;
    }

    public void setOnVideoSizeChangedListener(PLOnVideoSizeChangedListener listener) {
        mOnVideoSizeChangedListener = listener;
    }

    public void setOnBufferingUpdateListener(PLOnBufferingUpdateListener listener) {
        mOnBufferingUpdateListener = listener;
    }

    public void setOnErrorListener(PLOnErrorListener listener) {
        mOnErrorListener = listener;
    }

    public void setOnCompletionListener(PLOnCompletionListener listener) {
        mOnCompletionListener = listener;
    }

    /** Opens the path: prepared (or an error for an empty path) is reported by the next main-looper turn. */
    public void setVideoPath(String path) {
        resetPlayer();
        mPath = path;
        mLive = option("live-streaming", 0) == 1 || (path != null && path.startsWith("rtmp://"));
        mAnchorPosition = mLive ? 0 : Math.max(0, Math.min(option("start-position", 0), REPLAY_DURATION_MS));
        final long openTime = SystemClock.uptimeMillis();
        final int generation = mGeneration;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(mPath)) {
                    if (mOnErrorListener != null) {
                        mOnErrorListener.onError(ERROR_CODE_INVALID_URI);
                    }
                    return;
                }
                mPrepared = true;
                if (mOnPreparedListener != null) {
                    mOnPreparedListener.onPrepared((int) (SystemClock.uptimeMillis() - openTime));
                }
                if (generation != mGeneration) {
                    return;
                }
                if (mOnVideoSizeChangedListener != null) {
                    // Always reports 1280 x 720, unlike the SDK player, which reports the size of
                    // the decoded stream.
                    mOnVideoSizeChangedListener.onVideoSizeChanged(VIDEO_WIDTH, VIDEO_HEIGHT);
                }
                if (mOnBufferingUpdateListener != null) {
                    // Buffering jumps straight to 100 with no progress, since nothing is loaded
                    // here; the SDK reports how far it has buffered.
                    mOnBufferingUpdateListener.onBufferingUpdate(100);
                }
                if (mStartRequested && generation == mGeneration) {
                    beginPlaying();
                }
            }
        });
    }

    /** Plays; before prepared, playing begins once prepared. A finished replay starts again from 0. */
    public void start() {
        if (mPath == null) {
            return;
        }
        if (!mPrepared) {
            mStartRequested = true;
            return;
        }
        beginPlaying();
    }

    public void pause() {
        mStartRequested = false;
        if (mPlaying) {
            mAnchorPosition = getCurrentPosition();
            mPlaying = false;
            mHandler.removeCallbacks(mCompletionRunnable);
        }
    }

    public void seekTo(long position) {
        if (mLive) {
            return;
        }
        mAnchorPosition = Math.max(0, Math.min(position, REPLAY_DURATION_MS));
        mAnchorTime = SystemClock.uptimeMillis();
        if (mPlaying) {
            scheduleCompletion();
        }
    }

    public void stopPlayback() {
        resetPlayer();
    }

    public boolean isPlaying() {
        return mPlaying;
    }

    /** 0 for a live stream or before prepared. */
    public long getDuration() {
        // A replay always lasts ten minutes here, whatever the path; the SDK takes the duration
        // from the media.
        return mPrepared && !mLive ? REPLAY_DURATION_MS : 0;
    }

    public long getCurrentPosition() {
        long position = mAnchorPosition;
        if (mPlaying) {
            // The position follows the uptime clock alone, not decoded frames, so it never stalls
            // on buffering as the SDK player can.
            position += SystemClock.uptimeMillis() - mAnchorTime;
        }
        return mLive ? position : Math.min(position, REPLAY_DURATION_MS);
    }

    private void beginPlaying() {
        if (mPlaying) {
            return;
        }
        if (!mLive && mAnchorPosition >= REPLAY_DURATION_MS) {
            mAnchorPosition = 0;
        }
        mPlaying = true;
        mAnchorTime = SystemClock.uptimeMillis();
        scheduleCompletion();
        if (!mRenderingStarted) {
            mRenderingStarted = true;
            invalidate();
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mPlaying && mOnInfoListener != null) {
                        mOnInfoListener.onInfo(PLOnInfoListener.MEDIA_INFO_VIDEO_RENDERING_START, 0);
                    }
                }
            });
        }
    }

    /** The frame goes over the texture view, which shows no stream here. */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (mRenderingStarted) {
            canvas.drawColor(FRAME_COLOR);
        }
    }

    private void scheduleCompletion() {
        mHandler.removeCallbacks(mCompletionRunnable);
        if (!mLive) {
            mHandler.postDelayed(mCompletionRunnable, REPLAY_DURATION_MS - getCurrentPosition());
        }
    }

    private void resetPlayer() {
        mHandler.removeCallbacksAndMessages(null);
        mGeneration++;
        mPath = null;
        mLive = false;
        mPrepared = false;
        mStartRequested = false;
        mPlaying = false;
        mRenderingStarted = false;
        invalidate();
        mAnchorPosition = 0;
        mAnchorTime = 0;
    }

    private int option(String key, int def) {
        return mAVOptions != null ? mAVOptions.getInteger(key, def) : def;
    }
}
