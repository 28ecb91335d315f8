/*
 * Wraps a base list adapter so that advert entries render as a single row type. Each row gets a
 * LiveListAdvertHolder that inflates its own layout and is stored as the row view's tag for reuse.
 * The holder is bound to the entity on every call.
 */
package com.calbedor.plugin.live.advert.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.calbedor.advertsdk.common.bean.AdvertItemBean;
import com.calbedor.mainlib.common.adapter.WrapperAdapter;
import com.calbedor.plugin.live.R;
import com.calbedor.plugin.live.advert.holder.LiveListAdvertHolder;

/**
 *         所有列表广告adapter
 *
 */
public class LiveListAdvertAdapter extends WrapperAdapter<AdvertItemBean> {

    private Context mContext;
    public LiveListAdvertAdapter(BaseAdapter baseAdapter, Context context)
    {
        super(baseAdapter, context);
        this.mContext = context;
    }

    @Override
    public View getViewEx(AdvertItemBean entity, View convertView,
                          ViewGroup parent) {
        LiveListAdvertHolder iHolder = null;
        // A fresh row needs initView before getRootView, and the tag lets later calls that pass
        // this recycled view reuse the holder.
        if (convertView == null) {
                iHolder = new LiveListAdvertHolder(mContext);
                iHolder.initView();
                convertView = iHolder.getRootView();
                convertView.setTag(iHolder);

        } else {
                // A recycled view carrying any other tag leaves iHolder null, so the row is
                // returned with its previous content and nothing is bound.
                if (convertView.getTag() instanceof LiveListAdvertHolder) {
                    iHolder = (LiveListAdvertHolder) convertView.getTag();
                }

        }
        convertView.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.live_list_item_selector));
        if (iHolder != null) {
            iHolder.bindData(entity, 0);
        }
        return convertView;
    }

    public int getViewTypeCountEx() {
        return 1;
    }

    @Override
    public int getItemViewTypeEx(AdvertItemBean advertItemBean) {
        return 0;
    }

}
