/*
 * Overlay for a video player that swaps one of four lazily inflated layouts into itself for an
 * integer state, or shows nothing. The four layouts are progress bar with text, button with text,
 * lone button, and plain text. setCurrentState maps each STATE_ constant to strings and
 * backgrounds, and each private setter fills in a reused holder, then removes all children and
 * adds that holder's root, filling the layout. The click listener and text size are read only when
 * a state is drawn, so set them before the state they should apply to. mCurrentState records the
 * last state for getVideoState, and repeating the same state is ignored.
 */
package com.calbedor.plugin.live.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calbedor.plugin.live.R;

/**
 * 播放器状态
 *
 */
public class AHVideoStateView extends RelativeLayout {

	/**
	 * 加载中...
	 */
	public static final int STATE_LOADING = 1;
	/**
	 * 加载成功
	 */
	public static final int STATE_LOAD_SUCCESS = 2;
	/**
	 * 加载失败
	 */
	public static final int STATE_LOAD_FAIL = 3;
	/**
	 * 播放错误
	 */
	public static final int STATE_PLAY_ERROR = 4;
	/**
	 * 播放完成
	 */
	public static final int STATE_PLAY_COMPLETE = 5;
	/**
	 * 隐藏
	 */
	public static final int STATE_HIDE = 6;
	/**
	 * 直播没开始
	 */
	public static final int STATE_NO_START = 7;
	/**
	 * 缓冲中...
	 */
	public static final int STATE_BUFFERING = 8;
	/**
	 * 已订阅
	 */
	public static final int STATE_SUBSCRIBE_YES = 9;
	/**
	 * 未订阅
	 */
	public static final int STATE_SUBSCRIBE_NO = 10;
	/**
	 * 直播暂停
	 */
	public static final int STATE_PLAY_PAUSE = 11;

	 /** 转码中
     */
    public static final int STATE_TRANSCODING = 12;
	
	/**
	 * 当前状态
	 */
	private int mCurrentState = 0;

	public AHVideoStateView(Context context) {
		super(context);
	}

	public AHVideoStateView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AHVideoStateView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Shared by every layout that shows a button; it is attached when a state is drawn, so a
	 * listener set later reaches an already shown button only on its next redraw.
	 */
	private View.OnClickListener mOnClickListener;

	/**
	 * Each holder is created on first use and then reused, so returning to a state does not
	 * inflate its layout again.
	 */
	private TextViewHolder mTextViewHolder;
	/**
	 * 显示文字
	 */
	class TextViewHolder extends BaseViewHolder {
		private TextView textView;

		/**
		 * The id lookup is scoped to this root, so holders whose layouts reuse R.id.textview do
		 * not clash.
		 */
		public TextViewHolder(View rootView) {
			this.rootView = rootView;
			textView = (TextView) rootView.findViewById(R.id.textview);
		}
	}
	private ButtonViewHolder mButtonViewHolder;
	/**
	 * 显示按钮
	 */
	class ButtonViewHolder extends BaseViewHolder {
		private Button button;

		public ButtonViewHolder(View rootView) {
			this.rootView = rootView;
			button = (Button) rootView.findViewById(R.id.button);
		}
	}
	private ProgressBarViewHolder mProgressBarViewHolder;
	/**
	 * 显示进度条
	 */
	class ProgressBarViewHolder extends BaseViewHolder {
		private ProgressBar progressBar;
		/**
		 * Filled by both the loading and the buffering states, which share this one holder.
		 */
		private TextView textView;

		public ProgressBarViewHolder(View rootView) {
			this.rootView = rootView;
			progressBar = (ProgressBar) rootView.findViewById(R.id.progressbar);
			textView = (TextView) rootView.findViewById(R.id.textview);
		}
	}
	private ButtonTextViewHolder mButtonTextViewHolder;
	/**
	 * 显示按钮和文字
	 */
	class ButtonTextViewHolder extends BaseViewHolder {
		private Button button;
		private TextView textView;

		public ButtonTextViewHolder(View rootView) {
			this.rootView = rootView;
			button = (Button) rootView.findViewById(R.id.button);
			textView=(TextView) rootView.findViewById(R.id.textview);
		}
	}
	
	/**
	 * 设置监听
	 */
	public void setClickLisitener(View.OnClickListener lisitener) {
		mOnClickListener = lisitener;
	}

	/**
	 * A call with the state already recorded returns at once, so it does not refresh the text; for
	 * example, after setStateNoStart records STATE_SUBSCRIBE_YES,
	 * setCurrentState(STATE_SUBSCRIBE_YES) changes nothing.
	 */
	public void setCurrentState(int state) {
		if (state != mCurrentState) {
			switch (state) {
				case STATE_LOADING:
					setStateLoading(getContext().getString(R.string.net_loading));
					break;
				case STATE_LOAD_FAIL:
					setStateLoadFail(getContext()
									.getString(R.string.click_retry), getContext()
									.getString(R.string.live_network_error),
							R.drawable.btn_blue_selector);
					break;
				case STATE_BUFFERING:
					setStateBuffering(getContext().getString(R.string.live_loading));
					break;
				// Success and STATE_HIDE both just clear the children; they differ only in the
				// state recorded.
				case STATE_LOAD_SUCCESS:
					setStateHide();
					break;
				case STATE_PLAY_COMPLETE:
					// Empty button text with the big play drawable as background, so the button
					// shows only the image.
					setStatePlayComplete(
							"",
							getContext().getResources().getDrawable(R.drawable.vedio_play_big));
					break;
				// Subscribed and unsubscribed share the not-started message and differ in button
				// label and background.
				case STATE_SUBSCRIBE_YES:
					setStateLoadFail(getContext()
									.getString(R.string.click_cancel_subscribe),
							getContext().getString(R.string.live_not_start),
							R.drawable.bg_subscription_success_normal);
					break;
				case STATE_SUBSCRIBE_NO:
				// STATE_NO_START falls through and looks exactly like the unsubscribed state.
				case STATE_NO_START:
					setStateLoadFail(getContext()
									.getString(R.string.click_subscribe), getContext()
									.getString(R.string.live_not_start),
							R.drawable.btn_blue_selector);
					break;
				case STATE_PLAY_ERROR:
					// Drawn the same as STATE_LOAD_FAIL.
					setStateLoadFail(getContext().getString(R.string.click_retry),getContext().getString(R.string.live_network_error),R.drawable.btn_blue_selector);
					break;
				case STATE_HIDE:
					setStateHide();
					break;
				case STATE_PLAY_PAUSE:
					setStateLoadFail(getContext().getString(R.string.click_load_live),getContext().getString(R.string.live_pause),R.drawable.btn_blue_selector);
					break;
				case STATE_TRANSCODING:
					// Uses the text-only layout, with no button or progress bar.
					setStateTranscoding(getContext().getString(R.string.live_over));
					break;
				default:
					break;
			}
			// Also stored for unknown values that hit default and leave the screen unchanged, e.g.
			// 99 is recorded while the old layout stays.
			mCurrentState = state;
		}
	}

	/**
	 * Shows any text in the text-only layout without touching mCurrentState, so getVideoState
	 * keeps reporting the prior state and a later setCurrentState with that prior state is
	 * ignored.
	 */
	public void setTextState(String text){
		setStateTranscoding(text);
	}
	
	/**
	 * Sets mCurrentState directly and always redraws, using the given time as the message instead
	 * of the not-started string.
	 */
	public void setStateNoStart(boolean isSubscribe, String time) {
		if (isSubscribe) {
			mCurrentState = STATE_SUBSCRIBE_YES;
			setStateLoadFail(
					getContext().getString(R.string.click_cancel_subscribe),
					time, R.drawable.bg_subscription_success_normal);
		} else {
			mCurrentState = STATE_SUBSCRIBE_NO;
			setStateLoadFail(getContext().getString(R.string.click_subscribe),
					time, R.drawable.btn_blue_selector);
		}
	}

	/**加载中*/
	private void setStateLoading(String textStr) {
		if (mProgressBarViewHolder == null) {
			mProgressBarViewHolder = new ProgressBarViewHolder(inflate(getContext(), R.layout.video_state_view_loading_text, null));
		}
		// Null or empty text is normalised to an empty string.
		mProgressBarViewHolder.textView.setText(TextUtils.isEmpty(textStr)?"":textStr);
		// mTextSize is applied in sp each time a state is drawn.
		mProgressBarViewHolder.textView.setTextSize(TypedValue.COMPLEX_UNIT_SP,mTextSize);
		// Detaching first keeps one layout as the only child and frees a reused root, since
		// addView rejects a view that already has a parent.
		removeAllViews();
		addView(mProgressBarViewHolder.rootView, new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT));
	}
	
	/**加载失败*/
	private void setStateLoadFail(String buttonStr, String textStr,int defaultDrawableId) {
		if (mButtonTextViewHolder == null) {
			mButtonTextViewHolder = new ButtonTextViewHolder(View.inflate(getContext(), R.layout.video_state_view_button_text, null));
		}
		mButtonTextViewHolder.textView.setText(TextUtils.isEmpty(textStr)?"":textStr);
		mButtonTextViewHolder.textView.setTextSize(TypedValue.COMPLEX_UNIT_SP,mTextSize);
		mButtonTextViewHolder.button.setText(TextUtils.isEmpty(buttonStr)?"":buttonStr);
		// Reattached on every draw so the button uses the listener current at this moment.
		mButtonTextViewHolder.button.setOnClickListener(mOnClickListener);
		mButtonTextViewHolder.button.setBackgroundResource(defaultDrawableId);
		removeAllViews();
		addView(mButtonTextViewHolder.rootView, new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT));
	}
	
	/**缓冲中*/
	private void setStateBuffering(String textStr) {
		// Same holder and steps as setStateLoading; only the text passed in differs.
		if (mProgressBarViewHolder == null) {
			mProgressBarViewHolder = new ProgressBarViewHolder(inflate(getContext(), R.layout.video_state_view_loading_text, null));
		}
		mProgressBarViewHolder.textView.setText(TextUtils.isEmpty(textStr)?"":textStr);
		mProgressBarViewHolder.textView.setTextSize(TypedValue.COMPLEX_UNIT_SP,mTextSize);
		removeAllViews();
		addView(mProgressBarViewHolder.rootView, new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT));
	}
	
	/**显示文字*/
	private void setStateTranscoding(String textStr) {
		if (mTextViewHolder == null) {
			mTextViewHolder = new TextViewHolder(inflate(getContext(), R.layout.video_state_view_text, null));
		}
		mTextViewHolder.textView.setText(TextUtils.isEmpty(textStr)?"":textStr);
		mTextViewHolder.textView.setTextSize(TypedValue.COMPLEX_UNIT_SP,mTextSize);
		removeAllViews();
		addView(mTextViewHolder.rootView, new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT));
	}
	
	/**播放完成*/
	private void setStatePlayComplete(String buttonStr, Drawable drawable) {
		if (mButtonViewHolder == null) {
			mButtonViewHolder = new ButtonViewHolder(inflate(getContext(), R.layout.video_state_view_button, null));
		}
		mButtonViewHolder.button.setText(TextUtils.isEmpty(buttonStr)?"":buttonStr);
		mButtonViewHolder.button.setTextSize(TypedValue.COMPLEX_UNIT_SP,mTextSize);
		// The drawable replaces the button's whole background rather than a resource id as in
		// setStateLoadFail.
		mButtonViewHolder.button.setBackground(drawable);
		mButtonViewHolder.button.setOnClickListener(mOnClickListener);
		removeAllViews();
		addView(mButtonViewHolder.rootView, new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT));
	}
	
	/**隐藏*/
	private void setStateHide() {
		// Clears the overlay; holders stay cached for later states.
		removeAllViews();
	}
	
	/**
	 * 当前播放器状态
	 */
	public int getVideoState() {
		return mCurrentState;
	}
	
	class BaseViewHolder {
		/**
		 * The inflated layout root that the state setters add to this view.
		 */
		View rootView;
	}
	/**
	 * Default text size of 17 sp.
	 */
	private int mTextSize=17;
	/**
	 * 设置显示的字体大小
	 */
	public void setTextSize(int textSize){
		// Affects only the next state drawn; text already on screen keeps its size.
		mTextSize=textSize;
	}
}
