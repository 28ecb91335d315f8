/*
 * Holds a private copy of the gift list plus one selected position, which is -1 when nothing is
 * chosen. Rows are inflated at a fixed size and rebound from the list. A tap moves the selection,
 * refreshes the old and new rows so their selected state is redrawn, and then reports the new
 * position. Subclasses can swap the row layout through getItemLayoutId and build on
 * onBindViewHolder.
 */
package com.calbedor.plugin.live.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.calbedor.plugin.live.R;
import com.calbedor.plugin.live.entity.GiftMessageModel;
import com.calbedor.plugin.live.util.ScreenUtil;
import com.calbedor.plugin.live.widget.PictureView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Paid gifts of the gift panel, four to a screen width and 104dp (one pager row) tall. A tap
 * selects the gift (one at a time) and tells the OnSelectedListener; clearSelected drops the
 * selection after a send.
 */
public class ChargeGiftAdapter extends RecyclerView.Adapter<ChargeGiftAdapter.GiftViewHolder> {

    public interface OnSelectedListener {
        void onSelected(int position);
    }

    protected Context mContext;
    protected List<GiftMessageModel> mData = new ArrayList<>();
    /**
     * Holds an adapter position; setData and clearSelected reset it to -1.
     */
    protected int mSelectPosition = AdapterView.INVALID_POSITION;
    private OnSelectedListener mOnSelectedListener;
    private int itemWidth;
    private int itemHeight;

    public ChargeGiftAdapter(Context context, List<GiftMessageModel> data) {
        this.mContext = context;
        setData(data);
        // A quarter of the width ScreenUtil.getMinScreenWidth reports; for example, 1080 px gives
        // 270 px per cell.
        itemWidth = ScreenUtil.getMinScreenWidth(context) / 4;
        itemHeight = ScreenUtil.dp2Px(context, 104);
    }

    /** The list is copied; a null list empties the adapter. The caller notifies. */
    public void setData(List<GiftMessageModel> data) {
        mData.clear();
        if (data != null) {
            mData.addAll(data);
        }
        // Positions in the new list need not match the old ones, so the selection is dropped
        // rather than carried over.
        mSelectPosition = AdapterView.INVALID_POSITION;
    }

    /** Out-of-range positions (such as no selection, -1) give null. */
    public GiftMessageModel getItem(int position) {
        if (position >= 0 && position < mData.size()) {
            return mData.get(position);
        }
        return null;
    }

    public int getSelectPosition() {
        return mSelectPosition;
    }

    public void clearSelected() {
        int last = mSelectPosition;
        mSelectPosition = AdapterView.INVALID_POSITION;
        // Only a row that still exists is refreshed; -1, or a position past a list that has
        // shrunk, skips the notify.
        if (last >= 0 && last < mData.size()) {
            notifyItemChanged(last);
        }
    }

    public void setOnSelectedListener(OnSelectedListener listener) {
        this.mOnSelectedListener = listener;
    }

    protected int getItemLayoutId() {
        return R.layout.layout_gift_list_item_charge;
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    @Override
    public GiftViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with no parent, so the layout root's own width and height are not applied; the
        // fixed params set next take their place.
        View itemView = View.inflate(mContext, getItemLayoutId(), null);
        itemView.setLayoutParams(new RecyclerView.LayoutParams(itemWidth, itemHeight));
        return new GiftViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final GiftViewHolder holder, int position) {
        GiftMessageModel model = getItem(position);
        if (model == null) {
            return;
        }
        if (holder.giftImage != null) {
            holder.giftImage.setImageUrl(model.getPic(), new ColorDrawable(Color.TRANSPARENT));
        }
        if (holder.giftName != null) {
            holder.giftName.setText(model.getName());
        }
        if (holder.giftPrice != null) {
            // "0.##" drops trailing zeros and keeps at most two decimals: 10.0 shows "10" and 5.5
            // shows "5.5". A fixed currency suffix follows.
            holder.giftPrice.setText(new DecimalFormat("0.##").format(model.getPrice()) + "金币");
        }
        // Set on every bind because holders are recycled; this is how notifyItemChanged redraws
        // both the old and the new selection.
        holder.itemView.setSelected(position == mSelectPosition);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is taken at tap time, since this listener outlives the position
                // argument of this bind.
                int clicked = holder.getAdapterPosition();
                if (clicked == RecyclerView.NO_POSITION) {
                    return;
                }
                int last = mSelectPosition;
                mSelectPosition = clicked;
                // The previous row is refreshed so it loses its selected state. Tapping the
                // already selected row just refreshes it and reports it again.
                if (last >= 0 && last < mData.size()) {
                    notifyItemChanged(last);
                }
                notifyItemChanged(clicked);
                if (mOnSelectedListener != null) {
                    mOnSelectedListener.onSelected(clicked);
                }
            }
        });
    }

    public static class GiftViewHolder extends RecyclerView.ViewHolder {
        PictureView giftImage;
        TextView giftName;
        TextView giftPrice;
        TextView countDown;
        /**
         * Only set by subclasses that run a per-row cooldown; this class never starts it.
         */
        android.os.CountDownTimer countDownTimer;

        public GiftViewHolder(View itemView) {
            super(itemView);
            giftImage = (PictureView) itemView.findViewById(R.id.img_gift);
            giftName = (TextView) itemView.findViewById(R.id.tv_gift_name);
            giftPrice = (TextView) itemView.findViewById(R.id.tv_gift_price);
            countDown = (TextView) itemView.findViewById(R.id.tv_count_down);
        }
    }
}
