/*
 * Wraps a PopupWindow holding the long-press menu of a chat message. The constructor inflates the
 * layout, wires each item to report its index to the item listener and then close the menu, and
 * measures the content once so callers can place it before showing it with showAsDropDown. Every
 * close, whether by an item or otherwise, reaches the dismiss listener.
 */
package com.calbedor.plugin.live.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

import com.calbedor.plugin.live.R;

/**
 * 聊天消息长按弹出的菜单：0 复制，1 回复
 */
public class ToastMenu {
    private PopupWindow mPopupWindow;
    private ToastMenu.OnDismissListener onDismissListener = null;
    private ToastMenu.OnMenuItemClickListener onMenuItemClickListener = null;
    /**
     * Measured size of the menu content, fixed at construction.
     */
    private int width;
    private int height;

    public interface OnDismissListener{
        void onDismiss();
    }
    public interface OnMenuItemClickListener{
        void onItemClick(int position);
    }

    public ToastMenu(Context context) {
        View contentView = ((LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.layout_toast_menu, null);
        // The items are numbered in the order the menu shows them: copy is 0, reply is 1.
        setMenuItem(contentView.findViewById(R.id.copy), 0);
        setMenuItem(contentView.findViewById(R.id.reply), 1);
        createPopupWindow(contentView);
    }

    private void setMenuItem(View item, final int position) {
        // An item missing from the layout gets no handler, and the other item still works.
        if (item == null) {
            return;
        }
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The menu closes on every choice, after the listener has run.
                if (onMenuItemClickListener != null) {
                    onMenuItemClickListener.onItemClick(position);
                }
                dismiss();
            }
        });
    }

    @SuppressWarnings("deprecation")
    private void createPopupWindow(View contentView) {
        // Measured once so getWidth/getHeight can be used to place the menu before it is shown.
        contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        width = contentView.getMeasuredWidth();
        height = contentView.getMeasuredHeight();
        mPopupWindow = new PopupWindow();
        mPopupWindow.setContentView(contentView);
        // Touches outside the popup are delivered to it, and because a background is set they
        // close it; being non-focusable, it leaves focus with the window underneath.
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setTouchable(true);
        mPopupWindow.setFocusable(false);
        mPopupWindow.setWidth(width);
        mPopupWindow.setHeight(height);
        // Transparent, so only the layout's own look shows while outside touches can still dismiss
        // the popup.
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                // Forwards every close, whether from an item choice, an outside touch or
                // dismiss(), to the listener set at that moment.
                if (onDismissListener != null) {
                    onDismissListener.onDismiss();
                }
            }
        });
    }

    /**
     * 判断菜单是否显示
     */
    public boolean isShowing() {
        return mPopupWindow != null && mPopupWindow.isShowing();
    }

    /**
     * 关闭菜单
     */
    public void dismiss() {
        // Calling it while the menu is closed does nothing.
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
     * 以view的左下角为原点显示菜单
     */
    public void showAsDropDown(View view, int xoff, int yoff) {
        if (mPopupWindow != null) {
            // Offsets are in pixels from the anchor's bottom-left corner; getWidth and getHeight
            // help compute them.
            mPopupWindow.showAsDropDown(view, xoff, yoff);
        }
    }

    public void setOnDismissListener(ToastMenu.OnDismissListener onDismissListener) {
        this.onDismissListener = onDismissListener;
    }

    public void setOnMenuItemClickListener(ToastMenu.OnMenuItemClickListener onMenuItemClickListener) {
        this.onMenuItemClickListener = onMenuItemClickListener;
    }

    /**
     * 生成ToastMenu对象
     */
    public static ToastMenu makeToastMenu(Context context) {
        return new ToastMenu(context);
    }
}
