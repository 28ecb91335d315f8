/*
 * Wraps an inner BaseAdapter so that ad items of type AdvertItemBean are drawn through
 * AdvertSmallPicInnerHolder. getViewEx reuses the holder stored in the convertView tag, and it
 * reapplies the background and data on every call. There is one view type, so the ad rows all
 * share one recycling pool.
 */
package com.calbedor.plugin.live.advert.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.calbedor.advertsdk.common.bean.AdvertItemBean;
import com.calbedor.mainlib.common.adapter.WrapperAdapter;
import com.calbedor.plugin.live.R;
import com.calbedor.plugin.live.advert.holder.AdvertSmallPicInnerHolder;

public class AdvertInfoStreamSDKAdapter  extends WrapperAdapter<AdvertItemBean> {


    private Context mContext;

    public AdvertInfoStreamSDKAdapter(BaseAdapter innerAdapter,Context context) {
        super(innerAdapter,context);
        mContext = context;
    }

    @Override
    public View getViewEx(final AdvertItemBean entity, View convertView,
                          ViewGroup parent) {
        AdvertSmallPicInnerHolder advertHolder;
        // On a fresh row the holder builds its own root view, and the holder is stored as the tag.
        // A recycled row recovers the holder from that tag, which assumes every convertView came
        // from this branch.
        if (convertView == null) {

            advertHolder = new AdvertSmallPicInnerHolder(mContext);
            advertHolder.initView();
            convertView=advertHolder.getRootView();
            convertView.setTag(advertHolder);
        }else{
            advertHolder = (AdvertSmallPicInnerHolder) convertView.getTag();
        }
        // The background is set on every bind, so a holder's own background changes do not carry
        // over into reused rows.
        convertView.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.live_list_item_selector));
        advertHolder.bindData(entity,0);
        return convertView;
    }

    /**
     * This must agree with getItemViewTypeEx, which always returns 0, the only type below this
     * count of 1.
     */
    public int getViewTypeCountEx() {
        return 1;
    }
    @Override
    public int getItemViewTypeEx(AdvertItemBean entity) {
        return 0;
    }
}
