/*
 * Shows a live or video player as a draggable overlay window anchored to the bottom-right corner,
 * and hands playback back to the full live page when tapped. showFloatWindow adds the player's
 * root view through WindowManager at a stored start position or the default offsets, then wires
 * the drag, tap and close listeners. Drags move the window directly through updateWindowPosition.
 * On release, scrollTo starts a Scroller animation whose steps ScrollChecker sends as messages to
 * updatePositionHandler, which applies them through the same method. setData must run before
 * showFloatWindow, and once onDestroy sets mDestroy, later position updates are ignored.
 */
package com.calbedor.plugin.live.floatvideo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.Scroller;

import com.calbedor.mainlib.core.ActivityStack;
import com.calbedor.mainlib.utils.ColdStartupUtil;
import com.calbedor.plugin.live.entity.LiveRoomModel;
import com.calbedor.plugin.live.entity.VideoInfoModel;
import com.calbedor.plugin.live.util.SchemeUtils;
import com.calbedor.plugin.live.util.ScreenUtils;

public class FloatWindow {

	public static final String FROM_FLOAT_WINDOW = "from_float_window";

	private int mScreenWidth;

	private int mScreenHeight;

	private WindowManager mWindowManager;

	private LayoutParams mWindowLayoutParams;

	private FloatVideoPlayer mFloatVideoPlayer;

	/**
	 * 悬浮窗的默认宽
	 */
	private int mFloatWidth;

	/**
	 * 悬浮窗的默认高
	 */
	private int mFloatHeight;

	private int mVideoWidth;

	private int mVideoHeight;

	private ScrollChecker mScrollChecker;

	private int mTouchSlop;

	/**
	 * Horizontal inset from the side edge the window snaps to; it is zero, so the window snaps
	 * flush against the edge.
	 */
	private int mOffsetX;

	/**
	 * Smallest distance from the bottom edge, 50dp: the default start y and the floor that
	 * scrollTo pulls the window back up to.
	 */
	private int mOffsetY;

	private boolean mAnimationExit;

	/**
	 * Start position copied in by setWindowPosition; showFloatWindow uses it only when it holds
	 * exactly two values.
	 */
	private int[] mInitPosition;

	/**
	 * Gravity is RIGHT|BOTTOM, so x and y count from the right and bottom edges; a finger moving
	 * right by dx therefore lowers x to paramX - dx.
	 */
	private View.OnTouchListener mMoveListener = new View.OnTouchListener() {
		int lastX, lastY;
		int paramX, paramY;
		boolean moveAction;

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				moveAction = false;
				lastX = (int) event.getRawX();
				lastY = (int) event.getRawY();
				paramX = mWindowLayoutParams.x;
				paramY = mWindowLayoutParams.y;
				break;
			case MotionEvent.ACTION_MOVE:
				int dx = (int) event.getRawX() - lastX;
				int dy = (int) event.getRawY() - lastY;
				if (moveAction)
					updateWindowPosition(paramX - dx, paramY - dy);
				// The first move past the 20px slop only arms dragging and resets lastX/lastY to
				// the current point, so the window does not jump by the slop distance;
				// paramX/paramY still hold the ACTION_DOWN position.
				if (!moveAction && (Math.abs(dx) >= mTouchSlop || Math.abs(dy) >= mTouchSlop)) {
					moveAction = true;
					lastX = (int) event.getRawX();
					lastY = (int) event.getRawY();
				}
				return true;
			// A release after a drag snaps the window and consumes the event; a release without a
			// drag returns false, so the view's own handling, such as its click, still runs.
			case MotionEvent.ACTION_UP:
				if (moveAction) {
					scrollTo();
					return true;
				}
				break;
			}
			return false;
		}
	};

	private OnCloseWindowListener mOnCloseWindowListener = new OnCloseWindowListener() {

		@Override
		public void onClose(boolean animationExit) {
			closeWindow(animationExit);
		}
	};

	private View.OnClickListener mClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// While this flag stays set, repeated taps cannot open the live page again.
			if (!mStartLiveActivity) {
				mStartLiveActivity = true;
				startLiveActivity();
			}
		}
	};
	
	private View.OnClickListener mCloseListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			closeWindow(true);
		}
	};

	private Context mContext;

	private LiveRoomModel mRoomModel;

	private boolean mDestroy;

	private FloatService mFloatService;

	boolean mStartLiveActivity;

	public FloatWindow(Context context, FloatService service) {
		mContext = context;
		mFloatService = service;
		mScrollChecker = new ScrollChecker(context);
		// The drag threshold is in raw pixels, not scaled by density.
		mTouchSlop = 20;
		mScreenWidth = ScreenUtils.getScreenWidth(mContext);
		mScreenHeight = ScreenUtils.getScreenHeight(mContext);
		mFloatWidth = ScreenUtils.dp2Px(mContext, 175);
		mFloatHeight = ScreenUtils.dp2Px(mContext, 98);
		mVideoWidth = mScreenWidth;
		// Full-width 16:9 video size used by startLiveActivity; e.g. a 1080px-wide screen gives
		// 1080 x 607 after integer division.
		mVideoHeight = mScreenWidth * 9 / 16;
		mOffsetX = 0;
		mOffsetY = ScreenUtils.dp2Px(mContext, 50);
	}

	public void setData(LiveRoomModel liveRoomModel, VideoInfoModel videoInfoModel) {
		mFloatVideoPlayer = new FloatVideoPlayer(mContext, liveRoomModel, videoInfoModel);
	}

	public FloatWindow showFloatWindow(int[] position) {
		setWindowPosition(position);
		FloatWindow floatWindow = showFloatWindow();
		return floatWindow;
	}

	public FloatWindow showFloatWindow() {
		mWindowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
		mWindowLayoutParams = new LayoutParams();
		// TYPE_PHONE places the window above other apps' windows; FLAG_NOT_FOCUSABLE lets key
		// input go to the window underneath.
		mWindowLayoutParams.type = LayoutParams.TYPE_PHONE;
		mWindowLayoutParams.flags = LayoutParams.FLAG_HARDWARE_ACCELERATED | LayoutParams.FLAG_NOT_FOCUSABLE;
		mWindowLayoutParams.gravity = Gravity.RIGHT | Gravity.BOTTOM;
		if (mInitPosition != null && mInitPosition.length == 2) {
			mWindowLayoutParams.x = mInitPosition[0];
			mWindowLayoutParams.y = mInitPosition[1];
		} else {
			mWindowLayoutParams.x = 0 + mOffsetX;
			mWindowLayoutParams.y = 0 + mOffsetY;
		}
		mWindowLayoutParams.width = mFloatWidth;
		mWindowLayoutParams.height = mFloatHeight;
		mWindowManager.addView(mFloatVideoPlayer.getRootView(), mWindowLayoutParams);
		mFloatVideoPlayer.setCloseListener(mCloseListener);
		mFloatVideoPlayer.setClickListener(mClickListener);
		mFloatVideoPlayer.setOnCloseWindowListener(mOnCloseWindowListener);
		mFloatVideoPlayer.setMoveListener(mMoveListener);
		// Broadcasts the CloseLivePage action each time the float window is shown.
		mContext.sendBroadcast(new Intent("CloseLivePage"));
		return this;
	}

	private void updateWindowPosition(int x, int y) {
		if (!mDestroy) {
			mWindowLayoutParams.x = x;
			mWindowLayoutParams.y = y;
			mWindowManager.updateViewLayout(mFloatVideoPlayer.getRootView(), mWindowLayoutParams);
		}
	}

	private void setWindowPosition(int[] position) {
		// Null or wrong-length input is ignored and any earlier stored position is kept; the
		// values are copied, so later changes to the caller's array have no effect.
		if (position != null && position.length == 2) {
			mInitPosition = new int[2];
			mInitPosition[0] = position[0];
			mInitPosition[1] = position[1];
		}
	}

	public int[] getWindowPosition() {
		return new int[] { mWindowLayoutParams.x, mWindowLayoutParams.y };
	}

	public LiveRoomModel getLiveRoomModel() {
		return mFloatVideoPlayer.getLiveRoomModel();
	}

	/**
	 * Live streams always request a new media player and are marked not playing; other videos
	 * reuse the player only while it is playing. The current position is recorded in both cases.
	 */
	public VideoInfoModel getVideoInfoModel() {
		LiveRoomModel liveRoomModel = mFloatVideoPlayer.getLiveRoomModel();
		VideoInfoModel videoInfoModel = new VideoInfoModel();
		videoInfoModel.setNewMediaPlayer(liveRoomModel.isLiveType() ? true : !mFloatVideoPlayer.isPlaying());
		videoInfoModel.setPlaying(liveRoomModel.isLiveType() ? false : mFloatVideoPlayer.isPlaying());
		videoInfoModel.setPlayPosition(mFloatVideoPlayer.getCurrentPosition());
		return videoInfoModel;
	}

	public void setBitmap(Bitmap bitmap) {
		this.mBitmap = bitmap;
	}

	private Bitmap mBitmap;

	public void start(boolean isResume) {
		// start floatview video play
		mFloatVideoPlayer.start(isResume);
	}

	public void onDestroy() {
		if (!mDestroy) {
			// The guard lets onDestroy be called again without removing the view or destroying the
			// player a second time.
			mWindowManager.removeViewImmediate(mFloatVideoPlayer.getRootView());
			mFloatVideoPlayer.onDestroy();
		}
		mDestroy = true;
	}

	private void closeWindow(boolean animationExit) {
		// Only records the exit mode; hiding the window and stopping the service are left to the
		// service.
		mAnimationExit = animationExit;
		mFloatService.hideWindow();
		mFloatService.stopSelf();
	}

	private void startLiveActivity() {
		// Tells the player not to release its media player and saves the current play data before
		// the live page is opened.
		mFloatVideoPlayer.setReleaseMediaPlayer(false);
		mFloatVideoPlayer.saveCurrentPlayData();
		LiveRoomModel liveRoomModel = mFloatVideoPlayer.getLiveRoomModel();
		VideoInfoModel videoInfoModel = new VideoInfoModel();
		videoInfoModel.setNewMediaPlayer(liveRoomModel.isLiveType() ? true : !mFloatVideoPlayer.isPlaying());
		videoInfoModel.setPlaying(liveRoomModel.isLiveType() ? false : mFloatVideoPlayer.isPlaying());
		videoInfoModel.setPlayPosition(mFloatVideoPlayer.getCurrentPosition());
		// Offsets from the right and bottom edges for a video-sized frame centred on the float
		// window; e.g. screen 1080, float 525, video 1080, x 0: 1080 - (0 + 277) - 525 = 278.
		int rightOffset = mScreenWidth - (mWindowLayoutParams.x + (mVideoWidth - mFloatWidth) / 2) - mFloatWidth;
		int bottomOffset = mScreenHeight - (mWindowLayoutParams.y + (mVideoHeight - mFloatHeight) / 2) - mFloatHeight;
		// The live page is opened from the top activity on ActivityStack; if the stack is empty,
		// nothing opens.
		int index = ActivityStack.getStack().size();
		if (index > 0) {
			Activity activity = (Activity) ActivityStack.getStack().get(index - 1);
			SchemeUtils.invokeLivePageFromFloatWindow(activity, liveRoomModel, videoInfoModel, rightOffset, bottomOffset);
		}
	}

	// Snaps the window to the nearest side edge and pulls it back above the bottom offset
	private void scrollTo() {
		if (!mDestroy) {
			// The range x can take while the window stays on screen. Because x counts from the
			// right, an x at or above half of this range means the window sits in the left half.
			int scrollParam = mScreenWidth - mFloatVideoPlayer.getRootView().getMeasuredWidth();
			int startX, startY, dX, dY;
			if (mWindowLayoutParams.x >= scrollParam / 2) {
				startX = mWindowLayoutParams.x;
				startY = mWindowLayoutParams.y;
				// E.g. screen 1080, width 525: scrollParam is 555, and x 300 ≥ 277 gives dX = 255,
				// ending at x 555, flush left.
				dX = scrollParam - mWindowLayoutParams.x - mOffsetX;
				dY = mWindowLayoutParams.y < mOffsetY ? (mOffsetY - mWindowLayoutParams.y) : 0;
				mScrollChecker.tryToScrollTo(startX, startY, dX, dY, 400);
			} else {
				startX = mWindowLayoutParams.x;
				startY = mWindowLayoutParams.y;
				// Moves x to mOffsetX, which is the right edge.
				dX = -mWindowLayoutParams.x + mOffsetX;
				dY = mWindowLayoutParams.y < mOffsetY ? (mOffsetY - mWindowLayoutParams.y) : 0;
				mScrollChecker.tryToScrollTo(startX, startY, dX, dY, 400);
			}
		}
	}

	public interface OnCloseWindowListener {
		void onClose(boolean animationExit);
	}

	class ScrollChecker implements Runnable {

		private Scroller mScroller;

		public ScrollChecker(Context context) {
			mScroller = new Scroller(context);
		}

		public void run() {
			while (true) {
				// Each pass advances the Scroller by elapsed time and posts its position,
				// repeating every 10 ms until the scroll ends.
				boolean finish = !mScroller.computeScrollOffset() || mScroller.isFinished();
				int curX = mScroller.getCurrX();
				int curY = mScroller.getCurrY();
				if (finish) {
					return;
				}
				Message message = new Message();
				message.arg1 = curX;
				message.arg2 = curY;
				// The handler was created on the thread that constructed FloatWindow, so window
				// updates run on that thread's Looper rather than on the thread running this loop.
				updatePositionHandler.sendMessage(message);
				try {
					Thread.sleep(10);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}

		public void tryToScrollTo(int startX, int startY, int dX, int dY, int duration) {
			mScroller.startScroll(startX, startY, dX, dY, duration);
			// Starts the animation first, then hands this runnable to ColdStartupUtil to drive it.
			ColdStartupUtil.post(this);
		}
	}
	
	Handler updatePositionHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Goes through updateWindowPosition, so steps that arrive after onDestroy are dropped.
            updateWindowPosition(msg.arg1, msg.arg2);
        }
    };
}
