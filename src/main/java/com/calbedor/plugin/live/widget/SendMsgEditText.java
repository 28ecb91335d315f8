/*
 * Message input whose length cap depends on its use: 30 characters for chat or bullet messages,
 * 500 for comments, switched by reset. Keys seen before the input method are offered to a listener
 * first.
 */
package com.calbedor.plugin.live.widget;

import android.content.Context;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

/**
 * 发送消息(弹幕/评论)的输入框
 * 限制输入字数，并把输入法之前的按键(如返回键)交给 OnEditKeyPreImeListener 处理。
 */
public class SendMsgEditText extends EditText {

    /** 弹幕/聊天消息的最大字数 */
    private static final int MAX_LENGTH_MESSAGE = 30;
    /** 评论的最大字数 */
    private static final int MAX_LENGTH_COMMENT = 500;

    private int mMaxLength = MAX_LENGTH_MESSAGE;
    private OnEditKeyPreImeListener mOnEditKeyPreImeListener;

    public SendMsgEditText(Context context) {
        this(context, null);
    }

    public SendMsgEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Starts in message mode, so the 30-character cap holds before any reset call.
        reset(true);
    }

    /**
     * 重置输入框：清空内容，并按类型设置最大字数
     *
     * @param isMessage true 弹幕/聊天消息；false 评论
     */
    public void reset(boolean isMessage) {
        mMaxLength = isMessage ? MAX_LENGTH_MESSAGE : MAX_LENGTH_COMMENT;
        // Replaces the whole filter array with one length filter, which blocks longer input as it
        // is typed or pasted.
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(mMaxLength)});
        setText("");
    }

    /**
     * 还可以输入的字数
     */
    public int getRemainCount(String text) {
        int length = text != null ? text.length() : 0;
        // Clamped at zero: 12 characters in message mode leave 18, and text longer than the cap
        // gives 0.
        return Math.max(0, mMaxLength - length);
    }

    public void setOnEditKeyPreImeListener(OnEditKeyPreImeListener listener) {
        mOnEditKeyPreImeListener = listener;
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // A listener returning true consumes the key, such as back, before the input method or the
        // view handles it.
        if (mOnEditKeyPreImeListener != null && mOnEditKeyPreImeListener.onKeyPreIme(keyCode, event)) {
            return true;
        }
        return super.onKeyPreIme(keyCode, event);
    }

    public interface OnEditKeyPreImeListener {
        boolean onKeyPreIme(int keyCode, KeyEvent event);
    }
}
