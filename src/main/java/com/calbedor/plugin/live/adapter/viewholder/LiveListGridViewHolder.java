/*
 * Sizes and fills one card in a two-column grid of live streams. The constructor computes a card
 * width from the screen width and a 16:9 height, and applies them to the cover layout, the cover
 * image, the cover overlay and the description block. The static renderLive then fills a holder
 * from a list item: the cover, the anchor name, the formatted viewer count, a status label chosen
 * by publish status, and the title.
 */
package com.calbedor.plugin.live.adapter.viewholder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calbedor.plugin.live.R;
import com.calbedor.plugin.live.entity.LiveListGridModel;
import com.calbedor.plugin.live.util.ScreenUtil;
import com.calbedor.plugin.live.util.StringUtil;
import com.calbedor.plugin.live.widget.PictureView;

public class LiveListGridViewHolder extends BaseViewHolder {
    protected PictureView video_image;
    protected TextView name;
    protected TextView viewer_count;
    protected TextView tag;
    protected TextView title;
    protected RelativeLayout desc_layout;
    protected RelativeLayout video_image_layout;


    public LiveListGridViewHolder(Context context, View holderView) {
        super(holderView, context);
        // Half of what is left after removing 41dp from the screen width; on a 1080px screen where
        // dp2Px returns 123, this gives (1080 - 123) / 2 = 478px.
        int width = (ScreenUtil.getScreenWidth(context) - ScreenUtil.dp2Px(context,41)) / 2;
        // Integer division truncates before multiplying: 478 / 16 = 29, times 9 gives 261px rather
        // than an exact 16:9 height.
        int height = width/16 * 9;

        video_image_layout = (RelativeLayout) holderView.findViewById(R.id.video_image_layout);
        desc_layout = (RelativeLayout) holderView.findViewById(R.id.desc_layout);
        video_image = (PictureView) holderView.findViewById(R.id.video_image);
        name = (TextView) holderView.findViewById(R.id.name);
        viewer_count = (TextView) holderView.findViewById(R.id.viewer_count);
        tag = (TextView) holderView.findViewById(R.id.tag);
        title = (TextView) holderView.findViewById(R.id.title);

        ViewGroup.LayoutParams videoImageParams = video_image_layout.getLayoutParams();
        videoImageParams.width = width;
        videoImageParams.height = height;
        video_image_layout.setLayoutParams(videoImageParams);

        // The image's params are changed in place without setLayoutParams, which here runs before
        // the first layout pass.
        videoImageParams = video_image.getLayoutParams();
        videoImageParams.width = width;
        videoImageParams.height = height;

        ViewGroup videoImageCover = (RelativeLayout) holderView.findViewById(R.id.video_image_cover);
        videoImageCover.getLayoutParams().width = width;

        // The cast requires desc_layout's parent to be a LinearLayout; any other parent throws
        // ClassCastException.
        LinearLayout.LayoutParams descLayoutParams = (LinearLayout.LayoutParams) desc_layout.getLayoutParams();
        descLayoutParams.width = width;
        desc_layout.setLayoutParams(descLayoutParams);

        // Each text is capped at half the card width, so the name and the viewer count fit side by
        // side.
        name.setMaxWidth(width/2);
        viewer_count.setMaxWidth(width/2);


    }

    /**
     * Static so any holder of this type can be filled; the item must be non-null.
     */
    public static void renderLive(Context context, LiveListGridViewHolder listViewHolder, LiveListGridModel.ItemsBean item) {

        listViewHolder.video_image.setImageUrl(item.getLivecover(),R.drawable.logo_default_small);
        listViewHolder.name.setText(item.getLiveanchorname());
        listViewHolder.viewer_count.setText(context.getResources().getString(R.string.live_news_count_review,StringUtil.formatNumber(item.getLivelookcount())));
        // Status 0 is a preview, 1 is live (red background, white text), 2 is a replay and 3 is an
        // anchor pause; the non-live states share the white background with 2873ff text.
        switch (item.getLivepublishstatus()){
            case 0:
                listViewHolder.tag.setText("预告");
                listViewHolder.tag.setBackgroundResource(R.drawable.bg_live_list_item_tag_white);
                listViewHolder.tag.setTextColor(context.getResources().getColor(R.color.color_2873ff));
                break;
            case 1:
                listViewHolder.tag.setText("直播中");
                listViewHolder.tag.setBackgroundResource(R.drawable.bg_live_list_item_tag_red);
                listViewHolder.tag.setTextColor(context.getResources().getColor(R.color.color_ffffff));
                break;
            case 2:
                listViewHolder.tag.setText("重播");
                listViewHolder.tag.setBackgroundResource(R.drawable.bg_live_list_item_tag_white);
                listViewHolder.tag.setTextColor(context.getResources().getColor(R.color.color_2873ff));
                break;
            case 3:
                listViewHolder.tag.setText("主播暂停");
                listViewHolder.tag.setBackgroundResource(R.drawable.bg_live_list_item_tag_white);
                listViewHolder.tag.setTextColor(context.getResources().getColor(R.color.color_2873ff));
                break;
            // An unknown status leaves the tag's text and style from the previous bind of this
            // recycled card.
            default:
                break;
        }
        listViewHolder.title.setText(item.getLivetitle());
    }
}
