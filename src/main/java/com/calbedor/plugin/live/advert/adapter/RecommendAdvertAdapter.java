/*
 * Wraps a base list adapter to render adverts in two row types chosen from viewstyle: type 0 uses
 * RecommendAdvertHolder and type 1 uses CommentAdvertHolder. getViewEx asks getItemViewTypeEx for
 * the type, then builds or reuses the matching holder through the row view's tag, then binds the
 * entity. getViewTypeCountEx must cover every value that getItemViewTypeEx returns.
 */
package com.calbedor.plugin.live.advert.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.calbedor.advertsdk.common.bean.AdvertItemBean;
import com.calbedor.mainlib.common.adapter.WrapperAdapter;
import com.calbedor.plugin.live.advert.holder.CommentAdvertHolder;
import com.calbedor.plugin.live.advert.holder.RecommendAdvertHolder;

/**
 * 所有列表广告adapter
 */
public class RecommendAdvertAdapter extends WrapperAdapter<AdvertItemBean> {

    private Context mContext;

    public RecommendAdvertAdapter(BaseAdapter baseAdapter, Context context) {
        super(baseAdapter, context);
        this.mContext = context;
    }

    @Override
    public View getViewEx(AdvertItemBean entity, View convertView,
                          ViewGroup parent) {
        RecommendAdvertHolder recommendHolder = null;
        CommentAdvertHolder commentHolder = null;
        // The type is computed once so that creation, reuse and binding below all agree on the
        // same holder class. Since only 0 or 1 can come back, a null convertView always gets a
        // holder.
        int type = getItemViewTypeEx(entity);
        if (convertView == null) {
            if (type == 0) {
                recommendHolder = new RecommendAdvertHolder(mContext);
                recommendHolder.initView();
                convertView = recommendHolder.getRootView();
                convertView.setTag(recommendHolder);
            } else if (type == 1) {
                commentHolder = new CommentAdvertHolder(mContext);
                commentHolder.initView();
                convertView = commentHolder.getRootView();
                convertView.setTag(commentHolder);
            }
        } else {
            // A recycled view is reused only when its tag is the holder for this type. Otherwise
            // the holder stays null and no binding happens.
            if (type == 0) {
                if (convertView.getTag() instanceof RecommendAdvertHolder) {
                    recommendHolder = (RecommendAdvertHolder) convertView.getTag();
                }
            } else if (type == 1) {
                if (convertView.getTag() instanceof CommentAdvertHolder) {
                    commentHolder = (CommentAdvertHolder) convertView.getTag();
                }
            }
        }
        if (type == 0) {
            if (recommendHolder != null) {
                recommendHolder.bindData(entity, 0);
            }
        } else if (type == 1) {
            if (commentHolder != null) {
                commentHolder.bindData(entity, 0);
            }
        }
        return convertView;
    }

    public int getViewTypeCountEx() {
        return 2;
    }

    @Override
    public int getItemViewTypeEx(AdvertItemBean advertItemBean) {
        // viewstyle 7 gives 0 and 26 gives 1. Any other value, for example 5, falls to the default
        // 0 and renders as a recommend row.
        int type = 0;
        if (advertItemBean.viewstyle == 7) {
            type = 0;
        } else if (advertItemBean.viewstyle == 26) {
            type = 1;
        }
        return type;
    }

}
