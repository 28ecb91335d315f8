/*
 * Wraps a PopupWindow that previews an animated image from a file path. The constructor inflates
 * the preview layout and measures it with no size limit, then fixes the window to that measured
 * size. getWidth and getHeight expose that size so callers can work out a position before showing.
 * Dismissing forwards the event to an optional listener.
 */
package com.calbedor.plugin.live.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

import com.calbedor.plugin.live.R;

public class ExpressionPopupWindow {
    private PictureView mGifImageView;
    private PopupWindow mPopupWindow;
    private ExpressionPopupWindow.OnDismissListener onDismissListener = null;
    private int width;
    private int height;

    public interface OnDismissListener{
        void onDismiss();
    }
    public interface OnMenuItemClickListener{
        void onItemClick(int position);
    }

    public ExpressionPopupWindow(Context context) {
        View contentView = ((LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.layout_expression_preview, null);
        mGifImageView = (PictureView) contentView.findViewById(R.id.gifimg_expression_preview);
        createPopupWindow(contentView);
    }

    @SuppressWarnings("deprecation")
    private void createPopupWindow(View contentView) {
        // The measured size becomes the window size, so the preview does not adapt to its image
        // after it is created.
        contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        width = contentView.getMeasuredWidth();
        height = contentView.getMeasuredHeight();
        mPopupWindow = new PopupWindow();
        mPopupWindow.setContentView(contentView);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setTouchable(true);
        mPopupWindow.setFocusable(false);
        mPopupWindow.setWidth(width);
        mPopupWindow.setHeight(height);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Forwards every dismissal, by either dismiss() or an outside touch, to the listener set
        // through setOnDismissListener, if any.
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                if (onDismissListener != null) {
                    onDismissListener.onDismiss();
                }
            }
        });

    }

    /**
     * 设置内容区域显示
     */
    public void setImageRes(Context context,String path) {
        if(mGifImageView != null){
            // A null or empty path leaves the current image in place.
            if(!TextUtils.isEmpty(path)){
                mGifImageView.setImageGifUrl("file://"+path,true);
            }
        }
    }

    /**
     * 判断pop窗口是否显示
     */
    public boolean isShowing() {
        return mPopupWindow != null && mPopupWindow.isShowing();
    }

    /**
     * 取消弹出窗口
     */
    public void dismiss() {
        // Does nothing when the window is already hidden.
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /**
     * Not anchored below the view: the window is placed at TOP gravity in the view's window,
     * offset by xoff and yoff.
     */
    public void showAsDropDown(View view, int xoff, int yoff) {
        if (mPopupWindow != null) {
            mPopupWindow.showAtLocation(view, Gravity.TOP, xoff, yoff);
        }
    }

    public void showAtLocation(View view, int xoff, int yoff) {
        if (mPopupWindow != null) {
            // With START and TOP gravity the offsets count from the window's top-left, which suits
            // the screen coordinates from calculatePopWindowPos.
            mPopupWindow.showAtLocation(view, Gravity.START | Gravity.TOP, xoff, yoff);
        }
    }


    public void setOnDismissListener(ExpressionPopupWindow.OnDismissListener onDismissListener) {
        this.onDismissListener = onDismissListener;
    }

    /**
     * 生成ExpressionPopupWindow对象
     */
    public static ExpressionPopupWindow makePopupWindow(Context context) {
        return new ExpressionPopupWindow(context);
    }
}
