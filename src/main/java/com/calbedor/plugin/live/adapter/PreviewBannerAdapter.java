/*
 * Supplies pages to LiveBannerView. getView inflates a fresh, empty page on each call, and
 * bindData fills a given page with the title, follower count and start time of the preview at a
 * position. The models are copied into the adapter's own list in the constructor, so later changes
 * to the caller's list are not seen, and a null list gives zero pages.
 */
package com.calbedor.plugin.live.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calbedor.plugin.live.R;
import com.calbedor.plugin.live.entity.PreviewBannerModel;
import com.calbedor.plugin.live.widget.LiveBannerView;

import java.util.ArrayList;
import java.util.List;

public class PreviewBannerAdapter implements LiveBannerView.LiveBannerAdapter {

    private List<PreviewBannerModel> mPreviewBannerModels = new ArrayList<>();
    private Context mContext;

    public PreviewBannerAdapter(Context context, List<PreviewBannerModel> previewBannerModels) {
        this.mContext = context;
        if (previewBannerModels != null) {
            mPreviewBannerModels.addAll(previewBannerModels);
        }
    }

    public PreviewBannerModel getItem(int position) {
        return mPreviewBannerModels.get(position);
    }

    @Override
    public int getCount() {
        return mPreviewBannerModels.size();
    }

    @Override
    public View getView(ViewGroup parent) {
        View convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_live_list_preview_banner_item, parent, false);
        return convertView;
    }

    @Override
    public void bindData(View itemView, int position) {
        // A null view, or a position at or past the count, leaves the page unchanged; with 3
        // items, a request for position 3 does nothing.
        if (itemView == null || getCount() <= position) {
            return;
        }
        PreviewBannerModel item = mPreviewBannerModels.get(position);
        TextView title = itemView.findViewById(R.id.title);
        TextView follow_count = itemView.findViewById(R.id.follow_count);
        TextView start_time = itemView.findViewById(R.id.start_time);
        title.setText(item.getTitle());
        // The review count is inserted as the format argument of the count_follow string.
        follow_count.setText(mContext.getResources().getString(R.string.count_follow, item.getReviewcount()));
        start_time.setText(item.getAdvancetime());
    }
}
