/*
 * Keeps one mixed list of RecommendRoomModel and AdvertItemBean entries behind an optional single
 * header view; an adapter position equals the list index plus one when the header is set. The view
 * type follows the entry's class, and the header is shown as given and never rebound. Each data
 * row gets a click listener that looks up its entry again at tap time. setRecommendData replaces
 * the whole list, which also drops any advert placed earlier.
 */
package com.calbedor.plugin.live.adapter;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calbedor.advertsdk.common.bean.AdvertItemBean;
import com.calbedor.plugin.live.R;
import com.calbedor.plugin.live.entity.RecommendRoomModel;
import com.calbedor.plugin.live.widget.PictureView;

import java.util.ArrayList;
import java.util.List;

/**
 * The "content" tab of a room: the room header (description, play list, subscribe) first, then
 * the recommended rooms two to a row, with an advert row placed at its posindex when one arrives.
 * A tap on a recommended room or an advert goes to the OnItemClickListener with the row's data.
 */
public class ContentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(View view, int position, Object data);
    }

    private static final int TYPE_HEADER = 0;
    private static final int TYPE_RECOMMEND = 1;
    private static final int TYPE_ADVERT = 2;

    private Context mContext;
    /**
     * This one View instance backs every header holder.
     */
    private View mHeaderView;
    private List<Object> mItems = new ArrayList<>();
    private SparseArray<AdvertItemBean> mAdvertVisData;
    private OnItemClickListener mOnItemClickListener;

    public ContentAdapter(Context context) {
        this.mContext = context;
    }

    public void setHeaderView(View headerView) {
        this.mHeaderView = headerView;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    public void setRecommendData(List<RecommendRoomModel> data) {
        mItems.clear();
        if (data != null) {
            mItems.addAll(data);
        }
        notifyDataSetChanged();
    }

    /** Puts the advert at adapter position posindex (after the header), or last if the list is shorter. */
    public void setAdvertData(int posindex, AdvertItemBean itemBean) {
        if (itemBean == null) {
            return;
        }
        // posindex counts the header row, so it is shifted to a list index and clamped to 0..size.
        // With a header and three rooms, posindex 2 gives index 1, posindex 9 gives 3 (last) and
        // posindex 0 gives 0. Each call inserts another entry, so the same bean passed twice
        // appears twice.
        int index = Math.max(0, Math.min(posindex - getHeaderCount(), mItems.size()));
        mItems.add(index, itemBean);
        notifyDataSetChanged();
    }

    /** Adverts whose showing is reported; kept for the advert visibility count. */
    public void setData(SparseArray<AdvertItemBean> advertVisData) {
        this.mAdvertVisData = advertVisData;
    }

    public void clearData() {
        mItems.clear();
        notifyDataSetChanged();
    }

    private int getHeaderCount() {
        // The header count is 0 or 1, and every position mapping below subtracts it.
        return mHeaderView == null ? 0 : 1;
    }

    public boolean isHeaderView(int position) {
        return position < getHeaderCount();
    }

    /** The list has no footer row. */
    public boolean isBottomView(int position) {
        return false;
    }

    public boolean isAdvertView(int position) {
        return !isHeaderView(position) && getData(position) instanceof AdvertItemBean;
    }

    private Object getData(int position) {
        int index = position - getHeaderCount();
        // Out-of-range positions give null, including NO_POSITION from a tap on a row that is
        // being removed.
        if (index >= 0 && index < mItems.size()) {
            return mItems.get(index);
        }
        return null;
    }

    @Override
    public int getItemCount() {
        return getHeaderCount() + mItems.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (isHeaderView(position)) {
            return TYPE_HEADER;
        }
        // Any entry that is not an advert is laid out as a recommended room.
        return isAdvertView(position) ? TYPE_ADVERT : TYPE_RECOMMEND;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER) {
            // A view can have only one parent, so the header is detached from any earlier holder
            // or container before it is wrapped again. This branch relies on mHeaderView being
            // set, which holds because TYPE_HEADER is only returned when getHeaderCount is 1.
            if (mHeaderView.getParent() instanceof ViewGroup) {
                ((ViewGroup) mHeaderView.getParent()).removeView(mHeaderView);
            }
            // Replaces whatever params the header had with RecyclerView ones: full width, and
            // height from its own content.
            mHeaderView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            return new ItemViewHolder(mHeaderView);
        }
        int layout = viewType == TYPE_ADVERT ? R.layout.recommend_video_advert : R.layout.recommend_video_item;
        View view = LayoutInflater.from(mContext).inflate(layout, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        if (isHeaderView(position)) {
            // The caller owns the header's content, so nothing is bound here.
            return;
        }
        Object data = getData(position);
        if (data instanceof AdvertItemBean) {
            AdvertItemBean bean = (AdvertItemBean) data;
            PictureView image = (PictureView) holder.itemView.findViewById(R.id.advert_image);
            if (image != null && bean.addata != null && bean.addata.img != null) {
                // Each nested advert field is null-checked, and the image is skipped when any of
                // them is missing.
                image.setImageUrl(bean.addata.img.src, new ColorDrawable(0x00000000));
            }
        } else if (data instanceof RecommendRoomModel) {
            RecommendRoomModel room = (RecommendRoomModel) data;
            ((TextView) holder.itemView.findViewById(R.id.video_title)).setText(room.getTitle());
            ((PictureView) holder.itemView.findViewById(R.id.video_img)).setImageUrl(room.getCover(), new ColorDrawable(0x00000000));
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read at tap time, so an advert inserted or a header set after binding does not
                // send the tap to the wrong entry.
                int pos = holder.getAdapterPosition();
                Object clicked = getData(pos);
                if (mOnItemClickListener != null && clicked != null) {
                    mOnItemClickListener.onItemClick(v, pos, clicked);
                }
            }
        });
    }

    static class ItemViewHolder extends RecyclerView.ViewHolder {
        ItemViewHolder(View itemView) {
            super(itemView);
        }
    }
}
