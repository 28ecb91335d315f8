/*
 * Lists upcoming live previews grouped under date headings, where each model's own type decides
 * whether its row is a heading (1) or a preview card (2). The adapter keeps its own copy of the
 * models, and setData swaps the contents but leaves refreshing to the caller. Preview rows show
 * the title marked as read via HistoryCache and the subscribe state as an icon. Both
 * subscribe-icon clicks and row clicks go to the same OnItemClickListener with the bound position,
 * so the listener tells them apart by the view it receives.
 */
package com.calbedor.plugin.live.adapter;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calbedor.plugin.live.R;
import com.calbedor.plugin.live.adapter.viewholder.BaseViewHolder;
import com.calbedor.plugin.live.entity.PreviewModel;
import com.calbedor.plugin.live.storage.cache.HistoryCache;
import com.calbedor.plugin.live.widget.PictureView;

import java.util.ArrayList;
import java.util.List;

public class PreviewListAdapter extends RecyclerView.Adapter<BaseViewHolder> {

    private LayoutInflater mLayoutInflater;
    private Context mContext;

    private OnItemClickListener mOnItemClickListener;

    private List<PreviewModel> mPreviewModels = new ArrayList<>();

    public PreviewListAdapter(Context context, List<PreviewModel> previewModels) {
        this.mContext = context;
        this.mLayoutInflater = LayoutInflater.from(mContext);
        // previewModels must not be null, since it is passed straight to addAll.
        mPreviewModels.addAll(previewModels);
    }

    /**
     * Does not notify the RecyclerView, so the caller must call a notify method afterwards. A null
     * list is ignored.
     */
    public void setData(List<PreviewModel> previewModels) {
        if (mPreviewModels != null && previewModels != null) {
            mPreviewModels.clear();
            mPreviewModels.addAll(previewModels);
        }
    }

    /**
     * Returns the adapter's own list, so changes made through it alter what is shown once the
     * adapter is notified.
     */
    public List<PreviewModel> getData() {
        return mPreviewModels;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    public PreviewModel getItem(int pos) {
        return mPreviewModels.get(pos);
    }

    @Override
    public int getItemCount() {
        return mPreviewModels.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Each model carries its own row type, so the order of the list decides where the headings
        // fall.
        return mPreviewModels.get(position).getType();
    }

    // View type 1 is a date title row, 2 is a preview item
    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        BaseViewHolder viewHolder = null;
        View view = null;
        if (viewType == 1) {
            view = mLayoutInflater.inflate(R.layout.layout_live_list_preview_title, null);
            viewHolder = new TitleViewHolder(view, mContext);
        } else if (viewType == 2) {
            view = mLayoutInflater.inflate(R.layout.layout_live_list_preview_item, null);
            viewHolder = new PreviewViewHolder(view, mContext);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder baseViewHolder, int position) {
        PreviewModel previewModel = mPreviewModels.get(position);
        // The type is read again from the model, so the cast below matches the holder that
        // onCreateViewHolder built for it.
        int type = getItemViewType(position);
        if (type == 1) {
            final TitleViewHolder titleViewHolder = (TitleViewHolder) baseViewHolder;
            titleViewHolder.date_tv.setText(previewModel.getDateStr());
        } else if (type == 2) {
            final PreviewViewHolder previewViewHolder = (PreviewViewHolder) baseViewHolder;
            // The title's selected state follows whether HistoryCache reports this id as history
            // when called with the argument 2.
            boolean isReaded = HistoryCache.getInstance().isHistory(previewModel.getId(), 2);
            previewViewHolder.video_title.setSelected(isReaded);
            previewViewHolder.video_title.setText(previewModel.getTitle());
            previewViewHolder.follow_count.setText(mContext.getString(R.string.count_follow, previewModel.getReviewcount()));
            previewViewHolder.start_time.setText(previewModel.getStarttime());
            previewViewHolder.nick_name.setText(previewModel.getAnchorname());
            previewViewHolder.video_image.setImageUrl(previewModel.getCover(), new ColorDrawable(-460552));
            // A subscribed preview shows the close icon, and an unsubscribed one shows the open
            // icon.
            previewViewHolder.subscibe.setImageResource(previewModel.isHas_subscribed_start_live() ? R.drawable.icon_subscibe_close : R.drawable.icon_subscibe_open);
            // Listeners are set again on each bind because holders are reused for other positions,
            // and each listener captures the position it was bound to.
            previewViewHolder.setOnSubscibeClickListener(position);
            previewViewHolder.setOnRootViewClickListener(position);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * Heading row holder; only its date text is bound.
     */
    public class TitleViewHolder extends BaseViewHolder {

        private View mRootView;
        private TextView date_tv;

        public TitleViewHolder(View itemView, Context context) {
            super(itemView, context);
            this.mRootView = itemView;
            date_tv = (TextView) mRootView.findViewById(R.id.date_tv);
        }

        public View getRootView() {
            return mRootView;
        }

    }

    public class PreviewViewHolder extends BaseViewHolder {

        private View mRootView;
        private TextView start_time;
        private PictureView video_image;
        private TextView video_title;
        private TextView nick_name;
        private TextView follow_count;
        private ImageView subscibe;

        public PreviewViewHolder(View itemView, Context context) {
            super(itemView, context);
            this.mRootView = itemView;
            start_time = (TextView) mRootView.findViewById(R.id.start_time);
            video_image = (PictureView) mRootView.findViewById(R.id.video_image);
            video_title = (TextView) mRootView.findViewById(R.id.video_title);
            nick_name = (TextView) mRootView.findViewById(R.id.nick_name);
            follow_count = (TextView) mRootView.findViewById(R.id.follow_count);
            subscibe = (ImageView) mRootView.findViewById(R.id.subscibe);
        }

        public View getRootView() {
            return mRootView;
        }


        /**
         * A click on the subscribe icon passes the icon itself as the view, which lets the
         * listener tell it apart from a row click. Nothing happens when no listener is set.
         */
        public void setOnSubscibeClickListener(final int position) {
            subscibe.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(v, position);
                    }
                }
            });
        }

        public void setOnRootViewClickListener(final int position) {
            mRootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The root view is marked selected before the listener runs, whether or not a
                    // listener is set.
                    v.setSelected(true);
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(v, position);
                    }
                }
            });
        }
    }
}
