/*
 * Holds the cover image of an advert cell in a grid and sizes its height from the screen width
 * when the holder is created. The holder is stored as a tag on the cover view, so code that has
 * the view can get back to the holder. bindViewHolder loads the advert image URL only when the
 * whole chain of nested fields is present.
 */
package com.calbedor.plugin.live.adapter.viewholder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.calbedor.advertsdk.common.bean.AdvertItemBean;
import com.calbedor.plugin.live.R;
import com.calbedor.plugin.live.util.ScreenUtil;
import com.calbedor.plugin.live.widget.PictureView;

public class AdvertInGridViewHolder extends BaseViewHolder{
    PictureView adCover;
    public AdvertInGridViewHolder(Context context,View itemView) {
        super(itemView,context);
        adCover = (PictureView) itemView.findViewById(R.id.item_advert_in_live_grid);
        ViewGroup.LayoutParams params = adCover.getLayoutParams();
        // Height is the screen width minus 15dp on each side, divided by five; on a 1080px screen
        // where dp2Px returns 45, this gives (1080 - 90) / 5 = 198px.
        params.height = (ScreenUtil.getScreenWidth(context) - ScreenUtil.dp2Px(context,15) * 2)/5 ;
        // Keyed by the view's own id, so the holder can be read back from the cover view.
        adCover.setTag(R.id.item_advert_in_live_grid,this);
    }

    public void bindViewHolder(AdvertItemBean adItem){
        // If any link in the advert chain is null, the cover keeps whatever image it already
        // shows.
        if(adItem != null && adItem.addata != null && adItem.addata.img != null && adItem.addata.img.src != null){
            adCover.setImageUrl(adItem.addata.img.src);
        }
    }
}
