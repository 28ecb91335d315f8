/*
 * Backs a ListView-style list with a growing list of comments: addCommentList appends a page,
 * addComment inserts at the top, and both refresh the whole list. getView reuses a recycled row
 * and its cached holder. bind then rewrites every field from the comment, so nothing from the
 * row's previous comment remains. Each optional view is null-checked, so a layout may leave any of
 * them out.
 */
package com.calbedor.plugin.live.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calbedor.plugin.live.R;
import com.calbedor.plugin.live.entity.CommentModel;
import com.calbedor.plugin.live.util.HtmlUtil;
import com.calbedor.plugin.live.widget.CommentPraiseView;
import com.calbedor.plugin.live.widget.PictureView;

import java.util.ArrayList;
import java.util.List;

/**
 * Comment list of a room (layout_comment_list_item per row). Pages are appended at the end, a
 * comment the user just sent goes on top. Avatar, name, "see all", reply and praise carry their
 * CommentModel as the view tag and go to the caller's OnClickListener. The server sends comment text
 * with HTML entities; they are decoded for display.
 */
public class CommentAdapter extends BaseAdapter {

    private Context mContext;
    private View.OnClickListener mOnClickListener;
    private List<CommentModel> mData = new ArrayList<>();

    public CommentAdapter(Context context, View.OnClickListener onClickListener) {
        this.mContext = context;
        this.mOnClickListener = onClickListener;
    }

    /**
     * Returns the live list, not a copy; a caller that changes it must call notifyDataSetChanged
     * itself.
     */
    public List<CommentModel> getData() {
        return mData;
    }

    public void addCommentList(List<CommentModel> data) {
        if (data != null) {
            mData.addAll(data);
        }
        // Runs even when data is null, so a null page still refreshes the list.
        notifyDataSetChanged();
    }

    public void addComment(CommentModel model) {
        if (model != null) {
            // Index 0 puts the comment above all loaded pages, so every other row's position moves
            // down by one.
            mData.add(0, model);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so once addComment shifts the rows an id no longer names the same
        // comment.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means the list has no row to recycle. The holder is then built once
        // and stored as the row's tag, so findViewById runs only for new rows.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_comment_list_item, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        bind(holder, mData.get(position));
        return convertView;
    }

    private void bind(ViewHolder holder, CommentModel model) {
        if (holder.userimg != null) {
            holder.userimg.setImageUrl(model.getNamepic(), R.drawable.icon_user_man_70);
        }
        setText(holder.username, model.getName());
        if (holder.usercar != null) {
            // Hidden when the car name is null or empty, though the text is still set.
            holder.usercar.setVisibility(TextUtils.isEmpty(model.getCarname()) ? View.GONE : View.VISIBLE);
            holder.usercar.setText(model.getCarname());
        }
        if (holder.floor != null) {
            // The floor number is formatted into the R.string.floor pattern.
            holder.floor.setText(mContext.getString(R.string.floor, model.getFloor()));
        }
        setText(holder.content, HtmlUtil.decodeing(model.getContent()));
        setText(holder.time, model.getTime());
        if (holder.otherContentLayout != null) {
            // The quoted block shows when either the quoted author's name or the quoted text is
            // present. Both fields are set on every bind, so a recycled row never shows another
            // comment's quote.
            boolean quoted = !TextUtils.isEmpty(model.getSourcename()) || !TextUtils.isEmpty(model.getSourcecontent());
            holder.otherContentLayout.setVisibility(quoted ? View.VISIBLE : View.GONE);
        }
        setText(holder.otherUsername, model.getSourcename());
        setText(holder.otherContent, HtmlUtil.decodeing(model.getSourcecontent()));
        if (holder.seeAll != null) {
            holder.seeAll.setVisibility(model.isShowchat() ? View.VISIBLE : View.GONE);
        }
        if (holder.praiseview != null) {
            holder.praiseview.setPraise(model.getUpcount(), model.isPraise());
        }
        // All five views share the caller's listener and carry this comment as their tag, so the
        // listener can tell from the tag which comment a tap belongs to.
        View[] clickable = {holder.userimg, holder.username, holder.seeAll, holder.message, holder.praiseview};
        for (View v : clickable) {
            if (v != null) {
                v.setTag(model);
                v.setOnClickListener(mOnClickListener);
            }
        }
    }

    /**
     * Lets bind skip any text view the layout leaves out.
     */
    private static void setText(TextView view, String text) {
        if (view != null) {
            view.setText(text);
        }
    }

    static class ViewHolder {
        PictureView userimg;
        TextView username;
        TextView usercar;
        TextView floor;
        TextView content;
        View otherContentLayout;
        TextView otherUsername;
        TextView otherContent;
        View seeAll;
        TextView time;
        View message;
        CommentPraiseView praiseview;

        ViewHolder(View view) {
            userimg = (PictureView) view.findViewById(R.id.userimg);
            username = (TextView) view.findViewById(R.id.username);
            usercar = (TextView) view.findViewById(R.id.usercar);
            floor = (TextView) view.findViewById(R.id.floor);
            content = (TextView) view.findViewById(R.id.content);
            otherContentLayout = view.findViewById(R.id.other_content_layout);
            otherUsername = (TextView) view.findViewById(R.id.other_username);
            otherContent = (TextView) view.findViewById(R.id.other_content);
            seeAll = view.findViewById(R.id.see_all);
            time = (TextView) view.findViewById(R.id.time);
            message = view.findViewById(R.id.message);
            praiseview = (CommentPraiseView) view.findViewById(R.id.praiseview);
        }
    }
}
