/*
 * Feeds a RecyclerView from a private copy of the hot-room list taken in the constructor. Each
 * bind loads the room cover into the PictureView, with logo_default_small as the fallback
 * drawable, and sets the title. It also installs a click handler that opens the living activity
 * through SchemeUtil, passing the room id as a string. No method changes the list afterwards, so
 * new rooms need a new adapter.
 */
package com.calbedor.plugin.live.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calbedor.plugin.live.R;
import com.calbedor.plugin.live.entity.HotLiveModel;
import com.calbedor.plugin.live.util.SchemeUtil;
import com.calbedor.plugin.live.widget.PictureView;

import java.util.ArrayList;
import java.util.List;

/**
 * The horizontal strip of hot live rooms inside the live list, one layout_live_list_hotlive_item
 * per room.
 */
public class HotLiveAdapter extends RecyclerView.Adapter<HotLiveAdapter.HotLiveItemHolder> {

    private Context mContext;
    /**
     * Filled once by the constructor. A null list leaves the strip empty, and later changes to the
     * caller's list do not reach it.
     */
    private List<HotLiveModel> mData = new ArrayList<>();

    public HotLiveAdapter(Context context, List<HotLiveModel> data) {
        this.mContext = context;
        if (data != null) {
            mData.addAll(data);
        }
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    @Override
    public HotLiveItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_live_list_hotlive_item, parent, false);
        return new HotLiveItemHolder(view);
    }

    @Override
    public void onBindViewHolder(HotLiveItemHolder holder, int position) {
        final HotLiveModel room = mData.get(position);
        holder.image.setImageUrl(room.getCover(), R.drawable.logo_default_small);
        holder.title.setText(room.getTitle());
        // Set anew on every bind so that a recycled row opens the room it now shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SchemeUtil.invokeLivingActivity(mContext, String.valueOf(room.getId()));
            }
        });
    }

    static class HotLiveItemHolder extends RecyclerView.ViewHolder {
        PictureView image;
        TextView title;

        HotLiveItemHolder(View itemView) {
            super(itemView);
            image = (PictureView) itemView.findViewById(R.id.video_image);
            title = (TextView) itemView.findViewById(R.id.title);
        }
    }
}
