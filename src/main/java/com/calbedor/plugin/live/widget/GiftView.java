/*
 * Shows incoming gift messages one at a time in a banner that slides in, stays for 3000 ms and
 * slides out. Messages wait in mGiftMessages. The handler alternates between two steps:
 * WHAT_SHOW_GIFT pops the head and schedules a hide, and WHAT_HIDE_GIFT hides the banner and
 * schedules the next show 300 ms later. When a show finds the list empty, nothing further is
 * scheduled, and the loop stops until addGiftData restarts it.
 */
package com.calbedor.plugin.live.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.calbedor.mainlib.common.util.FontsUtil;
import com.calbedor.plugin.live.R;
import com.calbedor.plugin.live.chatroom.message.GiftMessage;

import java.util.ArrayList;
import java.util.List;

public class GiftView extends FrameLayout {
    private final int WHAT_SHOW_GIFT = 1;
    private final int WHAT_HIDE_GIFT = 2;
    private List<GiftMessage> mGiftMessages = new ArrayList<>();
    private Typeface tf;
    private View mView;
    private boolean mIsPortrait = true;
    /**
     * Built with the no-argument constructor, the handler uses the looper of the thread that
     * creates the view. Show and hide therefore run on that thread.
     */
    private Handler mGiftHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case WHAT_SHOW_GIFT:
                    showGift();
                    break;
                case WHAT_HIDE_GIFT:
                    hideGift();
                    break;
                default:
                    break;
            }
        }
    };

    public GiftView(@NonNull Context context) {
        super(context);
        init();
    }

    public GiftView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public GiftView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        tf = FontsUtil.getAlternateBoldFont();
        // The banner is inflated without a parent, given wrap-content params at the left and
        // centred vertically, and starts invisible.
        mView = LayoutInflater.from(getContext()).inflate(R.layout.layout_receive_gift, null);
        LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
        mView.setLayoutParams(layoutParams);
        addView(mView);
        mView.setVisibility(View.INVISIBLE);
    }

    /**
     * Your own gifts go to the front and are always kept. Others are appended only while fewer
     * than 100 are waiting, so the 101st is dropped.
     */
    public void addGiftData(boolean isSelf, GiftMessage giftMessage) {
        if (isSelf) {
            mGiftMessages.add(0, giftMessage);
        } else if (mGiftMessages.size() < 100) {
            //最多存储100条
            mGiftMessages.add(giftMessage);
        }
        //如果动画view已显示则先放到集合中稍后显示
        if (mView.getVisibility() != View.VISIBLE && !mGiftHandler.hasMessages(WHAT_SHOW_GIFT)
                && !mGiftHandler.hasMessages(WHAT_HIDE_GIFT)) {
            // Starts the loop only when it is idle: the banner is hidden and no show or hide is
            // pending. Otherwise the running loop picks up the new message.
            mGiftHandler.sendEmptyMessage(WHAT_SHOW_GIFT);
        }
    }

    private void showGift() {
        GiftMessage giftMessage = null;
        if (mGiftMessages.size() > 0) {
            // Taking index 0 makes the list first-in-first-out, apart from your own messages,
            // which are inserted at the front.
            giftMessage = mGiftMessages.remove(0);
        }
        if (giftMessage != null) {
            PictureView userIcon = (PictureView) findViewById(R.id.icon);
            TextView name = (TextView) findViewById(R.id.name);
            TextView content = (TextView) findViewById(R.id.content);
            PictureView image = (PictureView) findViewById(R.id.image);
            TextView number = (TextView) findViewById(R.id.number);
            TextView tv_x = (TextView) findViewById(R.id.tv_x);

            userIcon.setImageUrl(giftMessage.getSendusericon(), R.drawable.icon_user_man_50, 100);
            name.setText(giftMessage.getSendusername());
            content.setText(giftMessage.getGiftname());
            image.setImageUrl(giftMessage.getGiftsrc(), new ColorDrawable(Color.TRANSPARENT));
            number.setText(String.valueOf(giftMessage.getGiftnumber()));

            // The slide-in animation plays only when the banner is hidden. If it is already
            // visible, only its contents change.
            if (mView.getVisibility() != View.VISIBLE) {
                mView.setVisibility(View.VISIBLE);
                mView.setAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.gift_right_in));
            }

            if (tf != null) {
                tv_x.setTypeface(tf);
                number.setTypeface(tf);
            }

            // Each gift that is shown schedules its own hide.
            mGiftHandler.sendEmptyMessageDelayed(WHAT_HIDE_GIFT, 3000);
        }
    }

    private void hideGift() {
        if (mView.getVisibility() != View.INVISIBLE) {
            mView.setAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.gift_left_out));
            mView.setVisibility(View.INVISIBLE);
        }
        // The next show is queued even when the list is empty. In that case showGift does nothing
        // and the loop ends.
        mGiftHandler.sendEmptyMessageDelayed(WHAT_SHOW_GIFT, 300);
    }

    /**
     * Cuts the current display short: it drops the pending 3000 ms hide and hides now. Hiding then
     * schedules the next show as usual.
     */
    public void hideCurrentGift() {
        mGiftHandler.removeMessages(WHAT_HIDE_GIFT);
        mGiftHandler.sendEmptyMessage(WHAT_HIDE_GIFT);
    }

    public void clearAllGift() {
        // Empties only the waiting list. A banner already on screen stays until its scheduled
        // hide.
        mGiftMessages.clear();
    }

    public void setPortrait(boolean portrait) {
        mIsPortrait = portrait;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Drops the queue and every pending show or hide, so none runs after the view leaves the
        // window.
        mGiftMessages.clear();
        mGiftHandler.removeCallbacksAndMessages(null);
    }
}
