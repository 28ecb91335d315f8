/*
 * Wraps one inflated outer-link strip. setOutlinkData stores the link model and loads its picture,
 * one shared listener on the strip and its optional button opens the stored link in the common
 * browser, and getOutlinkView hands out the same view every time, detaching it first so it can be
 * added to a new container.
 */
package com.calbedor.plugin.live.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.calbedor.plugin.live.R;
import com.calbedor.plugin.live.entity.OuterLinkModel;
import com.calbedor.plugin.live.util.SchemeUtil;

/**
 * The outer-link strip of a room (contest_outlink_layout): the link's picture, and a tap on the
 * strip or its button opens the link in the browser.
 */
public class ContestOutlinkViewHolder {

    private Context mContext;
    private View mOutlinkView;
    private PictureView mAvatar;
    private OuterLinkModel mOuterLinkModel;

    public ContestOutlinkViewHolder(Context context) {
        this.mContext = context;
        // Inflated with no parent, so the view stays free until a caller adds it.
        mOutlinkView = LayoutInflater.from(context).inflate(R.layout.contest_outlink_layout, null);
        mAvatar = (PictureView) mOutlinkView.findViewById(R.id.outlink_avatar);
        View.OnClickListener openLink = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The model is read at tap time, so a later setOutlinkData changes the target;
                // with no model or an empty link URL the tap does nothing.
                if (mOuterLinkModel != null && !TextUtils.isEmpty(mOuterLinkModel.getLinkurl())) {
                    SchemeUtil.invokeCommonBrowser(mContext, mOuterLinkModel.getLinkurl(), null, null);
                }
            }
        };
        mOutlinkView.setOnClickListener(openLink);
        View button = mOutlinkView.findViewById(R.id.outlink_btn);
        if (button != null) {
            button.setOnClickListener(openLink);
        }
    }

    public void setOutlinkData(OuterLinkModel outerLinkModel) {
        this.mOuterLinkModel = outerLinkModel;
        if (mAvatar != null && outerLinkModel != null) {
            mAvatar.setImageUrl(outerLinkModel.getLinkimg(), new ColorDrawable(0x00000000));
        }
    }

    public View getOutlinkView() {
        // A view can have only one parent, so it is removed from the old one before being returned
        // for reuse.
        if (mOutlinkView.getParent() instanceof android.view.ViewGroup) {
            ((android.view.ViewGroup) mOutlinkView.getParent()).removeView(mOutlinkView);
        }
        return mOutlinkView;
    }
}
