/*
 * Overlay comment panel that slides its inner layout up from the bottom over a dimmed backdrop. It
 * lets the user type a message of at most 20 counted units, where a matched emoji of two chars
 * counts as one. show() restores a cached draft, updates the remaining-count label and animates
 * in, then focuses the field and opens the keyboard. dismiss() hides the keyboard, hands the
 * unsent draft to the listener and animates out, clearing the field once the animation ends. Send,
 * cancel, show and dismiss events all reach the host through OnCommentViewListener.
 */
package com.calbedor.plugin.live.widget;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.calbedor.commonlib.view.alert.AHCustomToast;
import com.calbedor.plugin.live.R;
import com.calbedor.plugin.live.util.Utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LiveCommentView extends SizeNotifierFrameLayout implements View.OnClickListener{
    
    private OnCommentViewListener commentViewListener;
    private View commentView;
    private View mCancelBtn, mSmileBtn,mSendBtn;
    private EditText mMsgEdit;
    private TextView mEditTextNum;
    /**
     * The limit is compared against getInputLength, not the raw String length, so one two-char
     * emoji uses one unit.
     */
    final int EDIT_WORDS_COUNT = 20;
    /**
     * Set true in show and false in dismiss before the slide-out finishes, so isShow() reports the
     * target state rather than the animation state.
     */
    private boolean isShow = false;
    private int viewHeight;
    /**
     * Slide distance for playAnim; taken from an unspecified measure before the view is laid out.
     */
    private int duration;

    public LiveCommentView(Context context) {
        this(context, null);
    }

    public LiveCommentView(Context context, AttributeSet attrs){
        this(context, attrs, 0);
    }

    public LiveCommentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
        initListener();
    }

    private void init(Context context){
        LayoutInflater.from(context).inflate(R.layout.layout_live_comment, this, true);
        commentView = findViewById(R.id.comment_layout);
        mCancelBtn = findViewById(R.id.comment_cancel);
        mSendBtn = findViewById(R.id.comment_send);
        mSmileBtn = findViewById(R.id.comment_smile);
        mMsgEdit = (EditText) findViewById(R.id.comment_edit);
        mEditTextNum = (TextView) findViewById(R.id.comment_edit_text_number);
        // measure(0, 0) passes UNSPECIFIED specs, so the panel reports its natural height even
        // before the first layout pass.
        commentView.measure(0, 0);
        viewHeight = commentView.getMeasuredHeight();
        this.setBackgroundColor(getResources().getColor(R.color.black_percent_40));
        setOnClickListener(this);
    }

    /**
     * Puts the cursor after the restored draft and refreshes the counter and send button before
     * the panel becomes visible to the user.
     */
    public void show(String cacheMessge){
        setVisibility(View.VISIBLE);
        mMsgEdit.setText(cacheMessge);
        mMsgEdit.setSelection(mMsgEdit.getText().length());
        setRemainCount();
        isShow = true;
        playAnim(isShow);
        if(commentViewListener != null){
            commentViewListener.onCommentViewShow();
        }
    }
    
    /**
     * Showing animates translationY from viewHeight down to 0; hiding animates from 0 up to
     * viewHeight, over 200 ms in both cases.
     */
    private void playAnim(final boolean isShow){
        int start = isShow ? viewHeight : 0;
        ValueAnimator animator = ValueAnimator.ofInt(start, isShow ? 0 : viewHeight);
        animator.setTarget(commentView);
        animator.setDuration(200).start();
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (int)animation.getAnimatedValue();
                commentView.setTranslationY(value);
            }
        });
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Clearing happens only at the end of the slide-out, after dismiss has already
                // reported the draft to onMessageCancel.
                if(!isShow){
                    setVisibility(View.GONE);
                    mMsgEdit.setText("");
                }else{
                    // Focus and the keyboard are requested only once the panel has finished
                    // sliding in.
                    mMsgEdit.requestFocus();
                    mMsgEdit.requestFocusFromTouch();
                    Utils.showKeyBoard(getContext(), mMsgEdit);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    private void initListener(){
        mSendBtn.setOnClickListener(this);
        mCancelBtn.setOnClickListener(this);
        // Replaces any existing filters on the field with the length filter below.
        InputFilter[] filters = {emojiFilter};
        mMsgEdit.setFilters(filters);
        mMsgEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                setRemainCount();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        mMsgEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returns true for Enter key events, marking them handled. Enter never triggers
                // sending here; sending goes through the send button only.
                return event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER;
            }
        });
    }
    /**
     * Caps the field at EDIT_WORDS_COUNT units. If the current text already exceeds the cap, it
     * rejects the input by returning "". If the input would overflow, it keeps only the prefix
     * that fits. Returning null accepts the input unchanged, which is also what happens when an
     * exception occurs. Example: with 18 units already typed, pasting "abc" gives 21, which is
     * over 20. getSubIndex("abc", 2) returns 2, so "ab" is inserted.
     */
    InputFilter emojiFilter = new InputFilter() {

		@Override
		public CharSequence filter(CharSequence source, int start, int end,
				Spanned dest, int dstart, int dend) {
			int inputLength = getInputLength(mMsgEdit.getText().toString());
			if (inputLength > EDIT_WORDS_COUNT) {
				return "";
			}
			if (!TextUtils.isEmpty(source)) {
				try {
					int willInputLength = getInputLength(source.toString());
					if ((inputLength + willInputLength) > EDIT_WORDS_COUNT) {
						CharSequence temp = source.subSequence(0,
								getSubIndex(source.toString(),
										EDIT_WORDS_COUNT - inputLength));
						return temp.toString().trim();
					}
				} catch (Exception e) {
				}
			}
			return null;
		}

    };

    /**
     * The label clamps at 0 and is disabled at 0. The send button is enabled only when the text
     * contains something other than whitespace.
     */
    private void setRemainCount(){
        String text = mMsgEdit.getText().toString();
        int remainCount = EDIT_WORDS_COUNT - getInputLength(text);
        if(remainCount < 0){
            remainCount = 0;
        }
        mEditTextNum.setText("" + remainCount);
        mEditTextNum.setEnabled(remainCount != 0);
        mSendBtn.setEnabled(!TextUtils.isEmpty(text.trim()));
    }

    public void setOnMessageSendListener(OnCommentViewListener sendListener) {
        this.commentViewListener = sendListener;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.comment_send:
                sendMessage();
                break;
            case R.id.comment_cancel:
                dismiss(false,false);
                break;
        }
    }

    /**
     * Empty or whitespace-only input shows a toast and leaves the panel open. Otherwise the
     * trimmed text is sent, and dismiss(false, true) then reports "" as the draft.
     */
    private void sendMessage(){
        String msg = mMsgEdit.getText().toString().trim();
        if (TextUtils.isEmpty(msg)) {
            AHCustomToast.makeTextShow(getContext(),0,getResources().getString(R.string.comment_not_null));
        } else {
            if(commentViewListener != null){
            	commentViewListener.onMessageSend(msg);
            }
            dismiss(false,true);
        }
    }

    /**
     * After a send the draft reported to onMessageCancel is ""; otherwise it is the current text.
     * When getKeyboardHeight() is positive, the slide-out starts after 100 ms.
     * onCommentViewDismiss fires right away, before the animation ends.
     */
    public void dismiss(boolean isAnim, final boolean isSend){
        Utils.hideKeyboard(getContext(), mMsgEdit);
        String msg = isSend ? "" : mMsgEdit.getText().toString();
        if(commentViewListener != null){
        	commentViewListener.onMessageCancel(msg);
        }

        isShow = false;
        if(getKeyboardHeight() > 0){
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    playAnim(isShow);
                }
            },100);
        }else{
            playAnim(isShow);
        }
        if(commentViewListener != null){
            commentViewListener.onCommentViewDismiss();
        }
    }

    public boolean isShow(){
        return isShow;
    }

    /**
     * onMessageCancel receives the unsent draft, which show() accepts back as its cached message.
     */
    public interface OnCommentViewListener {
        public void onMessageSend(String msg);
        public void onMessageCancel(String msg);
        public void onCommentViewShow();
        public void onCommentViewDismiss();
    }
    
    
    /**
     * 处理emoj
     */
    private int getSubIndex(String content, int index) {
		int result = index;
		Pattern p = Pattern
				.compile(
						"[\uD83C\uDC00-\uD83C\uDFFF]|[\uD83D\uDC00-\uD83D\uDFFF]|[\u2600-\u27ff]",
						Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);
		Matcher m = p.matcher(content);
		int emojiLength = 0;
		while (m.find()) {
			String emoji = m.group();
			// Subtracting emojiLength maps the match's char offset back to a unit offset, so later
			// emojis are compared on the same scale as index.
			if (m.start() - emojiLength < index) {
				if (emoji.length() > 1) {
					result = result + emoji.length() - 1;
					emojiLength += emoji.length() - 1;
				}
			}
		}
		return result;
    }
    
    /**
     * 处理emoj
     */
    public int getInputLength(String content) {
		int result = content.length();
		int overflowLength = getEmojiOverflowCount(content);
		result = result - overflowLength;
		return result;
    }

    /**
     * Sums length minus 1 over every regex match; single-char matches add nothing.
     */
    public int getEmojiOverflowCount(String content) {
		int result = 0;
		Pattern p = Pattern
				.compile(
						"[\uD83C\uDC00-\uD83C\uDFFF]|[\uD83D\uDC00-\uD83D\uDFFF]|[\u2600-\u27ff]",
						Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);
		Matcher m = p.matcher(content);
		while (m.find()) {
		    String emoji = m.group();
		    if (emoji.length() > 1) {
		    	result = result + emoji.length() - 1;
		    }
		}
		return result;
    }
}
