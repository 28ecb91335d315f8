/*
 * Overlays a live video view with a tap-toggled control bar and with drag gestures that seek,
 * change brightness or change volume. Playback states arrive through onPlayStateChanged, which
 * swaps the play/pause icons or hides the bar. The bar appears only while the inherited player
 * control reports playing or paused without buffering, and a five-second timer hides it again.
 * Portrait and landscape bottom bars are both inflated into the bar, one shown at a time, and each
 * forwards its button clicks to the OnUserControlListener. Taps go through a delayed-message
 * detector for single versus double taps, while drags are classified, seeded from the
 * OnGestureControlListener, drawn as an overlay in mTempLayout and reported on release.
 */
package com.calbedor.plugin.live.widget.newplayer;

import android.content.Context;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calbedor.plugin.live.R;
import com.calbedor.plugin.live.util.ScreenUtil;
import com.calbedor.plugin.live.widget.PictureView;

import java.util.Locale;

public class CustomLiveControlBar extends MediaController implements View.OnClickListener {

	private RelativeLayout mControlBar;
    private LivePortraitBottomViewHolder mLivePortraitBottomViewHolder;
    private LiveLandscapeBottomViewHolder mLiveLandscapeBottomViewHolder;
    /**
     * Created on the first show and reused afterwards; every restart cancels it first, so the five
     * seconds always count from the latest show.
     */
    private CountDownTimer mDismissTopBottomCountDownTimer;
	/**
	 * Mirrors mControlBar's visibility so a tap can toggle the bar without querying the view.
	 */
	private boolean mControlBarVisible;
	public final static int TYPE_LIVE_VERTICAL = 0x00001;
    public final static int TYPE_LIVE_HORIZONTAL = 0x00002;
	private PictureView mVideoCover;
	private ImageView mPlayIcon;
	private OnUserControlListener mOnUserControlListener;
	
	/**
	 * Snapshots taken by initValue when a seek drag is recognised; drag offsets are applied to
	 * these, not to live player values.
	 */
	private long mCurrentPosition = 0L;
	private long mDurtion = 0L;
	private long mLastClickTime = 0;
	/**
	 * Volume and brightness snapshots, also taken once per gesture by initValue and used as the
	 * base and upper clamp.
	 */
	private int mCurrentVolume = 0;
	private int mMaxVolume = 0;
	/**
	 * Clamped target position from the current seek drag; it reaches the listener only in actionUp
	 * and is then zeroed.
	 */
	private long mNewPlayPosition;
	/**
	 * Previous seek offset in ms, compared with the new offset to choose the forward or reverse
	 * icon.
	 */
	private long mLastMovePosition;
	private boolean mCanControlSeek;
	private boolean mCanControlBrightness;
	private boolean mCanControlVolume;
	private PlayProgressViewHolder mPlayProgressViewHolder;
	private VolumeProgressViewHolder mVolumeProgressViewHolder;
	private BrightnessProgressViewHolder mBrightnessProgressViewHolder;
	/**
	 * Refreshed on every ACTION_DOWN; drags starting left of its midpoint control brightness and
	 * drags right of it control volume.
	 */
	private int mScreenWidth;
	private int mCurrentBrightness = 0;
	private int mMaxBrightness = 0;
	/**
	 * Gesture kinds; GESTURE_TYPE_DEF means no drag has been classified yet.
	 */
	private static final int GESTURE_TYPE_DEF = 0;
	private static final int GESTURE_TYPE_SEEK = 1;
	private static final int GESTURE_TYPE_BRIGHTNESS = 2;
	private static final int GESTURE_TYPE_VOLUME = 3;
	private OnGestureControlListener mOnGestureControlListener;
	/**
	 * When false, both the tap detector and the touch listener ignore input.
	 */
	private boolean mGestureEnable = true;

	
	public CustomLiveControlBar(Context context) {
		this(context,null);
	}
	
	public CustomLiveControlBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Stops the auto-hide timer so its onFinish cannot run after the view leaves the window.
		onDistroy();
	}
	
	@Override
	protected void reset() {
		setControlBarVisible(false);
	}
	
	@Override
	@SuppressWarnings("incomplete-switch")
	protected void onPlayStateChanged(int playerState) {
		// Only PLAYING and PAUSED leave the bar as it is and swap the play/pause icon; every other
		// listed state hides the bar, DESTROYED doing so through reset.
		switch (playerState) {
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
			setStart();
			break;
		case LiveVideoView.STATE_PAUSED:
			setPause();
			break;
		case LiveVideoView.STATE_BUFFERING_START:
			setControlBarVisible(false);
			break;
		case LiveVideoView.STATE_COMPLETED:
			setControlBarVisible(false);
			break;
		case LiveVideoView.STATE_DESTROYED:
			reset();
			break;
		}
	}

	
	@Override
	public void onClick(View v) {
		// init registers this listener on mPlayIcon only; taps on the view itself go to
		// mOnClickListener, so the first branch runs only if another caller registers this object
		// on the view.
		if(v == this) {
			boolean isVisible = mControlBarVisible;
			if(isCanShowControlBar()) {
				setControlBarVisible(!isVisible);
			}
		}else if(v == mPlayIcon) {
			if(mOnUserControlListener != null) {
				mOnUserControlListener.onClickReplay();
			}
		}
	}
	
	// what == 1: single click, what == 2: double click
	private Handler mClickHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Cleared before dispatch so the next tap opens a fresh single-or-double window.
			mLastClickTime = 0;
			if (msg.what == 1) {
				singleClick((View) msg.obj);
			} else if (msg.what == 2) {
				doubleClick((View) msg.obj);
			}
		}

	};

	/**
	 * Toggles the bar only when isCanShowControlBar allows it, but reports the single tap to the
	 * listener either way.
	 */
	private void singleClick(View v) {
		boolean isVisible = mControlBarVisible;
		if(isCanShowControlBar()) {
			setControlBarVisible(!isVisible);
		}
		if(mOnUserControlListener != null) {
			mOnUserControlListener.onSingleClick();
		}
	}

	private void doubleClick(View v) {
		if(mOnUserControlListener != null) {
			mOnUserControlListener.onDoubleClick();
		}
	}
	
	private void init() {
		// Inflated into this view; the cover and replay icon start hidden, and this class only
		// ever sets them to GONE.
		LayoutInflater.from(getContext()).inflate(R.layout.layout_player_control_live_custom, this);
		mVideoCover = (PictureView) findViewById(R.id.video_cover);
		mVideoCover.setVisibility(View.GONE);
		mPlayIcon = (ImageView) findViewById(R.id.play_icon);
		mPlayIcon.setVisibility(View.GONE);
		mControlBar = (RelativeLayout) findViewById(R.id.control_bar);
		mPlayIcon.setOnClickListener(this);
		LayoutInflater inflater = LayoutInflater.from(getContext());
		// Both orientation layouts are inflated once and stacked inside mControlBar;
		// setPortraitStyle and setLandscapeStyle pick which one is visible.
		View topBottomViewPortrait = inflater.inflate(R.layout.layout_player_control_live_custom_portrait, null);
		View topBottomViewLandscape = inflater.inflate(R.layout.layout_player_control_live_custom_landscape, null);
		mLivePortraitBottomViewHolder = new LivePortraitBottomViewHolder(topBottomViewPortrait);
		mLiveLandscapeBottomViewHolder = new LiveLandscapeBottomViewHolder(topBottomViewLandscape);
		mControlBar.addView(topBottomViewPortrait);
		mControlBar.addView(topBottomViewLandscape);
		// The click listener drives tap detection and the touch listener drives drags; the touch
		// listener returns false on ACTION_DOWN so the click path still sees plain taps.
		setOnClickListener(mOnClickListener);
        setOnTouchListener(mOnTouchListener);
        // Host for the gesture overlays, centred and added as the last child so it draws above the
        // control bar.
        mTempLayout = new RelativeLayout(getContext());
        mTempLayout.setGravity(Gravity.CENTER);
        mTempLayout.bringToFront();
        addView(mTempLayout);
	}
	
	public void setPortraitStyle() {
		mLivePortraitBottomViewHolder.view.setVisibility(View.VISIBLE);
		mLiveLandscapeBottomViewHolder.view.setVisibility(View.INVISIBLE);
		// Re-evaluated after the switch so the newly chosen bar shows only when playback allows
		// it, which also restarts the hide timer.
		setControlBarVisible(isCanShowControlBar());
	}
	
	public void setLandscapeStyle() {
		mLiveLandscapeBottomViewHolder.view.setVisibility(View.VISIBLE);
		mLivePortraitBottomViewHolder.view.setVisibility(View.INVISIBLE);
		setControlBarVisible(isCanShowControlBar());
	}
	
	private boolean isCanShowControlBar() {
		// True only when the inherited player control exists, is playing or paused, and is not
		// buffering; a paused player that is buffering keeps the bar hidden.
		return mMediaPlayerControl != null && (mMediaPlayerControl.isPlaying() || mMediaPlayerControl.isPaused()) && !mMediaPlayerControl.isBuffering();
	}
	
	public void setStart() {
		// Both bars are updated so that switching orientation shows the same icon; setPause and
		// setStop make identical calls.
		mLivePortraitBottomViewHolder.setStartPauseImg(true);
		mLiveLandscapeBottomViewHolder.setStartPauseImg(true);
	}
	
	public void setPause() {
		mLivePortraitBottomViewHolder.setStartPauseImg(false);
		mLiveLandscapeBottomViewHolder.setStartPauseImg(false);
	}
	
	public void setStop() {
		mLivePortraitBottomViewHolder.setStartPauseImg(false);
		mLiveLandscapeBottomViewHolder.setStartPauseImg(false);
	}
	
	public void setViewerCount(String viewerCountStr) {
		// A null count leaves the previous text on both bars.
		if(viewerCountStr != null) {
			mLivePortraitBottomViewHolder.setViewerCount(viewerCountStr);
			mLiveLandscapeBottomViewHolder.setViewerCount(viewerCountStr);
		}
	}
	
	public void setClearScreen(boolean isClear) {
		mLivePortraitBottomViewHolder.setClearScreen(isClear);
		mLiveLandscapeBottomViewHolder.setClearScreen(isClear);
	}
	
	public void setSendMessageText(String text, int color){
	    // Only the landscape bar has a send-message button, so portrait is untouched.
	    mLiveLandscapeBottomViewHolder.setSendButtonText(text, color);
    }
	
	public void showControlBar() {
		// Shows the bar, or hides it when playback does not allow it, restarting or cancelling the
		// timer accordingly.
		setControlBarVisible(isCanShowControlBar());
	}
	
	public void setControlBarVisible(boolean isVisible) {
		// Showing restarts the five-second hide timer and hiding cancels it; the listener hears
		// every call, including ones that repeat the current state.
		mControlBarVisible = isVisible;
		mControlBar.setVisibility(isVisible ? View.VISIBLE : View.GONE);
		if(isVisible) {
			startDismissTopBottomTimer();
		}else{
			cancelDismissTopBottomTimer();
		}
		if(mOnUserControlListener != null) {
			mOnUserControlListener.onShowOrHideControlBar(isVisible);
		}
	}
	
	private void startDismissTopBottomTimer() {
		// Cancelling first makes a repeated show restart the countdown from the full five seconds.
		cancelDismissTopBottomTimer();
		if(mDismissTopBottomCountDownTimer == null) {
			// The tick interval equals the total, so onTick has nothing to do and only onFinish
			// matters.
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
		if(mDismissTopBottomCountDownTimer != null) {
			mDismissTopBottomCountDownTimer.cancel();
		}
	}
	
	/**
	 * Called from onDetachedFromWindow; callers may also invoke it directly to stop the timer.
	 */
	public void onDistroy() {
		cancelDismissTopBottomTimer();
	}
	
	/**
	 * Portrait bottom bar with play/pause, viewer count, rotate and clear-screen buttons; clicks
	 * are forwarded to mOnUserControlListener and dropped while it is null.
	 */
	class LivePortraitBottomViewHolder implements OnClickListener{
		private View view;
		private ImageView start_pause;
		private TextView viewerCount;
		private ImageView rotateScreen;
		private ImageView clearScreen;
		public LivePortraitBottomViewHolder(View v) {
			this.view = v;
			start_pause = (ImageView) v.findViewById(R.id.start_pause_p);
			viewerCount = (TextView) v.findViewById(R.id.viewer_count_p);
			rotateScreen = (ImageView) v.findViewById(R.id.rotate_screen_p);
			clearScreen = (ImageView) v.findViewById(R.id.clear_screen_p);
			start_pause.setOnClickListener(this);
			rotateScreen.setOnClickListener(this);
			clearScreen.setOnClickListener(this);
			
		}
		@Override
		public void onClick(View clickedView) {
			if(mOnUserControlListener != null) {
				if(clickedView == start_pause) {
					mOnUserControlListener.onClickStartOrPausePlay();
				}else if(clickedView == clearScreen) {
					mOnUserControlListener.onClickClearScreen();
				}else if(clickedView == rotateScreen) {
					mOnUserControlListener.onClickRotateScreen();
				}
			}
		}
		
		/**
		 * true selects icon_stop and false icon_play; setPause and setStop both pass false.
		 */
		public void setStartPauseImg(boolean isStart) {
			if(isStart) {
				start_pause.setImageResource(R.drawable.icon_stop);
			}else {
				start_pause.setImageResource(R.drawable.icon_play);
			}
		}
		
		public void setClearScreen(boolean isClear) {
			if(isClear) {
				clearScreen.setImageResource(R.drawable.icon_danmu_close);
			}else {
				clearScreen.setImageResource(R.drawable.icon_danmu_open);
			}
		}
		public void setViewerCount(String viewerCountStr) {
			viewerCount.setText(viewerCountStr);
		}
	}
	
	/**
	 * Landscape bottom bar; adds send-message and gift buttons to the portrait set, and is the
	 * only bar whose send text can be changed.
	 */
	class LiveLandscapeBottomViewHolder implements OnClickListener{
		private View view;
		private ImageView start_pause;
		private ImageView clearScreen;
		private ImageView rotateScreen;
		private TextView viewerCount;
		private TextView sendMessage;
		private ImageView gift;
		public LiveLandscapeBottomViewHolder(View v) {
			this.view = v;
			start_pause = (ImageView) v.findViewById(R.id.start_pause_l);
			sendMessage = (TextView) v.findViewById(R.id.send_message_l);
			viewerCount = (TextView) v.findViewById(R.id.viewer_count_l);
			clearScreen = (ImageView) v.findViewById(R.id.clear_screen_l);
			rotateScreen = (ImageView) v.findViewById(R.id.rotate_screen_l);
			gift = (ImageView) v.findViewById(R.id.show_gift_l);
			start_pause.setOnClickListener(this);
			sendMessage.setOnClickListener(this);
			clearScreen.setOnClickListener(this);
			rotateScreen.setOnClickListener(this);
			gift.setOnClickListener(this);
		}
		@Override
		public void onClick(View clickedView) {
			if(mOnUserControlListener != null) {
				if(clickedView == start_pause) {
					mOnUserControlListener.onClickStartOrPausePlay();
				}else if(clickedView == clearScreen) {
					mOnUserControlListener.onClickClearScreen();
				}else if(clickedView == rotateScreen) {
					mOnUserControlListener.onClickRotateScreen();
				}else if(clickedView == sendMessage) {
					mOnUserControlListener.onClickSendMessage();
				}else if(clickedView == gift) {
					mOnUserControlListener.onClickShowGift();
				}
			}
		}
		
		public void setStartPauseImg(boolean isStart) {
			if(isStart) {
				start_pause.setImageResource(R.drawable.icon_stop);
			}else {
				start_pause.setImageResource(R.drawable.icon_play);
			}
		}
		public void setViewerCount(String viewerCountStr) {
			viewerCount.setText(viewerCountStr);
		}
		
		public void setClearScreen(boolean isClear) {
			if(isClear) {
				clearScreen.setImageResource(R.drawable.icon_danmu_close);
			}else {
				clearScreen.setImageResource(R.drawable.icon_danmu_open);
			}
		}
		public void setSendButtonText(String text, int color){
	        this.sendMessage.setText(text);
	        this.sendMessage.setTextColor(color);
	    }
	}

	/**
	 * Receives taps and button clicks; every call site checks for null, so leaving it unset turns
	 * them into no-ops.
	 */
	public interface OnUserControlListener {
		
		public void onSingleClick();
		
		public void onDoubleClick();
		
		public void onClickRotateScreen();
		
		public void onClickClearScreen();
		
		public void onClickShowGift();
		
		public void onClickSendMessage();
		
		public void onClickStartOrPausePlay();
		
		public void onClickReplay();
		
		public void onShowOrHideControlBar(boolean isVisible);
		
	}

	public void setOnUserControlListener(OnUserControlListener l) {
		this.mOnUserControlListener = l;
	}
	
	public void setGestureEnable(boolean isGestureEnable) {
		mGestureEnable = isGestureEnable;
	}
	
	/**
	 * Supplies permissions, starting values and sinks for drags; getGestureType asks the
	 * permissions, initValue reads the starting values once per gesture, and the update and
	 * release methods receive results.
	 */
	public interface OnGestureControlListener {
		
		public boolean isCanControlSeek();
		
		public boolean isCanControlBrightness();
		
		public boolean isCanControlVolume();
		
		public long getCurrentPosition();
		
		public long getDurtion();
		
		public int getCurrentVolume();
		
		public int getMaxVolume();
		
		public int getCurrentBrightness();
		
		public int getMaxBrightness();
		
		public void onUpdatePlayPosition(long time);
		
		public void onUpdateVolume(int volumeProgress);
		
		public void onUpdateBrightness(int brightnessProgress);
		
		public void onActionUpPlayPosition();
		
		public void onActionUpVolume();
		
		public void onActionUpBrightness();
	
	}
	
	public void setOnGestureControlListener(OnGestureControlListener l) {
		this.mOnGestureControlListener = l;
	}
	
	
	/**
	 * Seek sends its final position only here and then signals release; volume and brightness were
	 * already pushed during the drag, so only their release callback fires. State and overlay are
	 * cleared even without a listener.
	 */
	private void actionUp(int gestureType) {
		if(mOnGestureControlListener != null) {
			if(gestureType == GESTURE_TYPE_SEEK) {
				mOnGestureControlListener.onUpdatePlayPosition(mNewPlayPosition);
				mOnGestureControlListener.onActionUpPlayPosition();
			}else if(gestureType == GESTURE_TYPE_BRIGHTNESS) {
				mOnGestureControlListener.onActionUpBrightness();
			}else if(gestureType == GESTURE_TYPE_VOLUME) {
				mOnGestureControlListener.onActionUpVolume();
			}
		}
		mLastMovePosition = 0;
		mNewPlayPosition = 0;
		mTempLayout.removeAllViews();
	}
	
	private boolean checkMoveDxDy(int gestureType,int dx,int dy) {
		boolean isMoveDxDy = false;
		// Per-event test: a seek step counts only when mostly horizontal, brightness and volume
		// steps only when mostly vertical; equal magnitudes never count.
		if(gestureType == GESTURE_TYPE_SEEK && Math.abs(dx) > Math.abs(dy)) {
			isMoveDxDy = true;
		}else if(gestureType == GESTURE_TYPE_BRIGHTNESS && Math.abs(dx) < Math.abs(dy)) {
			isMoveDxDy = true;
		}else if(gestureType == GESTURE_TYPE_VOLUME && Math.abs(dx) < Math.abs(dy)) {
			isMoveDxDy = true;
		}
		return isMoveDxDy;
	}
	
	private void showView(int gestureType,int dx,int dy) {
		if(mOnGestureControlListener != null) {
			if(gestureType == GESTURE_TYPE_SEEK) {
				// Pixels become values by integer division: seek gives 1000 ms per 3 px, e.g. mdx
				// 100 -> 33 -> 33000 ms; brightness one unit per 3 px; volume one step per 50 px,
				// so mdy 49 gives 0.
				showPlayProgressView(dx/3*1000);
			}else if(gestureType == GESTURE_TYPE_BRIGHTNESS) {
				showBrightnessProgressView(dy/3);
			}else if(gestureType == GESTURE_TYPE_VOLUME) {
				showVolumeProgressView(dy/50);
			}
		}
	}

	private void initValue(int gestureType) {
		if(mOnGestureControlListener != null) {
            // Captured once when the gesture is recognised; each later move is applied as an
            // offset from these values.
            if (gestureType == GESTURE_TYPE_SEEK) {
                mCurrentPosition = mOnGestureControlListener.getCurrentPosition();
                mDurtion = mOnGestureControlListener.getDurtion();
            } else if (gestureType == GESTURE_TYPE_VOLUME) {
                mCurrentVolume = mOnGestureControlListener.getCurrentVolume();
                mMaxVolume = mOnGestureControlListener.getMaxVolume();
            } else if (gestureType == GESTURE_TYPE_BRIGHTNESS) {
                mCurrentBrightness = mOnGestureControlListener.getCurrentBrightness();
                mMaxBrightness = mOnGestureControlListener.getMaxBrightness();
            }
        }
	}

	// a second click within 200 ms turns the pending single click into a double click
	private OnClickListener mOnClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if(!mGestureEnable) {
				return;
			}
			// The tapped view travels in msg.obj so the handler can hand it to singleClick or
			// doubleClick.
			Message msg = new Message();
			msg.obj = v;
			if (mLastClickTime == 0) {
				msg.what = 1;
				mLastClickTime = System.currentTimeMillis();
				mClickHandler.sendMessageDelayed(msg, 200);
			} else {
				msg.what = 2;
				mClickHandler.removeMessages(1);
				mClickHandler.sendMessage(msg);
			}
		}
	};
	
	private int getGestureType(int downX,int downY,int curX,int curY) {
		int gestureType = GESTURE_TYPE_DEF;
		if(mOnGestureControlListener != null) {
			// The threshold is 30 px and horizontal is tested first, so a drag past 30 px on X
			// becomes a seek even if Y moved further. If the listener refuses the matching kind,
			// the result stays DEF, vertical is not tried in that event, and the next move
			// retries.
			if(Math.abs(curX - downX) > 30) {
				if(mOnGestureControlListener.isCanControlSeek()) {
					gestureType = GESTURE_TYPE_SEEK;
					mCanControlSeek = true;
				}
			}else if(Math.abs(curY - downY) > 30) {
				// Split by where the drag started, using the width read at ACTION_DOWN; with a
				// 1080 px width, downX 400 gives brightness and 700 gives volume.
				if(downX < mScreenWidth/2) {
					if(mOnGestureControlListener.isCanControlBrightness()) {
						gestureType = GESTURE_TYPE_BRIGHTNESS;
						mCanControlBrightness = true;
					}
				}else {
					if(mOnGestureControlListener.isCanControlVolume()) {
						gestureType = GESTURE_TYPE_VOLUME;
						mCanControlVolume = true;
					}
				}
			}
		}
		return gestureType;
	}
	
	private OnTouchListener mOnTouchListener = new OnTouchListener() {
        // Per-touch state shared across events: last anchor position, accumulated offsets, whether
        // any step counted, and the classified gesture.
        float downX, downY, curX, curY;
        int mdx, mdy;
        boolean move;
        int gestureType = GESTURE_TYPE_DEF;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
        	if(!mGestureEnable) {
				return false;
			}
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    move = false;
                    // Returns false so the view's own touch handling still starts, which lets a
                    // plain tap reach mOnClickListener.
                    mScreenWidth = ScreenUtil.getScreenWidth(getContext());
                    gestureType = GESTURE_TYPE_DEF;
                    mdx = mdy = 0;
                    downX = event.getX();
                    downY = event.getY();
                    return false;
                case MotionEvent.ACTION_MOVE:
                    curX = event.getX();
                    curY = event.getY();
                    // Until a gesture is classified, moves are only tested against the thresholds
                    // and are not consumed.
                    if (gestureType == GESTURE_TYPE_DEF) {
                        gestureType = getGestureType((int)downX,(int)downY,(int)curX,(int)curY);
                        if(gestureType != GESTURE_TYPE_DEF) {
                        	initValue(gestureType);
                        	// Re-anchoring at the detection point keeps the 30 px used for
                        	// classification from counting as a change.
                        	downX = event.getX();
                            downY = event.getY();
                        }
                        return false;
                    } else {
                    	// A rejected step is skipped but the anchor still advances, so that
                    	// movement is dropped rather than carried into the next step.
                    	if (checkMoveDxDy(gestureType,(int)(curX - downX),(int)(curY - downY))) {
                            move = true;
                            mdx += (int)(curX - downX);
                            mdy += (int)(curY - downY);
                            // mdx and mdy are totals since classification, so each move recomputes
                            // the overlay from the starting snapshot instead of stepping from the
                            // last result.
                            showView(gestureType,mdx,mdy);
                        }
                        downX = curX;
                        downY = curY;
                        break;
                    }
                // After a counted move, returning true consumes the release so no tap fires at the
                // end of a drag.
                case MotionEvent.ACTION_UP:
                    if (!move) {//没有移动过，按钮功能可以起效
                        return false;
                    }
                    if (gestureType != GESTURE_TYPE_DEF) {
                    	actionUp(gestureType);
                    	return true;
                    }
                    return false;
                default:
                    return false;
            }
            return true;
        }
    };
    
    private void showPlayProgressView(long dx) {
    	if(mPlayProgressViewHolder == null) {
    		LayoutInflater inflater = LayoutInflater.from(getContext());
    		View view = inflater.inflate(R.layout.layout_player_control_gesture_progress, null);
    		mPlayProgressViewHolder = new PlayProgressViewHolder(view);
    	}
    	
    	// Adds the overlay only when mTempLayout is empty; actionUp empties it, so each gesture
    	// attaches its own overlay once.
    	if(mTempLayout.getChildCount() == 0 && mPlayProgressViewHolder.rootView != null) {
    		mTempLayout.addView(mPlayProgressViewHolder.rootView);
    	}
    	
		// With no known duration the overlay stays attached but is left unchanged.
		if(mCurrentPosition < 0 || mDurtion <= 0) {
			return;
		}

		// Clamps to 0..duration: position 10000 with dx -30000 becomes dx -10000 and newPosition
		// 0; position 50000, duration 60000 and dx 20000 becomes dx 10000.
		if(mCurrentPosition + dx < 0) {
			dx = 0 - mCurrentPosition;
		}
		if(mCurrentPosition + dx > mDurtion) {
			dx = mDurtion - mCurrentPosition;
		}
		long newPosition = mCurrentPosition + dx;
		// Percentage of duration, e.g. 30000 of 60000 gives 50; the product is computed in long,
		// so large positions do not overflow before the division.
		int newProgress = (int) (newPosition * 100 / mDurtion);
		// Equal offsets keep whichever icon is already shown.
		if(dx > mLastMovePosition) {
			mPlayProgressViewHolder.img.setImageResource(R.drawable.icon_speed);
		}else if(dx < mLastMovePosition) {
			mPlayProgressViewHolder.img.setImageResource(R.drawable.icon_reverse);
		}
		mPlayProgressViewHolder.time.setText(generateTime2(newPosition));
		mPlayProgressViewHolder.duration.setText(generateTime2(mDurtion));
		mPlayProgressViewHolder.progressBar.setMax(100);
		mPlayProgressViewHolder.progressBar.setProgress(newProgress);
		mNewPlayPosition = newPosition;
		mLastMovePosition = dx;
	}
    
    private void showVolumeProgressView(int dy) {
		// Inverted so an upward drag, which gives a negative dy, raises the value: dy -2 becomes
		// +2.
		int dw = dy * -1;
		if(mVolumeProgressViewHolder == null) {
			LayoutInflater inflater = LayoutInflater.from(getContext());
    		View view = inflater.inflate(R.layout.layout_player_control_gesture_volume, null);
    		mVolumeProgressViewHolder = new VolumeProgressViewHolder(view);
		}
		
		if(mTempLayout.getChildCount() == 0 && mVolumeProgressViewHolder.rootView != null) {
    		mTempLayout.addView(mVolumeProgressViewHolder.rootView);
    	}
		if(mCurrentVolume < 0 || mMaxVolume <= 0) {
			return;
		}
		if(mCurrentVolume + dw < 0) {
			dw = 0 - mCurrentVolume;
		}
		if(mCurrentVolume + dw > mMaxVolume) {
			dw = mMaxVolume - mCurrentVolume;
		}
		int newVolume = mCurrentVolume + dw;
		// Integer percentage, e.g. volume 7 of max 15 gives 46.
		int newProgress = newVolume*100/mMaxVolume;
		mVolumeProgressViewHolder.progressBar.setMax(100);
		mVolumeProgressViewHolder.progressBar.setProgress(newProgress);
		if(mOnGestureControlListener != null) {
			// Volume is applied on every counted move, unlike seek, which waits for release.
			mOnGestureControlListener.onUpdateVolume(newVolume);
		}
	}
    
    private void showBrightnessProgressView(int dy) {
    	int dw = dy * -1;
		if(mBrightnessProgressViewHolder == null) {
			LayoutInflater inflater = LayoutInflater.from(getContext());
    		View view = inflater.inflate(R.layout.layout_player_control_gesture_brightness, null);
    		mBrightnessProgressViewHolder = new BrightnessProgressViewHolder(view);
		}
		if(mTempLayout.getChildCount() == 0 && mBrightnessProgressViewHolder.rootView != null) {
    		mTempLayout.addView(mBrightnessProgressViewHolder.rootView);
    	}
		if(mCurrentBrightness < 0 || mMaxBrightness <= 0) {
			return;
		}
		// Same clamp as volume: current 200, max 255 and dw 80 give 280, which clamps dw to 55 and
		// the result to 255.
		if(mCurrentBrightness + dw < 0) {
			dw = 0 - mCurrentBrightness;
		}
		if(mCurrentBrightness + dw > mMaxBrightness) {
			dw = mMaxBrightness - mCurrentBrightness;
		}
		int newBrightness = mCurrentBrightness + dw;
		int newProgress = newBrightness * 100 / mMaxBrightness;
		mBrightnessProgressViewHolder.progressBar.setMax(100);
		mBrightnessProgressViewHolder.progressBar.setProgress(newProgress);
		if(mOnGestureControlListener != null) {
			mOnGestureControlListener.onUpdateBrightness(newBrightness);
		}
	}

	private String generateTime2(long position) {
		// e.g. 3725000 ms -> 3725 s -> 01:02:05; under an hour only minutes and seconds appear, so
		// 125000 gives 02:05.
		int totalSeconds = (int) (position / 1000);
		int seconds = totalSeconds % 60;
		int minutes = (totalSeconds / 60) % 60;
		int hours = totalSeconds / 3600;
		return hours > 0 ? String.format(Locale.CHINA, "%02d:%02d:%02d", hours, minutes, seconds).toString() : String
				.format(Locale.CHINA, "%02d:%02d", minutes, seconds).toString();
	}
	
	/**
	 * Overlay container created in init; the show methods add a child only when it is empty, so it
	 * holds at most one overlay.
	 */
	private RelativeLayout mTempLayout;
	
	/**
	 * Caches the child views of the seek overlay, which is inflated on the first seek and reused
	 * for later ones; a null view leaves every field null.
	 */
	private class PlayProgressViewHolder {
		View rootView;
		ImageView img;
		TextView time;
		TextView duration;
		ProgressBar progressBar;
		
		public PlayProgressViewHolder(View view) {
			if(view != null) {
				rootView = view;
				img = (ImageView) view.findViewById(R.id.img);
				time = (TextView) view.findViewById(R.id.time);
				duration = (TextView) view.findViewById(R.id.duration);
				progressBar = (ProgressBar) view.findViewById(R.id.time_progressbar);
			}
		}
	}
	
	private class VolumeProgressViewHolder {
		View rootView;
		ImageView img;
		ProgressBar progressBar;
		
		public VolumeProgressViewHolder(View view) {
			if(view != null) {
				rootView = view;
				img = (ImageView) view.findViewById(R.id.img);
				progressBar = (ProgressBar) view.findViewById(R.id.volume_progressbar);
			}
		}
	}
	
	private class BrightnessProgressViewHolder {
		View rootView;
		ImageView img;
		ProgressBar progressBar;
		
		public BrightnessProgressViewHolder(View view) {
			if(view != null) {
				rootView = view;
				img = (ImageView) view.findViewById(R.id.img);
				progressBar = (ProgressBar) view.findViewById(R.id.brightness_progressbar);
			}
		}
	}

}
