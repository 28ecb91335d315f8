/*
 * Caches the views of a live-list card and hands them out through getters. The getters for the
 * title, author, source, date and status tag each make their view visible as a side effect.
 * resetAllViewState clears the text of those five views, hides all of them except the source, and
 * resets the image and play icon, so a recycled row starts blank before the getters re-show the
 * parts it uses. setStyle and setImageRatio adjust the cover, and setReadedState greys the title
 * for items already read.
 */
package com.calbedor.plugin.live.adapter.viewholder;

import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calbedor.mainlib.business.cardbox.nonoperate.BaseCardViewHolder_V2;
import com.calbedor.mainlib.business.cardbox.nonoperate.view.TagView;
import com.calbedor.plugin.live.R;
import com.calbedor.plugin.live.widget.PictureView;

public class LiveListViewHolder {
    /**
     * Values accepted by setStyle; only VIDEO_STYLE_CENTER shows the centre play icon.
     */
    public final static int VIDEO_STYLE_CENTER = 0;
    public final static int VIDEO_STYLE_RIGHTBOTTOM = 1;
    public final static int IMAGE_STYLE = 2;

    protected TextView title;
    protected TagView tagStatus;
    protected TextView author;
    protected TextView source;
    protected TextView date;
    //视频封面
    private PictureView image;

    private ImageView centerMarkIcon;

    protected BaseCardViewHolder_V2.OnExtendClickListener onExtendClickListener;

    public LiveListViewHolder(View holderView) {
        title = (TextView) holderView.findViewById(R.id.item_live_list_title);
        tagStatus = (TagView) holderView.findViewById(R.id.item_live_list_tag_status);
        author = (TextView) holderView.findViewById(R.id.item_live_list_author);
        source = (TextView) holderView.findViewById(R.id.item_live_list_source);
        date = (TextView) holderView.findViewById(R.id.item_live_list_date);

        image = (PictureView) holderView.findViewById(R.id.item_live_list_image);
        centerMarkIcon = (ImageView) holderView.findViewById(R.id.item_live_list_play_icon);

    }

    /**
     * Each text getter calls showView first, so fetching a view to fill it is also what makes it
     * visible after a reset.
     */
    public TextView getTitle() {
        showView(title);
        return title;
    }

    public TextView getAuthor() {
        showView(author);
        return author;
    }

    public TextView getSource() {
        showView(source);
        return source;
    }

    public TextView getDate() {
        showView(date);
        return date;
    }

    public TagView getTagStatus() {
        showView(tagStatus);
        return tagStatus;
    }

    /**
     * Visibility must change on the main thread, so calls from other threads post the change to
     * the view's queue and it applies later.
     */
    protected void showView(final View view) {
        if (view == null) {
            return;
        }
        if (Looper.getMainLooper() != Looper.myLooper()) {
            view.post(new Runnable() {
                @Override
                public void run() {
                    view.setVisibility(View.VISIBLE);
                }
            });
        } else {
            view.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 重置所有控件状态
     */
    public void resetAllViewState() {
        if (title != null) {
            title.setText(null);
            title.setVisibility(View.GONE);
        }

        if (tagStatus != null) {
            tagStatus.setText(null);
            tagStatus.setVisibility(View.GONE);
        }

        if (author != null) {
            author.setText(null);
            author.setVisibility(View.GONE);
        }

        // Unlike the other fields, the source is left visible after a reset.
        if (source != null) {
            source.setText(null);
            source.setVisibility(View.VISIBLE);
        }

        if (date != null) {
            date.setText(null);
            date.setVisibility(View.GONE);
        }

        // clearStyle dereferences centerMarkIcon, image and date without null checks, so the
        // layout must contain them.
        clearStyle();
    }

    /**
     * 设置已读或未读样式
     * @param readed 是否已读
     */
    public void setReadedState(boolean readed){
        // Read titles turn #999999 and unread titles #333333; without a title view nothing
        // changes.
        if(title != null){
            if(readed){
                readedStyle(title);
            }else{
                unReadedStyle(title);
            }
        }
    }

    protected void readedStyle(TextView title){
        if(title != null){
            title.setTextColor(Color.parseColor("#999999"));
        }
    }

    protected void unReadedStyle(TextView title){
        if(title != null){
            title.setTextColor(Color.parseColor("#333333"));
        }
    }

    /**
     * Unlike the text getters, the image and icon getters do not change visibility.
     */
    public PictureView getImage() {
        return image;
    }

    public ImageView getCenterMarkIcon() {
        return centerMarkIcon;
    }

    private void clearStyle(){
        centerMarkIcon.setVisibility(View.GONE);
        image.setImageDrawable(null);
        date.setClickable(false);
        // Zero is a fully transparent colour, which removes any highlight set on the date.
        date.setBackgroundColor(0);
    }

    public void setImageRatio(float ratio){
        image.setAspectRatio(ratio);
    }

    public void setStyle(int style){
        // IMAGE_STYLE and any unknown value fall through to the default and hide the play icon,
        // the same as VIDEO_STYLE_RIGHTBOTTOM.
        switch (style){
            case LiveListViewHolder.VIDEO_STYLE_CENTER:
                centerMarkIcon.setVisibility(View.VISIBLE);
                break;
            case LiveListViewHolder.VIDEO_STYLE_RIGHTBOTTOM:
                centerMarkIcon.setVisibility(View.GONE);
                break;
            case LiveListViewHolder.IMAGE_STYLE:
            default:
                centerMarkIcon.setVisibility(View.GONE);
                break;
        }
    }

}
