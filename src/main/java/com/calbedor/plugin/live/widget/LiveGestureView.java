/*
 * Turns drags on a player surface into seek, brightness and volume adjustments, and taps into
 * single or double clicks. The touch listener waits until a drag passes 30 pixels. It then picks a
 * gesture type from the direction and the side of the screen, and snapshots the starting values
 * from OnGestureControlListener. After that, each move step that runs along the gesture's axis is
 * added to a running offset. That offset is scaled, clamped and shown in an inflated progress
 * panel. On release the listener gets the final callbacks and the panel is removed. Taps go
 * through the view's click listener, where a Handler with a 200 ms window tells single clicks from
 * double clicks.
 */
package com.calbedor.plugin.live.widget;

import android.content.Context;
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

import java.util.Locale;

public class LiveGestureView extends RelativeLayout {
	
	private final static int GESTURE_TYPE_DEF = 0;//默认
	private final static int GESTURE_TYPE_SEEK = 1;//快进/快退
	private final static int GESTURE_TYPE_BRIGHTNESS = 2;//亮度
	private final static int GESTURE_TYPE_VOLUME = 3;//音量
	
	private PlayProgressViewHolder mPlayProgressViewHolder;
	private BrightnessProgressViewHolder mBrightnessProgressViewHolder;
	private VolumeProgressViewHolder mVolumeProgressViewHolder;
	private OnGestureControlListener mOnGestureControlListener;
	/**
	 * Playback position and duration are snapshotted by initValue when a seek gesture is
	 * recognized. They stay fixed for the rest of that drag, so every offset is measured from the
	 * starting point.
	 */
	private long mCurrentPosition = 0;
	private long mDurtion = 0;
	/**
	 * The seek offset shown on the previous move. Comparing against it picks the forward or rewind
	 * icon.
	 */
	private long mLastMovePosition;
	private long mNewPlayPosition;
	/**
	 * Volume and brightness values are captured once per gesture, like the seek snapshot. Each
	 * move recomputes from them rather than from the last value sent out.
	 */
	private int mCurrentVolume = 0;
	private int mMaxVolume = 0;
	private int mCurrentBrightness = 0;
	private int mMaxBrightness = 0;
	
	private int mScreenWidth;
	
	/**
	 * When false, onTouch returns false without tracking anything. Taps are then still handled as
	 * clicks by the view.
	 */
	private boolean mGestureEnable = true;
	
	private boolean mCanControlSeek;
	private boolean mCanControlBrightness;
	private boolean mCanControlVolume;
	
	public LiveGestureView(Context context) {
		super(context);
		init();
	}

	public LiveGestureView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public LiveGestureView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	
	private void init(){
		mScreenWidth = ScreenUtil.getScreenWidth(getContext());
		
		//居中显示
		setGravity(Gravity.CENTER);

		setOnTouchListener(mOnTouchListener);
		setOnClickListener(mOnClickListener);
	}
	
	public void setGestureEnable(boolean enable){
		mGestureEnable = enable;
	}

	/**
	 * 松开手指的逻辑
	 * @param type 手势类型
	 */
	private void actionUp(int type) {
		// Seek is the only type that reports its final position on release. Volume and brightness
		// have already been sent on every move by their show methods.
		if (mOnGestureControlListener != null) {
			if (type == GESTURE_TYPE_SEEK) {
				mOnGestureControlListener.onUpdatePlayPosition(mNewPlayPosition);
				mOnGestureControlListener.onActionUpPlayPosition();
			} else if (type == GESTURE_TYPE_BRIGHTNESS) {
				mOnGestureControlListener.onActionUpBrightness();
			} else if (type == GESTURE_TYPE_VOLUME) {
				mOnGestureControlListener.onActionUpVolume();
			}
		}
		
		// Clearing these keeps the next seek's icon comparison from starting against an old
		// offset. Removing all views also lets the next gesture's panel pass the getChildCount()
		// == 0 check.
		mLastMovePosition = 0;
		mNewPlayPosition = 0;
		removeAllViews();
	}
	
	/**
	 * Accepts a single move step only if it runs mainly along the gesture's own axis. Horizontal
	 * steps count for seek and vertical steps for brightness and volume. Equal dx and dy is
	 * rejected for every type.
	 */
	private boolean checkMoveDxDy(int type, int dx, int dy) {
		boolean move = false;
		if (type == GESTURE_TYPE_SEEK && Math.abs(dx) > Math.abs(dy)) {
			//快进/快退
			move = true;
		} else if (type == GESTURE_TYPE_BRIGHTNESS && Math.abs(dx) < Math.abs(dy)) {
			//亮度
			move = true;
		} else if (type == GESTURE_TYPE_VOLUME && Math.abs(dx) < Math.abs(dy)) {
			//音量
			move = true;
		}
		return move;
	}
	
	/**
	 * Converts the accumulated pixel offset with integer division. For seek, dx 100 gives 33 *
	 * 1000 = 33000 ms. For brightness, dy -30 gives -10 steps. For volume, dy -120 gives -2 steps,
	 * because 50 pixels make one volume step.
	 */
	private void showView(int type, int dx, int dy) {
		if (mOnGestureControlListener != null) {
			if (type == GESTURE_TYPE_SEEK) {
				//快进/后退
				showPlayProgressView(dx/3*1000);
			} else if (type == GESTURE_TYPE_BRIGHTNESS) {
				//亮度
				showBrightnessProgressView(dy/3);
			} else if (type == GESTURE_TYPE_VOLUME) {
				//音量
				showVolumeProgressView(dy/50);
			}
		}
	}
	
	private void initValue(int type) {
		if (mOnGestureControlListener != null) {
			if (type == GESTURE_TYPE_SEEK) {
				//获取当前播放位置
				mCurrentPosition = mOnGestureControlListener.getCurrentPosition();
				mDurtion = mOnGestureControlListener.getDurtion();
				// Starting the pending seek target at the current position means a release with no
				// accepted moves seeks to where playback already is.
				mNewPlayPosition = mCurrentPosition;
			} else if (type == GESTURE_TYPE_VOLUME) {
				mCurrentVolume = mOnGestureControlListener.getCurrentVolume();
				mMaxVolume = mOnGestureControlListener.getMaxVolume();
			} else if (type == GESTURE_TYPE_BRIGHTNESS) {
				mCurrentBrightness = mOnGestureControlListener.getCurrentBrightness();
				mMaxBrightness = mOnGestureControlListener.getMaxBrightness();
			}
		}
	}
	
	private OnDoubleClickListener mOnDoubleClickListener;

    private OnClickListener mOnClickListener = new OnClickListener() {
        public void onClick(View v) {
            // mLastClickTime only serves as a flag: 0 means no click is pending. The first tap
            // queues a single click (what 1) after 200 ms.
            if (mLastClickTime == 0) {
                mLastClickTime = System.currentTimeMillis();
                mClickHandler.sendEmptyMessageDelayed(1, 200);
            } else {
                // A second tap inside the 200 ms window cancels the pending single click and sends
                // a double click (what 2) at once.
                mClickHandler.removeMessages(1);
                mClickHandler.sendEmptyMessage(2);
            }
        }
    };

    private long mLastClickTime = 0;
    private Handler mClickHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Cleared for both message types, so the tap after a resolved click or double click
            // starts a new window.
            mLastClickTime = 0;
            if (mOnDoubleClickListener != null) {
                if (msg.what == 1) {
                    if (mOnDoubleClickListener.isCanClick()) {
                        mOnDoubleClickListener.onClick();
                    }
                } else if (msg.what == 2) {
                    if (mOnDoubleClickListener.isCanDoubleClick()) {
                        mOnDoubleClickListener.onDoubleClick();
                    }
                }
            }
        };
    };

	private OnTouchListener mOnTouchListener = new OnTouchListener() {
        // Per-gesture state kept on the listener instance. The down point moves forward on each
        // step, while mdx and mdy hold the offset accepted since the gesture was recognized.
        int gestureType = 0;
        float downX = 0;
        float downY = 0;
        float curX = 0;
        float curY = 0;
        int mdx = 0;
        int mdy = 0;

        public boolean onTouch(View v, MotionEvent event) {
        	if (mGestureEnable != true) {
				return false;
			}
            boolean handle = false;
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // The width is re-read on each touch-down, so the left/right split for
                    // brightness and volume follows rotation.
                    mScreenWidth = ScreenUtil.getScreenWidth(getContext());
                    gestureType = 0;
                    mdx = 0;
                    mdy = 0;
                    downX = event.getX();
                    downY = event.getY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    curX = event.getX();
                    curY = event.getY();
                    if (gestureType == GESTURE_TYPE_DEF) {
                        // 未识别手势前保留按下点，累计位移直到超过阈值
                        gestureType = getGestureType((int) downX, (int) downY, (int) curX, (int) curY);
                        if (gestureType != GESTURE_TYPE_DEF) {
                            //获取初始值
                            initValue(gestureType);

                            // The start point is moved to where the gesture was recognized, so the
                            // 30-pixel dead zone is not counted in the adjustment.
                            downX = event.getX();
                            downY = event.getY();
                        }
                    } else {
                        // Once a gesture is recognized, its moves are consumed so the view's own
                        // touch handling does not see them.
                        handle = true;
                        if (checkMoveDxDy(gestureType, (int) (curX - downX), (int) (curY - downY))) {
                            mdx += (int) (curX - downX);
                            mdy += (int) (curY - downY);
                            showView(gestureType, mdx, mdy);
                        }
                        // The reference point advances even for rejected steps. Those steps are
                        // dropped entirely instead of being added in later.
                        downX = curX;
                        downY = curY;
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    // The release is consumed only after a recognized gesture. A plain tap returns
                    // false, so it still reaches the click listener.
                    if (gestureType != GESTURE_TYPE_DEF) {
                        handle = true;
                        actionUp(gestureType);
                    }
                    break;
                default:
                    break;
            }
            return handle;
        }
	};
	
    private int getGestureType(int downX, int downY, int curX, int curY) {
    	int type = GESTURE_TYPE_DEF;
    	if (mOnGestureControlListener != null) {
    		// Horizontal movement is checked first. A drag of 40 pixels right and 40 pixels down
    		// is treated as a seek, or as nothing if seeking is not allowed. It is never treated
    		// as a vertical gesture.
    		if (Math.abs(curX - downX) > 30) {
    			//快进/后退
    			if (mOnGestureControlListener.isCanControlSeek()) {
    				mCanControlSeek = true;
    				type = GESTURE_TYPE_SEEK;
				}
    			
			} else if (Math.abs(curY - downY) > 30) {
				//音量/亮度
				if (downX < mScreenWidth/2) {
					//亮度
					if (mOnGestureControlListener.isCanControlBrightness()) {
						mCanControlBrightness = true;
						type = GESTURE_TYPE_BRIGHTNESS;
					}
				} else {
					//音量
					if (mOnGestureControlListener.isCanControlVolume()) {
						mCanControlVolume = true;
						type = GESTURE_TYPE_VOLUME;
					}
				}
			}
		}
    	return type;
    }
    
    private void showPlayProgressView(long movePosition){
    	if (mPlayProgressViewHolder == null) {
			View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_player_control_gesture_progress, null);
			mPlayProgressViewHolder = new PlayProgressViewHolder(view);
		}
    	
    	// Adds the panel only when no other panel is shown. actionUp's removeAllViews makes room
    	// again at the end of each gesture.
    	if (getChildCount() == 0 && mPlayProgressViewHolder.rootView != null && !mPlayProgressViewHolder.rootView.isShown()) {
    		addView(mPlayProgressViewHolder.rootView);
		}
    	
    	if (mCurrentPosition >= 0 && mDurtion > 0) {
    		// Clamps the offset so the target stays within 0 to duration. For example, at position
    		// 60000 with duration 100000, a move of +50000 becomes +40000, giving target 100000
    		// and progress 100.
    		if (mCurrentPosition + movePosition < 0) {
    			movePosition = 0 - mCurrentPosition;
			}
    		
    		if (mCurrentPosition + movePosition > mDurtion) {
    			movePosition = mDurtion - mCurrentPosition;
			}
    		
    		long newPosition = mCurrentPosition + movePosition;
        	int newProgress = (int) (newPosition*100/mDurtion);
        	
        	// The icon changes only when the offset changes direction between moves. An equal
        	// offset keeps the current icon.
        	if(movePosition > mLastMovePosition){
        		mPlayProgressViewHolder.img.setImageResource(R.drawable.icon_speed);
        	}else if(movePosition < mLastMovePosition){
        		mPlayProgressViewHolder.img.setImageResource(R.drawable.icon_reverse);
        	}
        	
        	mPlayProgressViewHolder.time.setText(generateTime(newPosition));
        	mPlayProgressViewHolder.duration.setText(generateTime(mDurtion));
        	
        	mPlayProgressViewHolder.progressBar.setMax(100);
        	mPlayProgressViewHolder.progressBar.setProgress(newProgress);
        	
        	// Stored, not sent: the seek target reaches the listener only in actionUp.
        	mNewPlayPosition = newPosition;
        	
        	mLastMovePosition = movePosition;
		}
    }
    
    private void showVolumeProgressView(int moveVolume){
    	
    	//向上滑动移动距离是负的，但是调节音量是往上升，所以进行一次取反
    	moveVolume = moveVolume*(-1);
    	
    	if (mVolumeProgressViewHolder == null) {
    		View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_player_control_gesture_volume, null);
    		mVolumeProgressViewHolder = new VolumeProgressViewHolder(view);
		}
    	
    	if (getChildCount() == 0 && mVolumeProgressViewHolder.rootView != null) {
    		addView(mVolumeProgressViewHolder.rootView);
    		mVolumeProgressViewHolder.rootView.bringToFront();
		}
    	
    	// The volume is clamped to 0 to mMaxVolume. For example, current 8, max 15 and a move of
    	// +10 give 15, which is 100 percent. The new value goes to the listener on every move.
    	if (mCurrentVolume >= 0 && mMaxVolume > 0) {
    		if (mCurrentVolume + moveVolume < 0) {
    			//向下滑动时
    			moveVolume = 0 - mCurrentVolume;
			}
    		
    		if (mCurrentVolume + moveVolume > mMaxVolume) {
    			//向上滑动时
    			moveVolume = mMaxVolume - mCurrentVolume;
			}
    		
    		int newVolume = mCurrentVolume + moveVolume;
    		int newProgress = newVolume*100/mMaxVolume;
    		
    		mVolumeProgressViewHolder.progressBar.setMax(100);
    		mVolumeProgressViewHolder.progressBar.setProgress(newProgress);
    		
    		if (mOnGestureControlListener != null) {
    			mOnGestureControlListener.onUpdateVolume(newVolume);
			}
		}
    }
    
    private void showBrightnessProgressView(int moveBrightness){
    	
    	//向上滑动移动距离是负的，但是调节亮度是往上升，所以进行一次取反
    	moveBrightness = moveBrightness*(-1);
    	
    	if (mBrightnessProgressViewHolder == null) {
    		View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_player_control_gesture_brightness, null);
    		mBrightnessProgressViewHolder = new BrightnessProgressViewHolder(view);
		}
    	
    	if (getChildCount() == 0 && mBrightnessProgressViewHolder.rootView != null) {
    		addView(mBrightnessProgressViewHolder.rootView);
    	}
    	
    	if (mCurrentBrightness >= 0 && mMaxBrightness > 0) {
    		// The brightness is clamped to 0 to mMaxBrightness. For example, current 100, max 255
    		// and a move of -120 give 0. The result is sent on every move, as with volume.
    		if (mCurrentBrightness + moveBrightness < 0) {
				//向下滑动时
    			moveBrightness = 0 - mCurrentBrightness;
			}
    		
    		if (mCurrentBrightness + moveBrightness > mMaxBrightness) {
    			//向上滑动时
    			moveBrightness = mMaxBrightness - mCurrentBrightness;
			}
    		
    		int newBrightness = mCurrentBrightness + moveBrightness;
    		int newProgress = newBrightness*100/mMaxBrightness;
    		
    		mBrightnessProgressViewHolder.progressBar.setMax(100);
    		mBrightnessProgressViewHolder.progressBar.setProgress(newProgress);
    		
    		if (mOnGestureControlListener != null) {
    			mOnGestureControlListener.onUpdateBrightness(newBrightness);
			}
    	}
    }
    
	private class PlayProgressViewHolder{
		public View rootView;
		private ImageView img;
		private TextView time;
		private TextView duration;
		private ProgressBar progressBar;
		
		public PlayProgressViewHolder(View view){
			// When view is null, every field stays null.
			if (view != null) {
				rootView = view;
				img = (ImageView) view.findViewById(R.id.img);
				time = (TextView) view.findViewById(R.id.time);
				duration = (TextView) view.findViewById(R.id.duration);
				progressBar = (ProgressBar) view.findViewById(R.id.time_progressbar);
			}
		}
		
	}
	
	private class BrightnessProgressViewHolder{
		public View rootView;
		private ImageView img;
		private ProgressBar progressBar;
		
		public BrightnessProgressViewHolder(View view){
			if (view != null) {
				rootView = view;
				img = (ImageView) view.findViewById(R.id.img);
				progressBar = (ProgressBar) view.findViewById(R.id.brightness_progressbar);
			}
		}
		
	}
	
	private class VolumeProgressViewHolder{
		public View rootView;
		private ImageView img;
		private ProgressBar progressBar;
		
		public VolumeProgressViewHolder(View view){
			if (view != null) {
				rootView = view;
				img = (ImageView) view.findViewById(R.id.img);
				progressBar = (ProgressBar) view.findViewById(R.id.volume_progressbar);
			}
		}
		
	}
	
	private String generateTime(long time) {
		// Formats milliseconds as mm:ss, or as hh:mm:ss when an hour or more. For example, 3725000
		// ms is 3725 s, which gives 01:02:05.
		int totalSeconds = (int) (time / 1000);
		int seconds = totalSeconds % 60;
		int minutes = (totalSeconds / 60) % 60;
		int hours = totalSeconds / 3600;
		return hours > 0 ? String.format(Locale.CHINA, "%02d:%02d:%02d", hours, minutes, seconds).toString() : String.format(Locale.CHINA, "%02d:%02d", minutes, seconds).toString();
	}
	
	public void setOnTuchControlListener(OnGestureControlListener listener){
		mOnGestureControlListener = listener;
	}
	
	public void setOnDoubleClickListener(OnDoubleClickListener listener){
		mOnDoubleClickListener = listener;
	}
	
	public interface OnGestureControlListener{
		boolean isCanControlSeek();
		long getCurrentPosition();
		long getDurtion();
		void onActionUpPlayPosition();
		void onUpdatePlayPosition(long position);
		
		int getCurrentVolume();
		int getMaxVolume();
		boolean isCanControlVolume();
		void onUpdateVolume(int volume);
		void onActionUpVolume();
		
		int getCurrentBrightness();
		int getMaxBrightness();
		boolean isCanControlBrightness();
		void onUpdateBrightness(int brightness);
		void onActionUpBrightness();
	}
	
	public interface OnDoubleClickListener {
        public void onClick();

        public boolean isCanClick();

        public void onDoubleClick();

        public boolean isCanDoubleClick();
    }
}
