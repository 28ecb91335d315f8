/*
 * Player overlay that shows one status panel at a time. setCurrentState maps a STATE_ constant to
 * a builder that fills a holder and makes that holder's root the only child, while STATE_HIDE and
 * STATE_LOAD_SUCCESS just clear the children. Each holder is inflated on first use and reused
 * afterwards. The click listener and text size are read when a panel is built, so set them before
 * the state change that should use them. The preview countdown owns a CountDownTimer that is
 * cancelled on every state change and on detach, and its start time must be stored through
 * setPreviewCountDownStartTime before switching to STATE_PREVIEW_COUNTDOWN.
 */
package com.calbedor.plugin.live.widget.newplayer;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calbedor.plugin.live.R;
import com.calbedor.plugin.live.util.DateTimeUtil;

import java.text.ParseException;

/**
 *  视频开头和结尾文字，加载提示等
 *  Video start and end text, loading alerts, etc.
 *  */

public class PlayStateView extends RelativeLayout {

	/**
	 *  加载中
	 *  Loading
	 */
	public static final int STATE_LOADING = 1;
	/**
	 *  加载成功
	 *  Load successfully
	 */
	public static final int STATE_LOAD_SUCCESS = 2;
	/**
	 *  加载失败
	 *  Failed to load
	 */
	public static final int STATE_LOAD_FAIL = 3;
	/**
	 *  播放出错
	 *  Play error
	 */
	public static final int STATE_PLAY_ERROR = 4;
	/**
	 *  播放结束
	 *  End of playback
	 */
	public static final int STATE_PLAY_COMPLETE = 5;
	/**
	 *  隐藏
	 *  Hide
	 */
	public static final int STATE_HIDE = 6;
	/**
	 *  未开始
	 *  Not started
	 */
	public static final int STATE_NO_START = 7;
	/**
	 *  缓冲中
	 *  Buffering
	 */
	public static final int STATE_BUFFERING = 8;
	/**
	 *  已经预约
	 *  Already subscribed
	 */
	public static final int STATE_SUBSCRIBE_YES = 9;
	/**
	 *  未预约
	 *  Not subscribed
	 */
	public static final int STATE_SUBSCRIBE_NO = 10;
	/**
	 *  暂停
	 *  Pause
	 */
	public static final int STATE_PLAY_PAUSE = 11;
	/**
	 * 直播结束
	 * Live broadcast finished
	 */
	public static final int STATE_OVER = 12;
	/**
	 * 直播的预告倒计时
	 * Countdown before the live broadcast starts
	 */
	public static final int STATE_PREVIEW_COUNTDOWN = 13;



	/**
	 * One holder per panel layout; each stays null until its panel is first shown and is then
	 * reused by later states that share that layout.
	 */
	private ButtonTextViewHolder mButtonTextViewHolder;
	private ButtonViewHolder mButtonViewHolder;
	private ProgressBarViewHolder mProgressBarViewHolder;
	private TextViewHolder mTextViewHolder;

	private PreviewCountDownViewHolder mPreviewCountDownViewHolder;

	/**
	 * Last state passed to setCurrentState or set by setStateNoStart; 0 matches no constant, so
	 * the first call with any real state always builds a panel.
	 */
	private int mCurrentStatus = 0;

	/**
	 * Text size in sp, applied to a panel's text only when that panel is built; changing it
	 * through setTextSize does not restyle the panel already on screen.
	 */
	private int mTextSize = 17;

	public PlayStateView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public PlayStateView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PlayStateView(Context context) {
		super(context);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Stops the countdown so its ticks do not keep writing to views after the overlay leaves
		// the window.
		if (mPreviewCountDownViewHolder!=null && mPreviewCountDownViewHolder.mCountDownTimer!=null)
			mPreviewCountDownViewHolder.mCountDownTimer.cancel();
	}

	private View.OnClickListener mOnClickListener;

	/**
	 * Stored and bound to the button of whichever panel is built next; a panel already on screen
	 * keeps the listener it got when it was built.
	 */
	public void setOnButtonClickLisitener(View.OnClickListener lisitener) {
		mOnClickListener = lisitener;
	}

	/**
	 * Repeating the current state is ignored, so calling this again with STATE_PREVIEW_COUNTDOWN
	 * after a new start time does not refresh the countdown unless another state comes in between.
	 */
	public void setCurrentState(int status) {
		if (status == mCurrentStatus)
			return;
		// A running countdown is stopped before the new panel replaces it; STATE_PREVIEW_COUNTDOWN
		// then starts a fresh one.
		if (mPreviewCountDownViewHolder!=null && mPreviewCountDownViewHolder.mCountDownTimer!=null)
			mPreviewCountDownViewHolder.mCountDownTimer.cancel();
		switch (status) {
		// 初始
		case STATE_LOADING:
			setStateLoading(getContext().getString(R.string.net_loading));
			break;
		// 隐藏
		case STATE_HIDE:
			setStateHide();
			break;
		// 加载出现错误
		case STATE_LOAD_FAIL:
		case STATE_PLAY_ERROR:
			setStateLoadFail(getContext().getString(R.string.click_retry), getContext().getString(R.string.live_network_error), R.drawable.btn_blue_selector);
			break;
		// Not-started, pause and both subscription states reuse the message-plus-button layout of
		// the error state, differing only in string resources and button background.
		case STATE_NO_START:
			setStateLoadFail(getContext().getString(R.string.click_retry), getContext().getString(R.string.live_not_start), R.drawable.btn_blue_selector);
			break;
		// 加载成功
		case STATE_LOAD_SUCCESS:
			setStateHide();
			break;
		// 播放结束
		case STATE_PLAY_COMPLETE:
			setStatePlayComplete("", getContext().getResources().getDrawable(R.drawable.icon_play_big));
			break;
		case STATE_PLAY_PAUSE:
			setStateLoadFail(getContext().getString(R.string.click_load_live), getContext().getString(R.string.live_pause), R.drawable.btn_blue_selector);
			break;
		case STATE_BUFFERING:
			setStateBuffering(getContext().getString(R.string.live_loading));
			break;
		case STATE_OVER:
			setStateTranscoding(getContext().getString(R.string.live_over));
			break;
		case STATE_SUBSCRIBE_YES:
			setStateLoadFail(getContext().getString(R.string.click_cancel_subscribe), getContext().getString(R.string.live_not_start), R.drawable.bg_subscription_success_normal);
			break;
		case STATE_SUBSCRIBE_NO:
			setStateLoadFail(getContext().getString(R.string.click_subscribe), getContext().getString(R.string.live_not_start), R.drawable.btn_blue_selector);
			break;
		case STATE_PREVIEW_COUNTDOWN:
			setStatePreviewCountDown();
			break;
		}
		// Recorded even when status matches no case; the panel on screen then stays as it was
		// while getCurrentState reports the new value.
		mCurrentStatus = status;
	}

	public int getCurrentState() {
		return mCurrentStatus;
	}

	/**
	 * 节目转码
	 * 
	 * Program transcode
	 * 
	 * @param value
	 */
	public void setTextState(String value) {
		// Shows the plain-text panel with the given string but leaves mCurrentStatus untouched, so
		// getCurrentState still reports the previous state.
		setStateTranscoding(value);
	}

	/**
	 * 未开始，根据用户状态显示预约或取消预约
	 * 
	 * Not started; shows subscribe or cancel subscription depending on the user status
	 * 
	 * @param isSubscribe
	 *            是否已经预约
	 *            Whether already subscribed
	 * @param value
	 */
	public void setStateNoStart(boolean isSubscribe, String value) {
		// Sets mCurrentStatus directly, so a later setCurrentState with the same subscription
		// state returns early and keeps this caller-supplied message instead of the resource text.
		if (isSubscribe) {
			mCurrentStatus = STATE_SUBSCRIBE_YES;
			setStateLoadFail(getContext().getString(R.string.click_cancel_subscribe), value, R.drawable.bg_subscription_success_normal);
		} else {
			mCurrentStatus = STATE_SUBSCRIBE_NO;
			setStateLoadFail(getContext().getString(R.string.click_subscribe), value, R.drawable.btn_blue_selector);
		}
	}

	private boolean mIsHasPreviewVideo = false;
	private String mStartTime = "";
	/**
	 * Only stores the values; they take effect the next time setStatePreviewCountDown runs.
	 */
	public void setPreviewCountDownStartTime(boolean isHasPreviewVideo, String startTime) {
		mIsHasPreviewVideo = isHasPreviewVideo;
		mStartTime = startTime;
	}

	/**
	 * 预告直播倒计时
	 * Advance Live Countdown
	 */
	private void setStatePreviewCountDown() {
		if (mPreviewCountDownViewHolder == null)
			mPreviewCountDownViewHolder = new PreviewCountDownViewHolder(View.inflate(getContext(), R.layout.video_state_preview_countdown, null));
		// Re-applies the stored start time on every entry, which restarts the countdown, and
		// rebinds the button listener in case it changed since the holder was created.
		mPreviewCountDownViewHolder.setStartTime(mIsHasPreviewVideo, mStartTime);
		mPreviewCountDownViewHolder.setOnWatchPreviewButtonClickListener(mOnClickListener);
		removeAllViews();
		addView(mPreviewCountDownViewHolder.rootView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/**
	 * 创建 加载中
	 * create  Loading
	 * @param value
	 */
	private void setStateLoading(String value) {
		if (mProgressBarViewHolder == null) {
			mProgressBarViewHolder = new ProgressBarViewHolder(View.inflate(getContext(), R.layout.video_state_view_loading_text, null));
		}
		// Null or empty text is shown as an empty string.
		mProgressBarViewHolder.textView.setText(TextUtils.isEmpty(value) ? "" : value);
		mProgressBarViewHolder.textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, mTextSize);
		removeAllViews();
		addView(mProgressBarViewHolder.rootView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/**
	 * 创建  出现错误等
	 * create  Error, etc.
	 * @param bthValue
	 * @param textValue
	 * @param bgId
	 */
	private void setStateLoadFail(String bthValue, String textValue, int bgId) {
		// One holder serves the error, not-started, pause and subscription states, so its button
		// text, listener and background are rebound on every call.
		if (mButtonTextViewHolder == null) {
			mButtonTextViewHolder = new ButtonTextViewHolder(View.inflate(getContext(), R.layout.video_state_view_button_text, null));
		}
		mButtonTextViewHolder.textView.setText(TextUtils.isEmpty(textValue) ? "" : textValue);
		mButtonTextViewHolder.textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, mTextSize);
		mButtonTextViewHolder.button.setText(TextUtils.isEmpty(bthValue) ? "" : bthValue);
		mButtonTextViewHolder.button.setOnClickListener(mOnClickListener);
		mButtonTextViewHolder.button.setBackgroundResource(bgId);
		removeAllViews();
		addView(mButtonTextViewHolder.rootView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/**
	 * 缓冲中
	 * Buffering
	 * @param value
	 */
	private void setStateBuffering(String value) {
		// Uses the same holder and layout as setStateLoading, so only the message differs between
		// loading and buffering.
		if (mProgressBarViewHolder == null) {
			mProgressBarViewHolder = new ProgressBarViewHolder(View.inflate(getContext(), R.layout.video_state_view_loading_text, null));
		}
		mProgressBarViewHolder.textView.setText(TextUtils.isEmpty(value) ? "" : value);
		mProgressBarViewHolder.textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, mTextSize);
		removeAllViews();
		addView(mProgressBarViewHolder.rootView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/**
	 * 转码中
	 * In the transcoding
	 * @param value
	 */
	private void setStateTranscoding(String value) {
		if (mTextViewHolder == null) {
			mTextViewHolder = new TextViewHolder(View.inflate(getContext(), R.layout.video_state_view_text, null));
		}
		mTextViewHolder.textView.setText(TextUtils.isEmpty(value) ? "" : value);
		mTextViewHolder.textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, mTextSize);
		removeAllViews();
		addView(mTextViewHolder.rootView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/**
	 * 创建  文字和一个按钮
	 * create  Text and a button
	 * @param value
	 * @param drawable
	 */
	private void setStatePlayComplete(String value, Drawable drawable) {
		// For STATE_PLAY_COMPLETE the label is empty and the drawable supplies the whole look of
		// the button.
		if (mButtonViewHolder == null) {
			mButtonViewHolder = new ButtonViewHolder(View.inflate(getContext(), R.layout.video_state_view_button, null));
		}
		mButtonViewHolder.button.setText(TextUtils.isEmpty(value) ? "" : value);
		mButtonViewHolder.button.setTextSize(TypedValue.COMPLEX_UNIT_SP, mTextSize);
		mButtonViewHolder.button.setBackground(drawable);
		mButtonViewHolder.button.setOnClickListener(mOnClickListener);
		removeAllViews();
		addView(mButtonViewHolder.rootView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/**
	 * 删除所有view，达到隐藏的效果
	 * Delete all the view, to hide the effect
	 */
	private void setStateHide() {
		// The holders are kept, so showing a panel again reuses its inflated views.
		removeAllViews();
	}

	public void setTextSize(int size) {
		mTextSize = size;
	}

	/**
	 * 容器 文字
	 * Container text
	 */
	class TextViewHolder extends BaseViewHolder {
		private TextView textView;

		public TextViewHolder(View v) {
			rootView = v;
			textView = (TextView) v.findViewById(R.id.textview);
		}
	}

	/**
	 * 容器 按钮
	 * container button
	 */
	class ButtonViewHolder extends BaseViewHolder {
		private Button button;

		public ButtonViewHolder(View v) {
			rootView = v;
			button = (Button) v.findViewById(R.id.button);
		}
	}

	/**
	 * 容器 按钮+文字
	 * container button + Words
	 */
	class ButtonTextViewHolder extends BaseViewHolder {
		private Button button;
		private TextView textView;

		public ButtonTextViewHolder(View v) {
			rootView = v;
			button = (Button) v.findViewById(R.id.button);
			textView = (TextView) v.findViewById(R.id.textview);
		}
	}

	/**
	 * 容器 ProgressBar + Text
	 * Container ProgressBar + Text
	 */
	class ProgressBarViewHolder extends BaseViewHolder {
		private ProgressBar progressBar;
		private TextView textView;

		public ProgressBarViewHolder(View v) {
			rootView = v;
			progressBar = (ProgressBar) v.findViewById(R.id.progressbar);
			textView = (TextView) v.findViewById(R.id.textview);
		}
	}

	/**
	 * Pre-broadcast panel: a start-time line, an hour/minute/second countdown and an optional
	 * watch-preview button.
	 */
	class PreviewCountDownViewHolder extends BaseViewHolder {
		/**
		 * Parsed start time in epoch milliseconds; it keeps its previous value (0 at first) when
		 * the date is empty or fails to parse, and 0 is always in the past, so it never starts a
		 * countdown.
		 */
		private long startTimeMillis;

		private TextView start_time;
		private View countdown_layout;
		private TextView hour;
		private TextView minute;
		private TextView second;
		private Button watch_preview_btn;

		private CountDownTimer mCountDownTimer;

		public PreviewCountDownViewHolder(View v) {
			rootView = v;
			start_time = (TextView) v.findViewById(R.id.start_time);
			countdown_layout = v.findViewById(R.id.countdown_layout);
			hour = (TextView) v.findViewById(R.id.hour);
			minute = (TextView) v.findViewById(R.id.minute);
			second = (TextView) v.findViewById(R.id.second);
			watch_preview_btn = (Button) v.findViewById(R.id.watch_preview_btn);
		}

		public void setOnWatchPreviewButtonClickListener(View.OnClickListener listener) {
			watch_preview_btn.setOnClickListener(listener);
		}

		public void setStartTime(boolean isHasPeviewVideo, String startDate) {
			if (!TextUtils.isEmpty(startDate)) {
				try {
					// A parse failure is only logged, leaving startTimeMillis from the last
					// successful parse while the label below is still rewritten from startDate.
					startTimeMillis = DateTimeUtil.stringToLong(startDate, "yyyy-MM-dd HH:mm:ss");
				} catch (ParseException e) {
					e.printStackTrace();
				}
				// Passes the full date-time input pattern and a month-day hour:minute output
				// pattern for the start-time label.
				String formatStartTime = DateTimeUtil.format(startDate, "yyyy-MM-dd HH:mm:ss", "MM-dd HH:mm");
				start_time.setText(formatStartTime + " 开始");
			}

			if (isHasPeviewVideo)
				watch_preview_btn.setVisibility(View.VISIBLE);
			else
				watch_preview_btn.setVisibility(View.GONE);

			long curTimeMillis = System.currentTimeMillis();
			// Only a future start time gets a timer; an earlier timer from this holder is
			// cancelled first so two timers never write to the same labels.
			if (startTimeMillis > curTimeMillis) {
				if (mCountDownTimer != null) mCountDownTimer.cancel();
				countdown_layout.setVisibility(VISIBLE);
				// Counts down the remaining milliseconds with a one-second tick.
				mCountDownTimer = new CountDownTimer(startTimeMillis-curTimeMillis, 1*1000) {
					@Override
					public void onTick(long millisUntilFinished) {
						// Splits the remaining time into whole hours, minutes and seconds; for
						// example 3 725 400 ms gives 3725 s, which is 1 h, 2 min, 5 s, and hours
						// are not wrapped at 24, so 90 000 s shows 25.
						long totalSecond = millisUntilFinished / 1000;
						long hor = totalSecond / 3600;
						long min = (totalSecond % 3600) / 60;
						long sec = (totalSecond % 3600) % 60;
						hour.setText(String.valueOf(hor));
						minute.setText(String.valueOf(min));
						second.setText(String.valueOf(sec));
					}

					@Override
					public void onFinish() {
						// Once hidden, countdown_layout is made visible again only when a later
						// start time lies in the future.
						countdown_layout.setVisibility(GONE);
						start_time.setText("主播正在调试，直播即将开始");
					}
				};
				mCountDownTimer.start();
			} else {
				// A start time that is now or past skips the timer and shows the same fixed
				// message that onFinish shows.
				countdown_layout.setVisibility(GONE);
				start_time.setText("主播正在调试，直播即将开始");
			}
		}

	}

	/**
	 * 容器 基类
	 * 
	 * base class
	 * 
	 */
	class BaseViewHolder {
		View rootView;
	}
}
