/*
 * A bottom-anchored input panel for comments and danmaku, laid over a touch area that dismisses
 * it. init() inflates the layout, adds it aligned to the parent bottom with the panel and touch
 * area hidden, and wires the keyboard, touch and button listeners. show() prepares the edit text
 * for the current type, fills in cached text, opens the keyboard and animates both areas in.
 * hide() clears the text, reports the unsent text (or an empty string after a send) to the
 * listener, animates both areas out and closes the keyboard. show() reads the type set through
 * setCurrentCommentType, so the type in force when show() is called decides the edit mode. The
 * running flag is shared between the animation callbacks and the keyboard listener.
 */
package com.calbedor.plugin.live.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.EditorInfo;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calbedor.commonlib.view.alert.AHCustomToast;
import com.calbedor.plugin.live.R;
import com.calbedor.plugin.live.listener.KeyboardChangeListener;
import com.calbedor.plugin.live.util.InputMethodUtil;

/**
 * 直播底部评论view
 */
public class AHCommentView extends RelativeLayout implements View.OnClickListener {

    /**
     * Types 1, 6 and 7 form the counted group: show(), setRemainCount and setCurrentCommentType
     * all test for exactly these three.
     */
    public static final int TYPE_LIVE_DANMAKU = 1;          // 直播 弹幕[点播 弹幕]
    public static final int TYPE_REPLAY_COMMENT = 2;        // 点播 评论
    public static final int TYPE_REPLY_COMMENT = 3;         // 点播 回复
    public static final int TYPE_REPLAY_DANMAKU = 4;        // 点播 弹幕
    public static final int TYPE_PREVIEW_DANMAKU = 6;       // 预览页 弹幕
    public static final int TYPE_REPLY_LIVE_COMMENT = 7;    // 直播 评论

    private SendMsgEditText mMsgEdit;
    private TextView mEditTextNum;
    private KeyboardChangeListener mKeyboardChangeListener;
    private View mCommentLayout;
    private View mTouchView;
    private View mRootLayout;
    private View mSendBtn;
    private View mCancelBtn;
    private View mSmileBtn;
    private int mCurrentCommentType;
    private OnCommentViewListener mCommentViewListener;
    /**
     * Set by the send button click and cleared by show(). While it is true, taps on the touch area
     * do not hide the panel.
     */
    private boolean isSendClicked;  // 是否是点击发送消除键盘 触发背景隐藏
    /**
     * True from the start to the end of either panel animation. Keyboard events arriving during
     * this time are ignored.
     */
    private boolean running;    // 弹层动画是否正在执行 （触发键盘用，防止过快触发后处于不同动画效果）

    public AHCommentView(Context context) {
        super(context);
        init();
    }

    public AHCommentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AHCommentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Inflated with no parent and then added with explicit LayoutParams, so the
        // ALIGN_PARENT_BOTTOM rule is the one that applies.
        mRootLayout = View.inflate(getContext(), R.layout.layout_live_comment, null);
        mCommentLayout = mRootLayout.findViewById(R.id.comment_layout);
        // Starts hidden; isShow() and the keyboard listener both use this visibility as the
        // panel's open state.
        mCommentLayout.setVisibility(INVISIBLE);
        mTouchView = mRootLayout.findViewById(R.id.touch_view);
        mTouchView.setVisibility(INVISIBLE);

        mCancelBtn = mRootLayout.findViewById(R.id.comment_cancel);
        mSendBtn = mRootLayout.findViewById(R.id.comment_send);
        mSmileBtn = mRootLayout.findViewById(R.id.comment_smile);
        mMsgEdit = (SendMsgEditText) mRootLayout.findViewById(R.id.comment_edit);
        mEditTextNum = (TextView) mRootLayout.findViewById(R.id.comment_edit_text_number);

        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        addView(mRootLayout, lp);

        // 键盘状态监听
        mKeyboardChangeListener = new KeyboardChangeListener(this);
        mKeyboardChangeListener.setKeyBoardListener(new KeyboardChangeListener.KeyBoardListener() {
            @Override
            public void onKeyboardChange(boolean isShow, int keyboardHeight) {
                // A keyboard-shown event does nothing in either case. Only a keyboard hide while
                // the panel is visible and not animating leads on to hide(false).
                if (isShow) {
                    //软键盘弹出
                    if (mCommentLayout.getVisibility() != VISIBLE || running) {
                        return;
                    }
                } else {
                    //软键盘隐藏
                    if (mCommentLayout.getVisibility() != VISIBLE || running) {
                        return;
                    }
                    // A keyboard dismissed by the user counts as a cancel, so the typed text is
                    // reported to the listener for caching.
                    hide(false);
                }
            }
        });

        // 触摸区域 弹层隐藏
        mTouchView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                //如果不是点击发送消除的键盘 则隐藏背景
                if (!isSendClicked) {
                    // Tapping outside the panel also counts as a cancel and reports the typed
                    // text.
                    hide(false);
                }
            }
        });
        initListener();
    }

    private void initListener() {
        mSendBtn.setOnClickListener(this);
        mCancelBtn.setOnClickListener(this);
        mMsgEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Runs on every edit so the counter and the send button's enabled state follow the
                // text.
                setRemainCount();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        mMsgEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // Both SEND and DONE send the message, and returning true consumes the action.
                // Other actions fall through to the default handling.
                if (actionId == EditorInfo.IME_ACTION_SEND || actionId == EditorInfo.IME_ACTION_DONE) {
                    sendMessage(); //发送输入值
                    handled = true;
                }
                return handled;
            }
        });
    }

    /**
     * 隐藏弹层
     */
    public void hide(boolean sendComment) {
        // The text must be captured before the next line clears it. After a send, an empty string
        // is reported so the caller does not cache text that was already sent.
        String currentText = sendComment ? "" : mMsgEdit.getText().toString();
        mMsgEdit.setText("");
        if (mCommentViewListener != null) {
            // Reported content is trimmed, so text made only of spaces arrives as an empty string.
            mCommentViewListener.onCommentViewDismiss(mCurrentCommentType, currentText.trim());
        }
        hideCommentView();
        hideTouchView();
        InputMethodUtil.hideSoftInput(this.getContext(), mMsgEdit);
    }

    // 隐藏背景
    private void hideTouchView() {
        mTouchView.setVisibility(INVISIBLE);
        AlphaAnimation alphaOut = new AlphaAnimation(1, 0);
        // Fades out over 300 ms while showing uses 400 ms. The view is marked INVISIBLE before the
        // animation is attached.
        alphaOut.setDuration(300);
        mTouchView.setAnimation(alphaOut);
    }

    private void hideCommentView() {
        mCommentLayout.setVisibility(INVISIBLE);
        // Moves on Y from 0 to one full own height, so the panel slides down out of place while
        // fading out.
        TranslateAnimation translate = new TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 0,
                TranslateAnimation.RELATIVE_TO_SELF, 1);
        AlphaAnimation alpha = new AlphaAnimation(1, 0);
        AnimationSet animationSet = new AnimationSet(true);
        animationSet.addAnimation(translate);
        animationSet.addAnimation(alpha);
        animationSet.setDuration(300);
        animationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                running = true;
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                running = false;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        mCommentLayout.setAnimation(animationSet);
    }

    /**
     * 显示弹层
     */
    public void show(String cacheContent) {
        isSendClicked = false;
        // Passes true for the counted types 1, 6 and 7 and false for every other type.
        mMsgEdit.reset(mCurrentCommentType == TYPE_LIVE_DANMAKU || mCurrentCommentType == TYPE_PREVIEW_DANMAKU || mCurrentCommentType == TYPE_REPLY_LIVE_COMMENT);
        mMsgEdit.requestFocus();
        mMsgEdit.setText(cacheContent);
        // Places the cursor after the pre-filled text so typing continues at the end.
        mMsgEdit.setSelection(mMsgEdit.getText().length());
        // Brings the counter and send button in line with the pre-filled text right away.
        setRemainCount();
        if (mCommentViewListener != null) {
            mCommentViewListener.onCommentViewShow(mCurrentCommentType, cacheContent);
        }
        InputMethodUtil.toggleSoftInput(this.getContext());
        showCommentView();
        showTouchView();
    }

    // 显示评论区域
    private void showCommentView() {
        mCommentLayout.setVisibility(VISIBLE);
        // Moves on Y from one own height below down to 0, so the panel slides up into place while
        // fading in over 400 ms.
        TranslateAnimation translate = new TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 1,
                TranslateAnimation.RELATIVE_TO_SELF, 0);
        AlphaAnimation alpha = new AlphaAnimation(0, 1);
        AnimationSet animationSet = new AnimationSet(true);
        animationSet.addAnimation(translate);
        animationSet.addAnimation(alpha);
        animationSet.setDuration(400);
        animationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                running = true;
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                running = false;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        mCommentLayout.setAnimation(animationSet);
    }

    // 显示背景
    private void showTouchView() {
        mTouchView.setVisibility(VISIBLE);
        AlphaAnimation alphaIn = new AlphaAnimation(0, 1);
        alphaIn.setDuration(400);
        mTouchView.setAnimation(alphaIn);
    }

    // 设置剩余弹幕个数
    private void setRemainCount() {
        String currentText = mMsgEdit.getText().toString();
        if (mCurrentCommentType == TYPE_LIVE_DANMAKU || mCurrentCommentType == TYPE_PREVIEW_DANMAKU || mCurrentCommentType == TYPE_REPLY_LIVE_COMMENT) {
            // Only the counted types update the counter. It shows the remaining number and is
            // disabled when that number reaches 0.
            int remainCount = mMsgEdit.getRemainCount(currentText);
            mEditTextNum.setText(""+remainCount);
            mEditTextNum.setEnabled(remainCount != 0);
        }
        // Send is enabled only for text that is not blank after trimming; for example, "  " leaves
        // it disabled.
        mSendBtn.setEnabled(!TextUtils.isEmpty(currentText.trim()));
    }

    public void setCurrentCommentType(int currentCommentType) {
        this.mCurrentCommentType = currentCommentType;
        // Types outside the counted group use GONE, so the counter takes no space in the layout.
        mEditTextNum.setVisibility(mCurrentCommentType == TYPE_LIVE_DANMAKU || mCurrentCommentType == TYPE_PREVIEW_DANMAKU || mCurrentCommentType == TYPE_REPLY_LIVE_COMMENT ? VISIBLE : GONE);
    }

    public void setEditTextHint(String editTextHint) {
        mMsgEdit.setHint(editTextHint);
    }

    public boolean isShow() {
        // Visibility changes as soon as show or hide starts, so this returns true or false without
        // waiting for the animations to finish.
        return mCommentLayout.getVisibility() == VISIBLE;
    }

    private void sendMessage() {
        String content = mMsgEdit.getText().toString().trim();
        // Blank input shows a toast and returns early, leaving the panel open and the listener not
        // called.
        if (TextUtils.isEmpty(content)) {
            AHCustomToast.makeTextShow(getContext(), 0, getContext().getResources().getString(R.string.comment_not_null));
            return;
        }
        if (mCommentViewListener != null) {
            mCommentViewListener.onSendComment(mCurrentCommentType, content);
        }
        // hide(true) makes the dismiss callback report an empty string instead of the text just
        // sent.
        hide(true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.comment_cancel:
                hide(false);
                break;
            case R.id.comment_send:
                // The flag is raised before sending so that a touch-area tap arriving while the
                // keyboard closes does not run a second hide.
                isSendClicked = true;
                sendMessage();
                break;
        }
    }

    public void setCommentViewListener(OnCommentViewListener commentViewListener) {
        this.mCommentViewListener = commentViewListener;
    }

    /**
     * Every callback receives the type current at that moment. The dismiss callback gets the
     * trimmed unsent text, or an empty string after a send.
     */
    public interface OnCommentViewListener {
        /**
         * 评论弹层显示
         *
         * @param commentType      1-直播弹幕或视频点播弹幕、2-视频点播评论、3-视频点播回复、4-视频点播弹幕
         * @param replyUserContent 弹层显示时填入的缓存内容
         */
        void onCommentViewShow(int commentType, String replyUserContent);

        /**
         * 评论弹层消失
         *
         * @param commentType 1-直播弹幕或视频点播弹幕、2-视频点播评论、3-视频点播回复、4-视频点播弹幕
         * @param content     已输入的内容
         */
        void onCommentViewDismiss(int commentType, String content);

        /**
         * 发送评论缓存消息
         *
         * @param commentType 1-直播弹幕、2-视频点播评论、3-视频点播回复、4-视频点播弹幕
         * @param content     评论数据
         */
        void onSendComment(int commentType, String content);
    }
}
