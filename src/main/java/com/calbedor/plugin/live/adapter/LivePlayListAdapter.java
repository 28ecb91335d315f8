/*
 * Shows a list of sub-videos as clickable rows and tracks which one is selected. The adapter
 * copies the given models, and every row uses the single layout picked by setType, so the
 * horizontal or one of the two vertical layouts applies to all items at once. onBindViewHolder
 * stores each row's position in its root view's tag and registers the adapter as that view's click
 * listener. onClick reads the tag, moves the selection, refreshes the old and new rows so only one
 * is drawn selected, and reports the position to the OnItemClickListener.
 */
package com.calbedor.plugin.live.adapter;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calbedor.plugin.live.R;
import com.calbedor.plugin.live.adapter.viewholder.BaseViewHolder;
import com.calbedor.plugin.live.entity.LiveSubVideoModel;
import com.calbedor.plugin.live.util.DateTimeUtil;
import com.calbedor.plugin.live.util.ScreenUtil;
import com.calbedor.plugin.live.util.StringUtil;
import com.calbedor.plugin.live.widget.PictureView;

import java.util.ArrayList;
import java.util.List;

public class LivePlayListAdapter extends RecyclerView.Adapter<BaseViewHolder> implements View.OnClickListener {

    private LayoutInflater mLayoutInflater;
    private Context mContext;
    /**
     * Defaults to 0, so the first row is drawn selected until setSelectedPosition is called.
     * Setting it does not refresh any rows; the caller must notify them.
     */
    private int mSelectedPosition;
    private OnItemClickListener mOnItemClickListener;

    private List<LiveSubVideoModel> mLiveSubVideoModels = new ArrayList<>();
    public static final int TYPE_HORIZONTAL_PORTRAIT = 1;
    public static final int TYPE_VERTICAL_PORTRAIT = 2;
    public static final int TYPE_VERTICAL_LANDSCAPE = 3;
    /**
     * One of the three TYPE_ constants; every position reports this value as its view type.
     */
    private int mType = TYPE_HORIZONTAL_PORTRAIT;

    public LivePlayListAdapter(Context context, List<LiveSubVideoModel> liveSubVideoModels) {
        this.mContext = context;
        this.mLayoutInflater = LayoutInflater.from(mContext);
        if (liveSubVideoModels != null) {
            mLiveSubVideoModels.addAll(liveSubVideoModels);
        }
    }

    public void setSelectedPosition(int selectedPosition) {
        this.mSelectedPosition = selectedPosition;
    }

    public int getSelectedPosition() {
        return mSelectedPosition;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    public void setType(int type) {
        this.mType = type;
    }

    @Override
    public int getItemCount() {
        return mLiveSubVideoModels.size();
    }

    @Override
    public int getItemViewType(int position) {
        return mType;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = null;
        if (viewType == TYPE_HORIZONTAL_PORTRAIT) {
            view = mLayoutInflater.inflate(R.layout.layout_play_list_item_h, null);
        } else if (viewType == TYPE_VERTICAL_PORTRAIT) {
            view = mLayoutInflater.inflate(R.layout.layout_play_list_item_v, null);
        } else if (viewType == TYPE_VERTICAL_LANDSCAPE) {
            view = mLayoutInflater.inflate(R.layout.layout_play_list_item_v_l, null);
        }
        BaseViewHolder viewHolder = new LiveSubVideoViewHolder(view, mContext);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder baseViewHolder, int position) {
        LiveSubVideoModel liveSubVideoModel = mLiveSubVideoModels.get(position);
        LiveSubVideoViewHolder liveSubVideoViewHolder = (LiveSubVideoViewHolder) baseViewHolder;
        // The tag carries the bound position to onClick, since the adapter is the one listener
        // shared by every row.
        liveSubVideoViewHolder.getRootView().setTag(position);
        liveSubVideoViewHolder.getRootView().setOnClickListener(this);
        // The three layouts need not hold every view, and findViewById returns null for ids absent
        // from the inflated layout, so each field is checked before use.
        if (liveSubVideoViewHolder.video_title != null) {
            liveSubVideoViewHolder.video_title.setText(liveSubVideoModel.getTitle());
        }
        // 时间长度
        if (liveSubVideoViewHolder.video_time_length != null) {
            liveSubVideoViewHolder.video_time_length.setText(DateTimeUtil.secToTime(liveSubVideoModel.getVideo_duration()));
        }
        // 视频缩略图
        if (liveSubVideoViewHolder.video_img != null) {
            liveSubVideoViewHolder.video_img.setImageUrl(liveSubVideoModel.getVideo_cover(), new ColorDrawable(-460552), ScreenUtil.dp2Px(mContext, 4));
        }
        // 开播时间
        if (liveSubVideoViewHolder.video_data != null) {
            // The creation time is parsed with the full date-time pattern and shown with only
            // month and day.
            liveSubVideoViewHolder.video_data.setText(DateTimeUtil.format(liveSubVideoModel.getCreate_time(), "yyyy-MM-dd HH:mm:ss", "MM-dd"));
        }
        if (liveSubVideoViewHolder.play_count != null) {
            String playCountStr = StringUtil.formatNumber(liveSubVideoModel.getPlay_count());
            // A fixed label is appended to the formatted count.
            liveSubVideoViewHolder.play_count.setText(playCountStr + "播放");
        }
        if (mSelectedPosition == position) {
            liveSubVideoViewHolder.getRootView().setSelected(true);
        } else {
            liveSubVideoViewHolder.getRootView().setSelected(false);
        }
    }

    @Override
    public void onClick(View v) {
        // The old position is saved before the tag replaces it, and then both rows are rebound.
        // With row 2 selected, a click on row 5 unselects 2 and selects 5. A click on the already
        // selected row refreshes it twice and it stays selected. The listener is not null-checked,
        // so it must be set before the first click.
        int position = getSelectedPosition();
        setSelectedPosition((Integer) v.getTag());
        notifyItemChanged((Integer) v.getTag());
        notifyItemChanged(position);
        mOnItemClickListener.onItemClick(v, (Integer) v.getTag());
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * An inner class so that onBindViewHolder can reach its fields; it looks up all five views
     * once per inflated row.
     */
    public class LiveSubVideoViewHolder extends BaseViewHolder {

        private View mRootView;

        private PictureView video_img;
        private TextView video_title;
        private TextView video_time_length;
        private TextView video_data;
        private TextView play_count;

        public LiveSubVideoViewHolder(View itemView, Context context) {
            super(itemView, context);
            this.mRootView = itemView;
            video_img = (PictureView) mRootView.findViewById(R.id.video_img);
            video_title = (TextView) mRootView.findViewById(R.id.video_title);
            video_time_length = (TextView) mRootView.findViewById(R.id.video_time_length);
            // The field is named video_data but reads the view with id video_date.
            video_data = (TextView) mRootView.findViewById(R.id.video_date);
            play_count = (TextView) mRootView.findViewById(R.id.play_count);
        }

        public View getRootView() {
            return mRootView;
        }

    }
}
