package com.calbedor.plugin.live.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.calbedor.plugin.live.R;

/**
 * 聊天列表中可点击的提示文字（如系统消息后的"不再提示"），点击时回调所在行的位置
 */
public class CustomClickableSpan extends ClickableSpan {

    private Context mContext;
    private OnTextClickListener mOnTextClickListener;
    private RecyclerView.ViewHolder mViewHolder;

    public interface OnTextClickListener {
        void onTextClick(View view, int position);
    }

    /**
     * The view holder is kept instead of a position, so the row is looked up only when clicked.
     */
    public CustomClickableSpan(Context context, OnTextClickListener onTextClickListener, RecyclerView.ViewHolder viewHolder) {
        mContext = context;
        mOnTextClickListener = onTextClickListener;
        mViewHolder = viewHolder;
    }

    @Override
    public void onClick(View widget) {
        // Without a listener or a view holder the click is ignored.
        if (mOnTextClickListener != null && mViewHolder != null) {
            // The position is read at click time, so rows added or removed since the bind are
            // accounted for; a row no longer in the adapter reports nothing.
            int position = mViewHolder.getAdapterPosition();
            if (position != RecyclerView.NO_POSITION) {
                mOnTextClickListener.onTextClick(widget, position);
            }
        }
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // Link colour without the default underline.
        ds.setColor(mContext.getResources().getColor(R.color.color_0055FF));
        ds.setUnderlineText(false);
    }
}
