/*
 * Dialog in a fixed style that inflates a layout with a title, a message, a content area and three
 * buttons, and sizes its window to 65% of the screen's short side. The setters look up views in
 * this dialog's own layout, skip any view the layout lacks, and return the dialog so calls can be
 * chained. createDialog fills in the title, the message and three button labels; each button
 * passes its index and label to the listener and then closes the dialog.
 */
package com.calbedor.plugin.live.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calbedor.commonlib.tools.ScreenUtils;
import com.calbedor.plugin.live.R;

public class CustomDialogOPPO extends Dialog {

    /**
     * Kept for inflating the layout and reading screen size in init.
     */
    Context context;
    /**
     * Held per instance, so setters on a dialog act on that dialog's own layout.
     */
    View mainView;
    View.OnClickListener okBtnClickListener, cancelBtnClickListener;

    public CustomDialogOPPO(Context context) {
        super(context, R.style.custom_dialog_oppo);
        this.context = context;
        init();
    }

    public CustomDialogOPPO(Context context, int theme) {
        super(context, R.style.custom_dialog_oppo);
        this.context = context;
        init();
    }

    private void init() {
        mainView = LayoutInflater.from(context).inflate(
                R.layout.layout_custom_dialog_oppo, null);

        setContentView(mainView);

        Window dialogWindow = this.getWindow();
        // Width is based on the shorter side, so it is the same in both orientations; for example,
        // a 1080 x 1920 portrait screen gives 1080 * 0.65 = 702 px.
        int shortSide = ScreenUtils.isPortrait(context) ? ScreenUtils.getScreenWidth(context) : ScreenUtils.getScreenHeight(context);
        android.view.WindowManager.LayoutParams lp = dialogWindow
                .getAttributes();
        lp.width = (int) (shortSide * 0.65f); // 宽度
        lp.height = android.view.WindowManager.LayoutParams.WRAP_CONTENT; // 高度
        dialogWindow.setAttributes(lp);
        setCanceledOnTouchOutside(false);
    }

    /**
     * Replaces anything already in content_layout with the given view; a null view or a missing
     * layout leaves it unchanged.
     */
    public CustomDialogOPPO setMessageContentView(View view) {
        LinearLayout mContentLayout = (LinearLayout) mainView
                .findViewById(R.id.content_layout);
        if (mContentLayout != null && view != null) {
            mContentLayout.removeAllViews();
            mContentLayout.addView(view);
        }
        return this;
    }

    /**
     * Setting a title also makes the title view visible.
     */
    public CustomDialogOPPO setTitle(String title) {
        TextView mTitle = (TextView) mainView.findViewById(R.id.title);
        if (mTitle != null) {
            mTitle.setText(title);
            mTitle.setVisibility(View.VISIBLE);
        }
        return this;
    }

    public CustomDialogOPPO setMessage(String message) {
        TextView mMessage = (TextView) mainView.findViewById(R.id.message);
        if (mMessage != null) {
            mMessage.setText(message);
        }
        return this;
    }

    /**
     * Applies one gravity to the title, the message and the content container.
     */
    public CustomDialogOPPO setGravity(int gravity) {
        TextView mTitle = (TextView) mainView.findViewById(R.id.title);
        if (mTitle != null) {
            mTitle.setGravity(gravity);
        }

        TextView mMessage = (TextView) mainView.findViewById(R.id.message);
        if (mMessage != null) {
            mMessage.setGravity(gravity);
        }

        LinearLayout mContentLayout = (LinearLayout) mainView
                .findViewById(R.id.content_layout);
        if (mContentLayout != null) {
            mContentLayout.setGravity(gravity);
        }

        return this;
    }

    /**
     * menu must hold at least three labels, with indexes 0, 1 and 2 for the left, center and right
     * buttons, and listener must not be null. Each click calls the listener before dismissing, so
     * the listener runs while the dialog is still open.
     */
    private void setOnButtonMenuClickListener(final String[] menu, final OnButtonMenuClickListener listener) {
        TextView lefbtn = (TextView) mainView.findViewById(R.id.leftBtn);
        TextView centerBtn = (TextView) mainView.findViewById(R.id.centerBtn);
        TextView rightBtn = (TextView) mainView.findViewById(R.id.rightBtn);

        lefbtn.setText(menu[0]);
        lefbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClickMenuItem(0, menu[0]);
                dismiss();
            }
        });

        centerBtn.setText(menu[1]);
        centerBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClickMenuItem(1, menu[1]);
                dismiss();
            }
        });

        rightBtn.setText(menu[2]);
        rightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClickMenuItem(2, menu[2]);
                dismiss();
            }
        });
    }

    /**
     * Sets no content view and does not show the dialog; the caller must call show().
     */
    public static CustomDialogOPPO createDialog(Context context, String title, String message, String[] menu, OnButtonMenuClickListener listener) {
        CustomDialogOPPO customDialog = new CustomDialogOPPO(context);
        customDialog.setTitle(title);
        customDialog.setMessage(message);
        customDialog.setOnButtonMenuClickListener(menu, listener);
        return customDialog;
    }


    public interface OnButtonMenuClickListener {
        public void onClickMenuItem(int index, String text);
    }
}
