/*
 * Wraps a NiceVideoPlayer so a live-room screen can drive playback, frame capture, thumbnail
 * loading and the on-screen state view through one object. Callers set it up with initTextureView,
 * which records whether the source is live, applies matching player options and routes player
 * events to the IMediaPlayerStateView. Callers then set the URL with setVideoPath and call start.
 * The transport calls (pause, seekTo, release and the rest) pass straight through to the player.
 * State-view calls pass straight through to the AHVideoStateView. The live flag and the new-player
 * flag set earlier decide what start does beyond starting playback.
 */
package com.calbedor.plugin.live.core.presenter;

import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;

import com.calbedor.plugin.live.core.BasePresenter;
import com.calbedor.plugin.live.core.view.IMediaPlayerStateView;
import com.calbedor.plugin.live.entity.LiveRoomModel;
import com.calbedor.plugin.live.widget.AHVideoStateView;
import com.calbedor.plugin.live.widget.player.NiceVideoPlayer;
import com.cubic.autohome.common.view.image.core.ImageLoader;
import com.cubic.autohome.common.view.image.core.assist.FailReason;
import com.cubic.autohome.common.view.image.core.listener.ImageLoadingListener;
import com.pili.pldroid.player.AVOptions;
import com.pili.pldroid.player.IMediaController;
import com.pili.pldroid.player.PLMediaPlayer;

public class LiveVideoPresenter implements BasePresenter{
    private String TAG = "LiveVideoPresenter_all";
    private NiceVideoPlayer mPLVideoTextureView;
    private AHVideoStateView mVideoStateView;
    private IMediaPlayerStateView mMediaPlayerStateView;
    private boolean mDestroy;
    /**
     * Holds the last bitmap delivered by loadVideoThumb; it stays null until a load completes, and
     * a failed or cancelled load leaves the previous value in place.
     */
    private Bitmap mVideoThumb;
    private String mVideoPath;
    /**
     * Defaults to true and is handed to the player's start; when it is false, start also tells the
     * state callback to switch surfaces and sets the state view to 6.
     */
    private boolean mNewMediaPlayer = true;
    /**
     * Recorded by initTextureView and read later by start for onSwitchSurface, so initTextureView
     * has to run before start for the flag to be right.
     */
    private boolean mIsLive;
    private LiveRoomModel mLiveRoomModel;

    public LiveVideoPresenter(NiceVideoPlayer videoTextureView, AHVideoStateView videoStateView,IMediaPlayerStateView mediaPlayerStateView) {
        mPLVideoTextureView = videoTextureView;
        mVideoStateView = videoStateView;
        mMediaPlayerStateView = mediaPlayerStateView;
    }

    public void setNewMediaPlayer(boolean newMediaPlayer) {
        mNewMediaPlayer = newMediaPlayer;
    }

    /**
     * Keeps the path for getVideoCurrentFrame and gives it to the player; call it before start so
     * the player has a URL to open.
     */
    public void setVideoPath(String videoPath) {
        this.mVideoPath = videoPath;
        mPLVideoTextureView.setUrl(videoPath);
    }

    public void start() {
        mPLVideoTextureView.start(mNewMediaPlayer);
        if(!mNewMediaPlayer) {
            mMediaPlayerStateView.onSwitchSurface(mIsLive);
            setVideoStateView(6);
        }
    }

    public void restart() {
        mPLVideoTextureView.restart();
    }

    public void pause() {
        mPLVideoTextureView.pause();
    }

    public void stop() {
        mPLVideoTextureView.stop();
    }

    public void seekTo(long millisecond) {
        mPLVideoTextureView.seekTo(millisecond);
    }

    public boolean isPlaying() {
        return mPLVideoTextureView.isPlaying();
    }

    public long getCurrentPosition() {
        return mPLVideoTextureView.getCurrentPosition();
    }
    public void release(){
        mPLVideoTextureView.release();
    }

    /**
     * The bitmap returned here is whatever the player's getCurrentFrame yields, reached through
     * getVideoFrameAtTime with the stored path and current position.
     */
    public Bitmap getVideoCurrentFrame() {
        return getVideoFrameAtTime(mVideoPath, getCurrentPosition());
    }

    public Bitmap getVideoFrameAtTime(String url, long timeUs) {
        return mPLVideoTextureView.getCurrentFrame();
    }

    public Bitmap getVideoThumb() {
        return mVideoThumb;
    }

    /**
     * Loads asynchronously through the shared ImageLoader, and only onLoadingComplete stores the
     * bitmap, so getVideoThumb can return null or an older thumb until that callback runs.
     */
    public void loadVideoThumb(String videoThumbUrl) {
        ImageLoader.getInstance().loadImage(videoThumbUrl, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String s, View view) {
            }

            @Override
            public void onLoadingFailed(String s, View view, FailReason failReason) {
            }

            @Override
            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                mVideoThumb = bitmap;
            }

            @Override
            public void onLoadingCancelled(String s, View view) {
            }
        });
    }

    /**
     * Stores isLive, applies options built from it and installs one listener; each player event is
     * logged and, except buffering updates, forwarded to the state callback with that same isLive
     * value.
     */
    public void initTextureView(final boolean isLive, IMediaController mediaController) {
        this.mIsLive = isLive;
        mPLVideoTextureView.setAVOptions(getAVOptions(isLive));
        mPLVideoTextureView.setOnMediaPlayerListener(new NiceVideoPlayer.OnMediaPlayerListener() {
            @Override
            public void onPrepared(PLMediaPlayer plMediaPlayer) {
                Log.d(TAG, "onPrepared");
                mMediaPlayerStateView.onPrepared(isLive);
            }

            @Override
            public void onVideoSizeChanged(PLMediaPlayer plMediaPlayer, int width, int height) {
                Log.d(TAG, "onVideoSizeChanged: width = " + width
                        + ", height = " + height);
                mMediaPlayerStateView.onVideoSizeChanged(isLive,width,height);
            }

            @Override
            public boolean onError(PLMediaPlayer plMediaPlayer, int errorCode) {
                Log.e(TAG, "Error errorCode = " + errorCode);
                // The callback's boolean goes back to the player unchanged as the handled result;
                // onInfo below works the same way.
                return mMediaPlayerStateView.onError(isLive,errorCode);
            }

            @Override
            public boolean onInfo(PLMediaPlayer plMediaPlayer, int what, int extra) {
                Log.d(TAG, "onInfo: " + what + ", " + extra);
                return mMediaPlayerStateView.onInfo(isLive,what,extra);
            }

            @Override
            public void onBufferingUpdate(PLMediaPlayer plMediaPlayer, int bufferingPercentage) {
                Log.e(TAG, "onBufferingUpdate percent = " + bufferingPercentage);
            }

            @Override
            public void onCompletion(PLMediaPlayer plMediaPlayer) {
                Log.d(TAG, "onCompletion");
                mMediaPlayerStateView.onCompletion(isLive);
            }
        });

    }

    public int getVideoState(){
        return mVideoStateView.getVideoState();
    }

    public void setVideoStateView(int state) {
        mVideoStateView.setCurrentState(state);
    }

    public void setVideoStateViewNoStart( boolean removeStartBtn,String subscribeCount) {
        mVideoStateView.setStateNoStart(removeStartBtn,subscribeCount);
    }

    public void setOnClickListener(View.OnClickListener onClickListener) {
        mVideoStateView.setClickLisitener(onClickListener);
    }
    /**
     * Live sources get 1 for mediacodec, live-streaming and delay-optimization, other sources 0;
     * both get 10 * 1000 = 10000 ms timeouts, a 2000 ms cache buffer and a 4000 ms maximum
     * (buffertime * 2).
     */
    public AVOptions getAVOptions( boolean isLive) {
        AVOptions options = new AVOptions();
        // the unit of timeout is ms
        int codec = isLive ? 1 : 0;
        options.setInteger("mediacodec", codec);
        options.setInteger("timeout", 10 * 1000);
        options.setInteger("get-av-frame-timeout", 10 * 1000);
        options.setInteger("live-streaming", isLive ? 1 : 0);
        options.setInteger("start-on-prepared", 0);

        int buffertime = 2000; //the unit of buffer time is ms
        options.setInteger("delay-optimization", isLive ? 1 : 0);
        options.setInteger("cache-buffer-duration", buffertime);
        options.setInteger("max-cache-buffer-duration", buffertime*2);

        return options;
    }

    @Override
    public void onDestroy() {
        mDestroy = true;
    }
}
