/*
 * Renders a chat message whose body is an animated emoji image, next to the sender's avatar. The
 * constructor looks up both image views, builds three colour spans from resource colours, and
 * reads a stored local path once. render then loads the portrait URL into the avatar, using a
 * fallback drawable, and loads the message's app image URL as a GIF. setItemViewTag lets the
 * owning adapter attach data to the row's root view.
 */
package com.calbedor.plugin.live.adapter.viewholder;

import android.content.Context;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import com.calbedor.plugin.live.R;
import com.calbedor.plugin.live.chatroom.MessageUser;
import com.calbedor.plugin.live.chatroom.message.EmojiMessage;
import com.calbedor.plugin.live.util.LiveSpHelper;
import com.calbedor.plugin.live.widget.CustomClickableSpan;
import com.calbedor.plugin.live.widget.PictureView;

public class EmojiMessasgeViewHolder extends BaseViewHolder {

    private PictureView userIcon;
    private PictureView userMsg;
    private Context mContext;
    private View mItemView;
    /**
     * Read once per holder from LiveSpHelper under the key expression_local_path, with an empty
     * string as the fallback.
     */
    private String mLocalDirPath = "";
    private ForegroundColorSpan adminSpan;
    private ForegroundColorSpan buleSpan;
    private ForegroundColorSpan otherSpan;

    public EmojiMessasgeViewHolder(View view, Context context) {
        super(view, context);
        mContext = context;
        mItemView = view;
        userIcon = (PictureView) view.findViewById(R.id.user_icon);
        userMsg = (PictureView) view.findViewById(R.id.user_msg);
        // The spans are built once when the holder is created, from resource colours, rather than
        // on each bind.
        adminSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.color12));
        buleSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.color_2873ff));
        otherSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.textcolor01));
        mLocalDirPath = LiveSpHelper.getString("expression_local_path","");
    }

    /**
     * Stores the object on the row's root view; the null check means it does nothing if no view
     * was given.
     */
    public void setItemViewTag(Object object){
        if(mItemView != null){
            mItemView.setTag(object);
        }
    }

    /**
     * A null item leaves both images unchanged from the previous bind of this recycled row.
     */
    public void render(EmojiMessage item, View.OnClickListener userClick, CustomClickableSpan.OnTextClickListener onTextClickListener,String noticeMsg) {
        if (item != null) {
            // Stays empty when the message has no user, so the avatar falls back to the default
            // man icon.
            String portrait = "";
            MessageUser userInfo = item.getUser();
            if (userInfo != null) {
                portrait = userInfo.getPortrait();
            }
            userIcon.setImageUrl(portrait, R.drawable.icon_user_man_34, 100);
            userMsg.setImageGifUrl(item.getImageAppUrl(),true);
        }
    }
}
