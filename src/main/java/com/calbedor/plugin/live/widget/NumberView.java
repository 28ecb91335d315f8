/*
 * A drop-down number picker. The view inflates a label and an arrow icon, and tapping the content
 * area builds a new popup menu with five choices, anchored below the view. Picking a choice closes
 * the popup, then either reports "other" or writes the chosen number into the label and reports
 * it. An optional OnClickMenuItemListener hears about each opening and closing, and the arrow icon
 * switches between down (open) and up (closed). Because mPopupWindow is replaced on every opening,
 * isShowing and dismiss act only on the most recent popup.
 */
package com.calbedor.plugin.live.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.calbedor.plugin.live.R;

/**
 * 下拉框
 */
public class NumberView extends FrameLayout implements View.OnClickListener {

    private ImageView img_arrow;
    private View content_layout;
    private TextView tv_number;

    /**
     * Null until the menu is first opened, which is why isShowing and dismiss check it. onClick
     * uses it directly because menu items only exist once showNumberMenu has assigned it.
     */
    private PopupWindow mPopupWindow;
    /**
     * May be null, so every callback below is guarded.
     */
    OnClickMenuItemListener mOnMenuItemClickListener;

    public NumberView(Context context) {
        super(context);
        init();
    }

    public NumberView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public NumberView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Inflating with a null parent drops the root's layout_ attributes, and addView then gives
        // it FrameLayout's default params.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_number_view, null);
        addView(view);

        content_layout = view.findViewById(R.id.content_layout);
        tv_number = (TextView) view.findViewById(R.id.tv_number);
        img_arrow = (ImageView) view.findViewById(R.id.img_arrow);

        content_layout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showNumberMenu();
            }
        });
    }

    /**
     * Disabling the content area stops the menu from opening, because that area holds the only
     * click listener that calls showNumberMenu.
     */
    public void setClickEnabled(boolean enabled) {
        content_layout.setEnabled(enabled);
        tv_number.setEnabled(enabled);
    }

    public String getNumberText() {
        return tv_number.getText().toString();
    }

    public void setNumberText(String text) {
        tv_number.setText(text);
    }

    private void showNumberMenu() {
        // The menu is inflated again on each opening, so no state carries over between openings.
        // All five items send their clicks to this view's onClick.
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.layout_number_menu, null);
        View tv_other = contentView.findViewById(R.id.tv_other);
        View tv_58 = contentView.findViewById(R.id.tv_58);
        View tv_18 = contentView.findViewById(R.id.tv_18);
        View tv_8 = contentView.findViewById(R.id.tv_8);
        View tv_1 = contentView.findViewById(R.id.tv_1);
        tv_other.setOnClickListener(this);
        tv_58.setOnClickListener(this);
        tv_18.setOnClickListener(this);
        tv_8.setOnClickListener(this);
        tv_1.setOnClickListener(this);
        // A PopupWindow created with the no-argument constructor has zero width and height. The
        // content is therefore measured without limits in both directions and the popup is sized
        // to that natural size.
        contentView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        int width = contentView.getMeasuredWidth();
        int height = contentView.getMeasuredHeight();

        mPopupWindow = new PopupWindow();
        mPopupWindow.setContentView(contentView);
        mPopupWindow.setWidth(width);
        mPopupWindow.setHeight(height);
        // Outside touches together with focus let a tap outside or the back key close the popup.
        // The transparent background drawable is what makes outside-touch dismissal work on older
        // platform versions.
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setTouchable(true);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        // Anchored at this view's bottom-left corner with no offset.
        mPopupWindow.showAsDropDown(NumberView.this, 0, 0);
        // Fires on every way of closing: an item tap, an outside tap, back, or dismiss(). It
        // restores the up arrow and passes the close on to the listener.
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                img_arrow.setImageResource(R.drawable.icon_number_view_arrow_up);
                if (mOnMenuItemClickListener != null) {
                    mOnMenuItemClickListener.onDismiss();
                }
            }
        });
        img_arrow.setImageResource(R.drawable.icon_number_view_arrow_down);
        if (mOnMenuItemClickListener != null) {
            mOnMenuItemClickListener.onShow();
        }
    }

    @Override
    public void onClick(View v) {
        // Maps the item id to a value, with "other" encoded as the sentinel -1. An id not listed
        // keeps the initial 0.
        int id = v.getId();
        int number = 0;
        switch (id) {
            case R.id.tv_other:
                number = -1;
                break;
            case R.id.tv_58:
                number = 58;
                break;
            case R.id.tv_18:
                number = 18;
                break;
            case R.id.tv_8:
                number = 8;
                break;
            case R.id.tv_1:
                number = 1;
                break;
            default:
                break;
        }
        // The popup is closed first, whichever item was tapped.
        mPopupWindow.dismiss();
        // With no listener set, even the label stays unchanged. With a listener, choosing the 18
        // item sets the label to "18" and calls onClickMenuNumber(18), while "other" calls only
        // onClickMenuOther.
        if (mOnMenuItemClickListener != null) {
            if (number == -1) {
                mOnMenuItemClickListener.onClickMenuOther();
            } else {
                setNumberText(String.valueOf(number));
                mOnMenuItemClickListener.onClickMenuNumber(number);
            }
        }
    }

    /**
     * Returns false before the first opening and after any close.
     */
    public boolean isShowing() {
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            return true;
        }
        return false;
    }

    public void dismiss() {
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
    }

    public void setOnClickMenuItemListener(OnClickMenuItemListener mOnMenuItemClickListener) {
        this.mOnMenuItemClickListener = mOnMenuItemClickListener;
    }


    /**
     * onShow and onDismiss bracket each popup. Only one of onClickMenuNumber or onClickMenuOther
     * fires, and only for an item tap.
     */
    public interface OnClickMenuItemListener {
        void onShow();

        void onDismiss();

        void onClickMenuNumber(int number);

        void onClickMenuOther();
    }
}
