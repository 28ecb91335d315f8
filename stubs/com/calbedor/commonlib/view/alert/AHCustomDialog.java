// Stand-in for the host app's commonlib AHCustomDialog: an android.app.Dialog with a title, a message and OK / cancel buttons.
package com.calbedor.commonlib.view.alert;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class AHCustomDialog extends Dialog {

    private TextView mTitleView;
    private TextView mMessageView;
    private Button mCancelBtn;
    private Button mOkBtn;

    public AHCustomDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        int pad = dp(context, 16);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        root.setPadding(pad, pad, pad, pad / 2);

        mTitleView = new TextView(context);
        mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        mTitleView.setTextColor(Color.BLACK);
        mTitleView.setGravity(Gravity.CENTER);
        mTitleView.setVisibility(View.GONE);
        root.addView(mTitleView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        mMessageView = new TextView(context);
        mMessageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        mMessageView.setTextColor(0xFF333333);
        mMessageView.setGravity(Gravity.CENTER);
        mMessageView.setPadding(0, pad / 2, 0, pad);
        root.addView(mMessageView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        mCancelBtn = new Button(context);
        mCancelBtn.setVisibility(View.GONE);
        mOkBtn = new Button(context);
        mOkBtn.setVisibility(View.GONE);
        buttons.addView(mCancelBtn, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(mOkBtn, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        root.addView(buttons, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(root);
    }

    private static int dp(Context context, int dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    private void setDialogTitle(String title) {
        mTitleView.setText(title);
        mTitleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
    }

    public void setMessage(String message) {
        mMessageView.setText(message);
    }

    /**
     * 确定按钮：点击后关闭对话框再回调
     */
    public void setOkBtnOnClickListener(String text, final View.OnClickListener listener) {
        bindButton(mOkBtn, text, listener);
    }

    /**
     * 取消按钮：点击后关闭对话框再回调
     */
    public void setCancelBtnOnClickListener(String text, final View.OnClickListener listener) {
        bindButton(mCancelBtn, text, listener);
    }

    private void bindButton(Button button, String text, final View.OnClickListener listener) {
        button.setText(text);
        button.setVisibility(View.VISIBLE);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    listener.onClick(v);
                }
            }
        });
    }

    public static AHCustomDialog showOKAndCancelDialog(Context context, String title, String message,
                                                       String okText, View.OnClickListener okListener,
                                                       String cancelText, View.OnClickListener cancelListener) {
        AHCustomDialog dialog = new AHCustomDialog(context);
        dialog.setDialogTitle(title);
        dialog.setMessage(message);
        dialog.setOkBtnOnClickListener(okText, okListener);
        dialog.setCancelBtnOnClickListener(cancelText, cancelListener);
        dialog.show();
        return dialog;
    }
}
