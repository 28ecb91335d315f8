/*
 * Binds a list of category tags to rows through the item hooks of BaseRecycleAdapter, creating one
 * LiveTagsViewHolder per inflated row and letting it render the tag together with its position.
 * The caller's list is kept by reference rather than copied, and a null list is replaced by an
 * empty one.
 */
package com.calbedor.plugin.live.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calbedor.plugin.live.R;
import com.calbedor.plugin.live.adapter.viewholder.BaseViewHolder;
import com.calbedor.plugin.live.adapter.viewholder.LiveTagsViewHolder;
import com.calbedor.plugin.live.entity.CategoryTagModel;

import java.util.ArrayList;
import java.util.List;

public class LiveTagListAdapter extends BaseRecycleAdapter {

    private List<CategoryTagModel> tagModels;
    private LayoutInflater layoutInflater;
    private Context mContext;

    public LiveTagListAdapter(Context context, List<CategoryTagModel> tagModels) {
        this.mContext = context;
        layoutInflater = LayoutInflater.from(context);
        // Later changes to the caller's list show up in getItemCount, but the adapter is not
        // notified of them.
        this.tagModels = tagModels;
        if (this.tagModels == null) {
            this.tagModels = new ArrayList<>();
        }
    }

    @Override
    public BaseViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        View view = layoutInflater.inflate(R.layout.item_live_list_tag, parent, false);
        BaseViewHolder viewHolder = new LiveTagsViewHolder(view, mContext);
        return viewHolder;
    }

    @Override
    public void onBindItemViewHolder(BaseViewHolder holder, int position) {
        CategoryTagModel tagModel = getItem(position);
        if (tagModel != null) {
            LiveTagsViewHolder liveTagsViewHolder = (LiveTagsViewHolder) holder;
            liveTagsViewHolder.render(tagModel, position);
        }
    }

    @Override
    public int getItemCount() {
        return tagModels.size();
    }

    /**
     * Out-of-range positions, including negative ones, yield null, and onBindItemViewHolder then
     * leaves that row as it is.
     */
    public CategoryTagModel getItem(int pos) {
        if (pos >= 0 && pos < tagModels.size()) {
            return tagModels.get(pos);
        }
        return null;
    }
}
