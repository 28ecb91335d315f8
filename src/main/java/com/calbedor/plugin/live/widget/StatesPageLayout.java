/*
 * A RelativeLayout overlay that covers live video playback with one of four displays: plain text,
 * a spinner with text, text with a button, or a play button. show(type, ...) maps a state code to
 * a background colour and one of those displays, and it ignores a call whose type equals the last
 * one applied. setStyleType hides the child of the previous display and shows the child of the new
 * one. getStateView inflates each display's layout on first use, adds it to this layout and keeps
 * it in a view holder. The cover image methods work on an image view supplied through
 * setCoverImageView.
 */
package com.calbedor.plugin.live.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calbedor.plugin.live.R;

public class StatesPageLayout extends RelativeLayout {

    /**
     * State codes accepted by show. Each handled code picks a background and a display style, and
     * any code becomes mShowType even when no case handles it.
     */
    public static final int TYPE_NOT_START = 1;
    public static final int TYPE_OVER = 2;
    public static final int TYPE_BUFFERING = 3;//视频缓冲中
    public static final int TYPE_LOADFAIL = 4;
    public static final int TYPE_HIDE = 5;
    public static final int TYPE_PAUSE=6;
    public static final int TYPE_NET_ERROR=7;
    public static final int TYPE_NET_LOADING=8;
    public static final int TYPE_ROOM_INFO_ERROR=10;
    public static final int TYPE_NOT_START_LOADING=11;//未开始-loading

    /**
     * Each style code is backed by one child layout that is inflated lazily. The initial
     * mStyleType of 0 matches none of them, so the first setStyleType has no old view to hide.
     */
    private static final int STYLE_TYPE_TEXT = 1; // 纯文字
    private static final int STYLE_TYPE_LOADING_TEXT = 2; // loading-文字
    private static final int STYLE_TYPE_TEXT_BUTTON = 3; // 文字-按钮
    private static final int STYLE_TYPE_PLAY_BUTTON = 4; // 播放按钮

    /**
     * Starts at 0, which no state code uses, so the first show call always takes effect.
     */
    private int mShowType;
    private int mStyleType;

    /**
     * The holders stay null until their style is first shown, which is why the setTextButton
     * methods check for null.
     */
    StyleLoadingTextViewHolder styleLoadingTextViewHolder;
    StyleTextViewHolder styleTextViewHolder;
    StyleTextButtonViewHolder styleTextButtonViewHolder;
    StylePlayViewHolder stylePlayViewHolder;

    /**
     * Set only through setCoverImageView. setCoverImage, setCoverImageNull and setCoverImageBlack
     * dereference it without a check, so it must be supplied before any of them is called.
     */
    AHImageView mCoverImage;

    String mThumbnailUrl="";

    public StatesPageLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public StatesPageLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StatesPageLayout(Context context) {
        this(context, null);
    }

    /**
     * setStyleType must run before the holder is read, because it is what creates the holder on
     * the first call.
     */
    private void showText(String text) {
        setStyleType(STYLE_TYPE_TEXT);
        // 全部显示
        setVisibility(View.VISIBLE);
        // 文字显示
        styleTextViewHolder.textView.setText(text);
    }

    /**
     * 显示loading图标
     */
    private void showLoadingText(String text) {

        setStyleType(STYLE_TYPE_LOADING_TEXT);
        // 全部显示
        setVisibility(View.VISIBLE);
        // 文字显示
        styleLoadingTextViewHolder.textView.setText(text);
    }

    /**
     * 显示文字和按钮
     */
    private void showTextButton(String text, String button, OnClickListener onClickListener) {

        // The background is reset on every call because setTextButtonText(text, resId) may have
        // replaced it with another resource.
        setStyleType(STYLE_TYPE_TEXT_BUTTON);
        // 全部显示
        setVisibility(View.VISIBLE);
        // 文字显示
        styleTextButtonViewHolder.textView.setText(text);
        // 按钮显示
        styleTextButtonViewHolder.button.setText(button);
        styleTextButtonViewHolder.button.setBackgroundResource(R.drawable.btn_blue_selector);
        // Each call replaces the previous listener, so the button always runs the callback from
        // the latest show that used this style.
        styleTextButtonViewHolder.button.setOnClickListener(onClickListener);
    }

    private void showPlayButton(OnClickListener onClickListener) {
        // 全部显示
        setVisibility(View.VISIBLE);

        setStyleType(STYLE_TYPE_PLAY_BUTTON);

        // The listener goes on the image itself, not on the whole overlay.
        stylePlayViewHolder.playImg.setOnClickListener(onClickListener);
    }

    /**
     * Only this layout is hidden, and the current style child keeps its VISIBLE state inside it.
     */
    private void hide() {
        // 全部隐藏
        setVisibility(View.GONE);
    }

    public void setCoverImageView(AHImageView coverImage){
        this.mCoverImage=coverImage;
    }

    public void setThumbnailUrl(String thumbnailUrl){
        this.mThumbnailUrl=thumbnailUrl;
    }

    public void setCoverImage(String url){
        // ColorDrawable(0) is fully transparent, so nothing shows while the image loads or if it
        // fails.
        mCoverImage.setNetImageUrl(url,new ColorDrawable(0));
    }

    public void setCoverImageNull(){
        mCoverImage.setImageDrawable(new ColorDrawable(0));
    }

    public void setCoverImageBlack(){
        // 0xFF000000 is opaque black because its alpha byte is FF.
        mCoverImage.setImageDrawable(new ColorDrawable(0xFF000000));
    }

    public void setTransparentBackground(){
        setBackground(new ColorDrawable(0));
    }

    public void setBlackBackground(){
        setBackground(new ColorDrawable(0xFF000000));
    }

    public void show(int type) {
        // For the text-button types the text and button label become null, which a TextView shows
        // as empty text.
        show(type,null,null,null);
    }

    public static final int TYPE_REPEAT_INIT = 201;
    public static final int TYPE_REPEAT_NET_ERROR=12;

    public void show(int type,String text, String buttonText,OnClickListener onClickListener) {
        // For example, show(TYPE_PAUSE, "Paused", "Resume", l) followed by show(TYPE_PAUSE,
        // "Stopped", "Retry", m) leaves "Paused" and listener l in place. To change the label of
        // the visible button, use setTextButtonText instead.
        if (type != mShowType) {
            mShowType = type;
            switch (type) {
                case TYPE_NOT_START:
                    setTransparentBackground();
                    showTextButton(text, buttonText, onClickListener);
                    break;
                case TYPE_ROOM_INFO_ERROR:
                    setBlackBackground();
                    showTextButton(text, buttonText, onClickListener);
                    break;
                case TYPE_NOT_START_LOADING:
                    setBlackBackground();
                    // These display types take their text from string resources, and the text
                    // argument is not used.
                    showLoadingText(getContext().getString(R.string.live_not_start_loading));
                    break;
                case TYPE_OVER:
                    setTransparentBackground();
                    showText(getContext().getString(R.string.live_over));
                    break;
                case TYPE_BUFFERING:
                    setTransparentBackground();
                    showLoadingText(getContext().getString(R.string.live_loading));
                    break;
                case TYPE_LOADFAIL:
                    // The type is still recorded in mShowType, so the display and background stay
                    // as they were.
                    break;
                case TYPE_NET_LOADING:
                    setTransparentBackground();
                    showLoadingText(getContext().getString(R.string.net_loading));
                    break;
                case TYPE_PAUSE:
                    setTransparentBackground();
                    showTextButton(text,buttonText, onClickListener);
                    break;
                case TYPE_NET_ERROR:
                    setTransparentBackground();
                    showTextButton(text,buttonText, onClickListener);
                    break;
                case TYPE_HIDE:
                    setTransparentBackground();
                    hide();
                    break;
                case TYPE_REPEAT_INIT:
                    setTransparentBackground();
                    showPlayButton(onClickListener);
                    break;
            }
        }
    }

    /**
     * Does nothing until the text-button style has been shown once and its holder exists.
     */
    public void setTextButtonText(String text) {
        if (styleTextButtonViewHolder != null) {
            styleTextButtonViewHolder.button.setText(text);
            styleTextButtonViewHolder.button.setBackgroundResource(R.drawable.btn_blue_selector);
        }
    }

    /**
     * Sets a caller-chosen background instead of the default selector, and the next showTextButton
     * call resets it.
     */
    public void setTextButtonText(String text, int resId) {
        if (styleTextButtonViewHolder != null) {
            styleTextButtonViewHolder.button.setText(text);
            styleTextButtonViewHolder.button.setBackgroundResource(resId);
        }
    }

    public void setTextButtonEnable(boolean enable) {
        if (styleTextButtonViewHolder != null) {
            styleTextButtonViewHolder.button.setEnabled(enable);
        }
    }

    /**
     * For example, going from STYLE_TYPE_TEXT to STYLE_TYPE_LOADING_TEXT sets the text child to
     * GONE, inflates the loading child if it does not yet exist, and makes it VISIBLE. Passing the
     * current style gives the same view twice, so it ends up VISIBLE.
     */
    private void setStyleType(int styleType) {

        // Asking for the old style cannot inflate a new child here, because mStyleType is either 0
        // or a style whose holder already exists.
        View oldView = getStateView(mStyleType);
        View newView = getStateView(styleType);

        if (oldView != null) {
            oldView.setVisibility(GONE);
        }

        if (newView != null) {
            newView.setVisibility(VISIBLE);
        }

        mStyleType = styleType;
    }

    private View getStateView(int styleType) {

        View view = null;

        if (styleType == STYLE_TYPE_TEXT) {
            // 纯文字主体
            if (styleTextViewHolder == null) {
                // Inflating with attachToRoot false and then calling addView builds layout params
                // for this RelativeLayout without adding the child twice. Children are appended in
                // first-use order.
                View stateView = LayoutInflater.from(getContext()).inflate(R.layout.state_page_type_text, this, false);
                styleTextViewHolder = new StyleTextViewHolder(stateView);
                addView(stateView);
            }
            view = styleTextViewHolder.rootView;

        } else if (styleType == STYLE_TYPE_LOADING_TEXT) {
            // 中间带loading的文字

            if (styleLoadingTextViewHolder == null) {
                View stateView = LayoutInflater.from(getContext()).inflate(R.layout.state_page_type_loading_text,
                        this, false);
                styleLoadingTextViewHolder = new StyleLoadingTextViewHolder(stateView);
                addView(stateView);
            }
            view = styleLoadingTextViewHolder.rootView;
        } else if (styleType == STYLE_TYPE_TEXT_BUTTON) {
            // 中间带一个按钮的
            if (styleTextButtonViewHolder == null) {
                View stateView = LayoutInflater.from(getContext()).inflate(R.layout.state_page_type_text_btn, this,
                        false);
                addView(stateView);
                // Creating the holder after addView has the same effect as the other branches,
                // since the holder only looks up child views.
                styleTextButtonViewHolder = new StyleTextButtonViewHolder(stateView);

            }

            view = styleTextButtonViewHolder.rootView;
        } else if (styleType == STYLE_TYPE_PLAY_BUTTON) {
            // 中间显示一个播放按钮

            if (stylePlayViewHolder == null) {
                View stateView = LayoutInflater.from(getContext()).inflate(R.layout.state_page_type_play, this, false);
                stylePlayViewHolder = new StylePlayViewHolder(stateView);
                addView(stateView);
            }

            view = stylePlayViewHolder.rootView;
        }

        return view;
    }

    /**
     * Every style layout is expected to contain state_page_text, and the lookup result is stored
     * without a check. The public final fields give fixed references to the children of one
     * inflated layout.
     */
    public static abstract class StyleBaseViewHolder {
        public final View rootView;
        public final TextView textView;

        public StyleBaseViewHolder(View rootView) {

            this.rootView = rootView;
            textView = (TextView) rootView.findViewById(R.id.state_page_text);
        }
    }

    public static class StyleTextViewHolder extends StyleBaseViewHolder {
        public StyleTextViewHolder(View rootView) {
            super(rootView);
        }
    }

    public static class StyleLoadingTextViewHolder extends StyleBaseViewHolder {

        public final ProgressBar progressBar;

        public StyleLoadingTextViewHolder(View rootView) {
            super(rootView);

            progressBar = (ProgressBar) rootView.findViewById(R.id.state_page_progressbar);
        }
    }

    public static class StyleTextButtonViewHolder extends StyleBaseViewHolder {

        public final Button button;

        public StyleTextButtonViewHolder(View rootView) {

            super(rootView);
            button = (Button) rootView.findViewById(R.id.state_page_button);
        }
    }

    public static class StylePlayViewHolder extends StyleBaseViewHolder {

        public final ImageView playImg;

        public StylePlayViewHolder(View rootView) {
            super(rootView);
            playImg = (ImageView) rootView.findViewById(R.id.state_page_play);
        }
    }

}
