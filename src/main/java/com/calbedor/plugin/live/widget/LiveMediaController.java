/*
 * Video player control bar implementing the Pili IMediaController. It works in one of two modes.
 * Built from XML, it inflates into itself and toggles its own visibility. Built in code, it places
 * its layout in a bottom PopupWindow anchored to a view, and show() arms a timed auto-hide there.
 * A Handler on the creating thread runs both the auto-hide message and a once-per-second loop,
 * started by start(), that copies the player position into the time label and seek bar.
 * setMediaPlayer must be called before clicks, seeking, start()'s updates or prepared() touch the
 * player, and no method may run after onDestroy() nulls the Handler.
 */
package com.calbedor.plugin.live.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.calbedor.plugin.live.R;
import com.pili.pldroid.player.IMediaController;

import java.text.SimpleDateFormat;
import java.util.TimeZone;

@SuppressLint({ "InflateParams", "HandlerLeak" })
public class LiveMediaController extends FrameLayout implements IMediaController,View.OnClickListener {
	
	public final static int CONTROLL_TYPE_PORTRAIT =1;
	public final static int CONTROLL_TYPE_LONDSCAPE =2;
    private final static int SHOW_CONTROL_BAR=2;
    private final static int  HIDE_CONTROL_BAR =1;
    private final static int  HIDE_CONTROL_BAR_DELAYMILLIS =5000;
    private final static int  UPDATE_CURRENT_TIME =3;
	private final static String TAG = "LiveMediaController";

   
    //从xml布局文件中初始化
    private boolean mIsFromXml = false;
    
    //控制条类型，横屏或者竖屏
    private int mControlType;
    private PopupWindow mWindow;
    private Context mContext;
 
    // Preferred anchor, set by setAnchorView2; mAnchor from setAnchorView is used only when this
    // is null.
    View mAnchorView;
    
    //悬浮窗动画
    private int mAnimStyle;
    private View mRootView;
    private MediaPlayerControl mMediaPlayerControl;

    private ImageView mSwitchScreen;
    private SeekBar mSeekBar;
    private TextView mCurrentTimeTv;
    private TextView mTotalTimeTv;
    private ImageView mStartOrPause;
    private TextView mBarrageTv;
    private View mAnchor;
    
    // Formats millisecond positions as minutes and seconds. init sets its zone to UTC so no local
    // offset shifts the result.
    private SimpleDateFormat formatter=new SimpleDateFormat("mm:ss");
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HIDE_CONTROL_BAR:
				hide();
				break;
			// Reschedules itself every 1000 ms. hide() does not stop this loop; only start()
			// (which restarts it) or onDestroy() clears it.
			case UPDATE_CURRENT_TIME:
				mCurrentTimeTv.setText(formatTime(mMediaPlayerControl.getCurrentPosition()));
				mSeekBar.setProgress((int) mMediaPlayerControl.getCurrentPosition());
				sendEmptyMessageDelayed(UPDATE_CURRENT_TIME,1000);

			default:
				break;
			}
		}

	};

    /**
     * Creates a controller that is shown in a popup window.
     */
    public LiveMediaController(Context context, int controlType) {
        super(context);
		mContext = context;
		mControlType = controlType;
		init(context);
    }
    
    /**
     * Creates a controller that is inflated from an XML layout file.
     */
    public LiveMediaController(Context context, AttributeSet attrs) {
        super(context, attrs);
		mIsFromXml = true;
		TypedArray  a = context.obtainStyledAttributes(attrs, R.styleable.MediaControl);
		// Reads the first MediaControl attribute as the control type, defaulting to 1 (portrait).
		mControlType = a.getInt(0, 1);
		a.recycle();
		init(context);
    }
    
	/**
	 * Creates a controller that is inflated from an XML layout file.
	 */

	public LiveMediaController(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mIsFromXml = true;
		TypedArray a = context.obtainStyledAttributes(attrs,R.styleable.MediaControl);
		mControlType = a.getInt(0, CONTROLL_TYPE_PORTRAIT);
		a.recycle();
		init(context);
	}
	
    private void init(Context context) {
        mContext = context;
        formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
        View view = makeControllerView(context);
		// Must run after makeControllerView, because the popup takes mRootView as its content.
		// XML-built controllers never get a popup, so mWindow stays null for them.
		if (!mIsFromXml)
			initFloatingWindow();
		
		mStartOrPause =(ImageView) view.findViewById(R.id.start_pause);
		mCurrentTimeTv =(TextView) view.findViewById(R.id.current_time);
		mTotalTimeTv =(TextView) view.findViewById(R.id.total_time);
		mSwitchScreen =(ImageView) view.findViewById(R.id.switch_screen);
		if (mControlType == CONTROLL_TYPE_PORTRAIT) {  
			//竖屏
			mSwitchScreen.setImageResource(R.drawable.vedio_bigger);
		} else if (mControlType == CONTROLL_TYPE_LONDSCAPE) { 
			//横屏
			 mSwitchScreen.setImageResource(R.drawable.vedio_smaller_small);
		} 
		mSeekBar=(SeekBar) view.findViewById(R.id.seekbar);
		// The barrage view is looked up and bound only in landscape; in portrait mBarrageTv stays
		// null.
		if(mControlType == CONTROLL_TYPE_LONDSCAPE) {
			mBarrageTv=(TextView) view.findViewById(R.id.barrage);
			mBarrageTv.setOnClickListener(this);
		}
		
		mStartOrPause.setOnClickListener(this);
		mSwitchScreen.setOnClickListener(this);
		
		// Dragging toggles play/pause twice: once at touch start through performClick, and again
		// at release. Auto-hide is cancelled during the drag and re-armed for 5 s after release.
		// Only user-driven progress changes seek the player.
		mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				Log.d("lhc", "onStopTrackingTouch");
				mStartOrPause.performClick();
				mHandler.sendEmptyMessageDelayed(HIDE_CONTROL_BAR, HIDE_CONTROL_BAR_DELAYMILLIS);
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				Log.d("lhc", "onStartTrackingTouch");

				mStartOrPause.performClick();
				mHandler.removeMessages(HIDE_CONTROL_BAR);
			}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				Log.d("lhc", "onProgressChanged = " + progress);
				if(fromUser) mMediaPlayerControl.seekTo(progress);
			}
		});

    }
    
    // Overridden with an empty body, so enabling or disabling has no effect, not even on the
    // superclass state.
    @Override
    public void setEnabled(boolean enabled) {
  
    }
    
    //初始化之后必须调用
	public void setMediaPlayer(MediaPlayerControl mediaPlayerControl) {
		mMediaPlayerControl = mediaPlayerControl;
	}
 	
	/**
	 * Show the controller on screen. It will go away
	 * automatically after 5 seconds of inactivity.
	 */
    public void show() {
        show(5*1000);
    }

	/**
	 * Show the controller on screen. When shown in a popup window it will go
	 * away automatically after 'timeout' milliseconds of inactivity.
	 * 
	 * @param timeout
	 *            The timeout in milliseconds.
	 */
    public void show(int timeout) {
    	// In XML mode the timeout is ignored and no auto-hide is scheduled.
    	if(mIsFromXml){  
    		setVisibility(View.VISIBLE);
    	}else{
			if (mAnchor != null && mAnchor.getWindowToken() != null) {
				if (Build.VERSION.SDK_INT >= 14) {
					mAnchor.setSystemUiVisibility(View.STATUS_BAR_VISIBLE);
				}
			}
			int[] location = new int[2];
			// Prefers setAnchorView2's view. Otherwise it anchors on setAnchorView's view with
			// location left at (0,0).
			if(mAnchorView != null){
				mAnchorView.getLocationOnScreen(location);
				Rect anchorRect = new Rect(location[0], location[1], location[0]
						+ mAnchorView.getWidth(), location[1]
						+ mAnchorView.getHeight());
				mWindow.setAnimationStyle(mAnimStyle);
				// The popup is placed at the bottom of the window, shifted horizontally to the
				// anchor's left screen edge.
				mWindow.showAtLocation(mAnchorView, Gravity.BOTTOM,
						anchorRect.left, 0);
			}else{
				Rect anchorRect = new Rect(location[0], location[1], location[0]
						+ mAnchor.getWidth(), location[1]
						+ mAnchor.getHeight());
				mWindow.setAnimationStyle(mAnimStyle);
				mWindow.showAtLocation(mAnchor, Gravity.BOTTOM,
						anchorRect.left, 0);
    		}
	    	// Removing first makes a repeated show() restart the countdown instead of stacking
	    	// several hide messages.
	    	mHandler.removeMessages(HIDE_CONTROL_BAR);
	    	mHandler.sendEmptyMessageDelayed(HIDE_CONTROL_BAR, timeout);
		}
    }

    /**
     * Hide the controller from screen.
     */
    public void hide() {
        mHandler.removeMessages(HIDE_CONTROL_BAR);

        if(mIsFromXml){
            setVisibility(View.GONE);
        }else{
            mWindow.dismiss();
        }
    }

    // Reads mWindow, which exists only for controllers built in code.
    public boolean isShowing() {
        return mWindow.isShowing();
    }

	public void setAnchorView(View view) {
		this.mAnchor = view;
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.switch_screen:
			// In landscape the switch button closes the screen, which requires mContext to be an
			// Activity.
			if (mControlType == CONTROLL_TYPE_LONDSCAPE) {
				((Activity)mContext).finish();
			}
			break;
		case R.id.start_pause:
			// Pausing shows the stop icon and starting shows the play icon.
			if(mMediaPlayerControl.isPlaying()){
				mMediaPlayerControl.pause();
				mStartOrPause.setImageResource(R.drawable.vedio_stop_small);
			}else{
				mMediaPlayerControl.start();
				mStartOrPause.setImageResource(R.drawable.vedio_play_small);
			}
			break;
		default:
			break;
		}
	}
    
    protected View makeControllerView(Context context) {
        if(mControlType == CONTROLL_TYPE_PORTRAIT){  //竖屏
        	 // With the XML constructor the layout attaches to this view. Otherwise it is inflated
        	 // without a parent so it can become the popup's content.
        	 mRootView = LayoutInflater.from(context).inflate(R.layout.layout_mediacontroller_portrait, mIsFromXml ? this :null);
        }else{   //横屏
        	 mRootView = LayoutInflater.from(context).inflate(R.layout.layout_mediacontroller_landscape, mIsFromXml ? this :null);
        }
        return mRootView;
    }
    
	// The popup is non-focusable, has no background, accepts outside touches and spans the full
	// width with wrap-content height.
	private void initFloatingWindow() {
		mWindow = new PopupWindow(mContext);
		mWindow.setFocusable(false);
		mWindow.setBackgroundDrawable(null);
		mWindow.setOutsideTouchable(true);
		mWindow.setContentView(mRootView);
		mWindow.setWidth(LayoutParams.MATCH_PARENT);
		mWindow.setHeight(LayoutParams.WRAP_CONTENT);
		mAnimStyle = R.style.popwin_anim_style;
	}

    
	public void start() {
		// Removing first keeps a single update loop when start() is called more than once.
		mHandler.removeMessages(UPDATE_CURRENT_TIME);
		mHandler.sendEmptyMessageDelayed(UPDATE_CURRENT_TIME, 1000);
	}

    public void prepared(){
    	// Landscape shows the total as "/mm:ss" after the current time. Past an hour the hours
    	// are prefixed, and it formats in UTC.
    	mTotalTimeTv.setText((mControlType == CONTROLL_TYPE_LONDSCAPE ? "/" : "") + formatTime(mMediaPlayerControl.getDuration()));
        // The seek bar's max is the duration in milliseconds, matching the positions the update
        // loop passes to setProgress.
        mSeekBar.setMax((int) mMediaPlayerControl.getDuration());
    }
    // Example: 3,725,000 ms gives hours = 1, and the UTC formatter yields "02:05", so the result
    // is "1:02:05". 65,000 ms has hours = 0 and gives "01:05".
    private String formatTime(long millis) {
    	long hours = millis / 3600000;
    	return hours > 0 ? hours + ":" + formatter.format(millis) : formatter.format(millis);
    }

    public void onDestroy(){
    	// Drops the auto-hide and time-update messages so none fire after teardown.
    	mHandler.removeCallbacksAndMessages(null);
    	mHandler=null;
    }

	public void setAnchorView2(View anchorView) {
		this.mAnchorView = anchorView;
	}

}
