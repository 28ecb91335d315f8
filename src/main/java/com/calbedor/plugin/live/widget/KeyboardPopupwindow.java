/*
 * Builds a popup numeric keypad: a three-column grid of twelve TextView keys, digits 1 to 9, then
 * clear, 0 and confirm. A tap reads the key's label and forwards it to OnClickKeyCodeListener as a
 * digit, a delete or a confirm. The popup is sized once, from the grid's measured natural size,
 * and callers can read getWidth and getHeight to position it before calling a show method. The
 * constructor's order matters: the grid must exist before its adapter is set, and the adapter is
 * set before measuring so the measurement includes the keys.
 */
package com.calbedor.plugin.live.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.calbedor.plugin.live.R;

import java.util.ArrayList;
import java.util.List;

public class KeyboardPopupwindow {

    private Context mContext;
    private PopupWindow mPopupWindow;
    private RecyclerView mRecyclerView;
    /**
     * Called whenever the popup closes, whatever the cause.
     */
    private ExpressionPopupWindow.OnDismissListener onDismissListener;
    private int width;
    private int height;

    private List<String> mData = new ArrayList<>();
    private OnClickKeyCodeListener mOnClickKeyCodeListener;

    public KeyboardPopupwindow(Context context) {
        this.mContext = context;
        initView();
        initData();
        createPopupWindow(mRecyclerView);
    }

    private void initView() {
        mRecyclerView = new RecyclerView(mContext);
        // Three columns, so the twelve labels form four rows.
        GridLayoutManager giftGridLayoutManager = new GridLayoutManager(mContext, 3);
        mRecyclerView.setLayoutManager(giftGridLayoutManager);
        mRecyclerView.setBackgroundResource(R.drawable.bg_number_menu);
    }

    private void initData() {
        mData.add("1");
        mData.add("2");
        mData.add("3");
        mData.add("4");
        mData.add("5");
        mData.add("6");
        mData.add("7");
        mData.add("8");
        mData.add("9");
        // List order fixes key positions, so the bottom row reads clear, 0, confirm.
        mData.add("清除");
        mData.add("0");
        mData.add("确定");

        mRecyclerView.setAdapter(new RecyclerView.Adapter() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
                // Each key is inflated without a parent.
                View view = LayoutInflater.from(mContext).inflate(R.layout.layout_number_keyboard_item, null);
                ViewHolder viewHolder = new ViewHolder(view);
                return viewHolder;
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int i) {
                ViewHolder holder = (ViewHolder) viewHolder;
                holder.textView.setText(mData.get(i));
                //itemView的点击事件在子item的holder中
            }

            @Override
            public int getItemCount() {
                return mData.size();
            }
        });
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView textView;

        public ViewHolder(View itemView) {
            super(itemView);
            this.textView = (TextView) itemView.findViewById(R.id.text);
            // The listener is attached once per holder and reads the label at tap time, so it
            // stays correct after the holder is rebound to another key.
            this.textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String code = ((TextView) v).getText().toString();
                    // The clear and confirm labels map to onClickDelete and onClickConfirm. Every
                    // other label is a single digit, so Integer.parseInt yields 0 to 9.
                    if (code.equals("清除")) {
                        if (mOnClickKeyCodeListener != null) {
                            mOnClickKeyCodeListener.onClickDelete();
                        }
                    } else if (code.equals("确定")) {
                        if (mOnClickKeyCodeListener != null) {
                            mOnClickKeyCodeListener.onClickConfirm();
                        }
                    } else {
                        if (mOnClickKeyCodeListener != null) {
                            // Each branch does nothing when no listener is set.
                            mOnClickKeyCodeListener.onClickKeyCode(Integer.parseInt(code));
                        }
                    }
                }
            });
        }
    }

    private void createPopupWindow(View contentView) {
        // A measure spec of 0 means UNSPECIFIED, so the grid reports its natural size, which
        // becomes the fixed popup size.
        contentView.measure(0, 0);

        this.width = contentView.getMeasuredWidth();
        this.height = contentView.getMeasuredHeight();

        mPopupWindow = new PopupWindow();
        mPopupWindow.setContentView(contentView);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setTouchable(true);
        // The popup is focusable and outside-touchable, and it is given a non-null transparent
        // background. A touch outside the keypad then closes it.
        mPopupWindow.setFocusable(true);
        mPopupWindow.setWidth(width);
        mPopupWindow.setHeight(height);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Forwards every dismissal, including outside taps and calls to dismiss, to the registered
        // listener if there is one.
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (onDismissListener != null) {
                    onDismissListener.onDismiss();
                }
            }
        });
    }

    public boolean isShowing() {
        return mPopupWindow != null && mPopupWindow.isShowing();
    }

    public void dismiss() {
        // Dismisses only while the popup is showing, so repeated calls do nothing.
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

    public void showAsDropDown(View anchor, int xoff, int yoff) {
        if (mPopupWindow != null) {
            // Places the popup below anchor, shifted by the offsets; nothing happens if the popup
            // was not created.
            mPopupWindow.showAsDropDown(anchor, xoff, yoff);
        }
    }

    public void showAtLocation(View anchor, int xoff, int yoff) {
        if (mPopupWindow != null) {
            // The offsets are measured from the top-start corner of the window that holds anchor.
            mPopupWindow.showAtLocation(anchor, Gravity.START | Gravity.TOP, xoff, yoff);
        }
    }

    public void setOnDismissListener(ExpressionPopupWindow.OnDismissListener listener) {
        this.onDismissListener = listener;
    }

    public void setOnClickKeyCodeListener(OnClickKeyCodeListener onClickKeyCodeListener) {
        this.mOnClickKeyCodeListener = onClickKeyCodeListener;
    }

    /**
     * Factory that simply runs the constructor, so the returned popup is already built and sized.
     */
    public static KeyboardPopupwindow makePopupWindow(Context context) {
        return new KeyboardPopupwindow(context);
    }

    /**
     * onClickKeyCode receives the digit 0 to 9 parsed from the tapped key's label.
     */
    public interface OnClickKeyCodeListener {
        void onClickKeyCode(int code);

        void onClickDelete();

        void onClickConfirm();
    }

    public interface OnMenuItemClickListener {
        void onItemClick(int position);
    }

    public interface OnDismissListener {
        public void onDismiss();
    }
}
