/*
 * Full-screen comment input dialog: show(String) restores a draft into the edit box and raises the
 * keyboard, and sending, cancelling, the back key or a tap above the input panel all end in
 * dismiss(boolean). An OnCommentViewListener is told of each stage, and setChatStatus switches on
 * a remaining-character counter that setRemainCount keeps current together with the send button's
 * enabled state.
 */
package com.calbedor.plugin.live.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;
import android.widget.Toast;

import com.calbedor.commonlib.view.alert.AHCustomToast;
import com.calbedor.plugin.live.R;
import com.calbedor.plugin.live.util.Utils;

public class LiveCommentDialog extends Dialog implements View.OnClickListener, SendMsgEditText.OnEditKeyPreImeListener {
    private boolean isChatStatus;
    private OnCommentViewListener commentViewListener;
    private View mContentView;
    private View commentView;

    final int EDIT_WORDS_COUNT = 20;
    private View mSendBtn;
    private SendMsgEditText mMsgEdit;
    private View mCancelBtn;
    private View mSmileBtn;
    private TextView mEditTextNum;
    /**
     * Set when the send button is clicked and cleared only in show(String); while true, taps above
     * the panel no longer dismiss the dialog.
     */
    private boolean isSendClicked;

    public LiveCommentDialog(Context context, OnCommentViewListener commentViewListener) {
        super(context, R.style.comment_dialog);
        mContentView = LayoutInflater.from(context).inflate(R.layout.layout_live_comment, null);
        setContentView(mContentView);

        // 设置window属性
        Window window = getWindow();
        // Width and height are set to MATCH_PARENT so that the inflated root covers the screen and
        // receives the taps that the touch listener checks against the input panel.
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setWindowAnimations(R.style.dialogWindowAnim);
        window.setAttributes(lp);
        setCanceledOnTouchOutside(true);

        init(context);
        initListener();
        // Assigned after the listeners are wired, which works because each handler reads this
        // field when an event fires, not when it is registered.
        this.commentViewListener = commentViewListener;
    }

    public void setChatStatus(boolean chatStatus) {
        isChatStatus = chatStatus;
        // Call after construction; the counter is shown only in chat status, and setRemainCount
        // updates it only then.
        mEditTextNum.setVisibility(isChatStatus ? View.VISIBLE : View.GONE);
    }

    private void init(Context context) {
        commentView = findViewById(R.id.comment_layout);
        mCancelBtn = findViewById(R.id.comment_cancel);
        mSendBtn = findViewById(R.id.comment_send);
        mSmileBtn = findViewById(R.id.comment_smile);
        mMsgEdit = findViewById(R.id.comment_edit);
        mEditTextNum = findViewById(R.id.comment_edit_text_number);

        commentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        // A click on the root view falls into onClick's default branch and does nothing; closing
        // on outside taps is left to the touch listener.
        mContentView.setOnClickListener(this);
    }

    public void show(String cacheMessge) {
        // The draft is restored with the cursor at its end, and setRemainCount runs at once so the
        // counter and the send button match the restored text before the dialog appears.
        mMsgEdit.reset(isChatStatus);
        mMsgEdit.setText(cacheMessge);
        mMsgEdit.setSelection(mMsgEdit.getText().length());
        setRemainCount();
        isSendClicked = false;
        if (commentViewListener != null) {
            commentViewListener.onCommentViewShow();
        }
        show();
        // new Handler() binds to the calling thread's Looper, so show(String) must run on such a
        // thread; focus and the keyboard request are made 300 ms after show() rather than inline.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mMsgEdit.requestFocus();
                mMsgEdit.requestFocusFromTouch();
                Utils.showKeyBoard(getContext(), mMsgEdit);
            }
        }, 300);
    }

    private void initListener() {
        mSendBtn.setOnClickListener(this);
        mCancelBtn.setOnClickListener(this);

        mMsgEdit.setOnEditKeyPreImeListener(this);
        mMsgEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                setRemainCount();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        mMsgEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // 点击软键盘发送按钮时，调用发送方法
                if (actionId == EditorInfo.IME_ACTION_SEND || actionId == EditorInfo.IME_ACTION_DONE) {
                    sendMessage();
                    handled = true;
                }
                return handled;
            }
        });

        mContentView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean isHandle = false;
                // Only a finger release counts. The y within the root view is compared with the
                // panel's top on screen; for example, a release at y 200 with the panel top at 900
                // dismisses the dialog and keeps the draft.
                if (!isSendClicked && event.getAction() == MotionEvent.ACTION_UP) {
                    int y = (int) event.getY();
                    int[] location = new int[2];
                    commentView.getLocationOnScreen(location);
                    if (y < location[1]) {
                        dismiss(false);
                        isHandle = true;
                    }
                }
                return isHandle;
            }
        });
    }

    /**
     * Runs on every text change as well as on show. The send button is enabled only when the
     * trimmed text is non-empty, so "   " leaves it disabled, and the counter is greyed out when
     * getRemainCount reports 0.
     */
    private void setRemainCount() {
        // 获取用户输入内容
        String content = mMsgEdit.getText().toString();
        if (isChatStatus) {
            int remainCount = mMsgEdit.getRemainCount(content);
            // 设置显示字数
            mEditTextNum.setText(remainCount + "");
            mEditTextNum.setEnabled(remainCount != 0);
        }
        mSendBtn.setEnabled(!TextUtils.isEmpty(content.trim()));
    }

    public void setOnMessageSendListener(OnCommentViewListener sendListener) {
        this.commentViewListener = sendListener;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.comment_cancel:
                dismiss(false);
                break;

            case R.id.comment_send:
                // Set before sending; if the text is empty, the dialog stays open and this flag
                // remains true until the next show(String).
                isSendClicked = true;
                sendMessage();
                break;
            default:
                break;
        }
    }

    private void sendMessage() {
        // The trimmed text is checked and passed on. Empty text shows a toast and leaves the
        // dialog open; otherwise the listener gets the message and the chat flag, and the dialog
        // closes as a send, which keeps no draft.
        String msg = mMsgEdit.getText().toString().trim();
        if (TextUtils.isEmpty(msg)) {
            AHCustomToast.makeTextShow(getContext(), Toast.LENGTH_SHORT, getContext().getResources().getString(R.string.comment_not_null));
        } else {
            if (commentViewListener != null) {
                commentViewListener.onMessageSend(msg, isChatStatus);
            }
            dismiss(true);
        }
    }

    /**
     * The draft is read before the edit box is cleared, and after a send it is "". onMessageCancel
     * is called in both cases, followed by onCommentViewDismiss, so the host always gets a cache
     * value to store.
     */
    public void dismiss(boolean isSend) {
        Utils.hideKeyboard(getContext(), mMsgEdit);
        String cacheText = "";
        if (!isSend) {
            cacheText = mMsgEdit.getText().toString();
        }
        if (commentViewListener != null) {
            commentViewListener.onMessageCancel(cacheText);
        }
        if (commentViewListener != null) {
            commentViewListener.onCommentViewDismiss();
        }
        mMsgEdit.setText("");
        dismiss();
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        boolean isHandle = false;
        // A back key release dismisses the dialog as a cancel, which keeps the draft; the key-down
        // event is not handled and passes on.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            dismiss(false);
            isHandle = true;
        }
        return isHandle;
    }


    /**
     * Call order seen by a host: onCommentViewShow before the dialog is shown, and on close
     * onMessageSend (only for a send), then onMessageCancel, then onCommentViewDismiss.
     */
    public interface OnCommentViewListener {

        void onMessageSend(String msg, boolean isChatStatus);

        void onMessageCancel(String cacheMessage);

        void onCommentViewShow();

        void onCommentViewDismiss();
    }
}
