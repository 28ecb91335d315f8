/*
 * Renders a chat row announcing a gift: the sender's avatar, the sender's name, the gift image and
 * the gift count next to a multiplier label. The alternate bold font is loaded once per holder and
 * applied to the count and the multiplier label on every render. render reads everything from the
 * GiftMessage, using its user only for the portrait and as a gate for the whole update.
 */
package com.calbedor.plugin.live.adapter.viewholder;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.TextView;

import com.calbedor.mainlib.common.util.FontsUtil;
import com.calbedor.plugin.live.R;
import com.calbedor.plugin.live.chatroom.MessageUser;
import com.calbedor.plugin.live.chatroom.message.GiftMessage;
import com.calbedor.plugin.live.widget.PictureView;

public class GiftMessageViewHolder extends BaseViewHolder {

    private Context mContext;

    private PictureView userIcon;
    private TextView name;
    private PictureView image;
    private TextView number;
    private TextView tv_x;
    private Typeface tf;
    private View mItemView;

    public GiftMessageViewHolder(View view, Context context) {
        super(view, context);
        mContext = context;
        mItemView = view;
        userIcon = (PictureView) view.findViewById(R.id.user_icon);
        name = (TextView) view.findViewById(R.id.name);
        image = (PictureView) view.findViewById(R.id.image);
        number = (TextView) view.findViewById(R.id.number);
        tv_x = (TextView) view.findViewById(R.id.tv_x);
        // May be null; render then leaves the layout's font on the count and the multiplier label.
        tf = FontsUtil.getAlternateBoldFont();
    }

    /**
     * Attaches the object to the row's root view so a click handler can find the row's data.
     */
    public void setItemViewTag(Object object){
        if(mItemView != null){
            mItemView.setTag(object);
        }
    }

    /**
     * The item must be non-null, because getUser is called on it without a check.
     */
    public void render(GiftMessage item) {
        MessageUser userInfo = item.getUser();
        // Without a user nothing is updated, so a recycled row keeps the previous gift's name,
        // image and count.
        if (userInfo != null) {
            userIcon.setImageUrl(userInfo.getPortrait(),R.drawable.icon_user_man_34,100);
            name.setText(item.getSendusername());
            // A transparent placeholder keeps the gift area blank until the image loads.
            image.setImageUrl(item.getGiftsrc(),new ColorDrawable(Color.TRANSPARENT));
            number.setText(String.valueOf(item.getGiftnumber()));
            if (tf != null) {
                tv_x.setTypeface(tf);
                number.setTypeface(tf);
            }
        }
    }
}
