/*
 * Keeps a private copy of the messages and chooses one of two row layouts per message from its
 * isSelf flag. Binding fills avatar, name, text and time, and replaces the text of deleted replies
 * with a fixed string. The current-comment marker appears only on the message whose reply id
 * matches the one given to setReplyId.
 */
package com.calbedor.plugin.live.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calbedor.plugin.live.R;
import com.calbedor.plugin.live.entity.ChatHistoryModel;
import com.calbedor.plugin.live.widget.PictureView;

import java.util.ArrayList;
import java.util.List;

/**
 * One conversation between two commenters: the user's own replies on the right, the other side's
 * on the left. The reply the screen was opened for is marked. Avatar and name carry their
 * ChatHistoryModel as the view tag and go to the caller's OnClickListener.
 */
public class ChatHistoryAdapter extends RecyclerView.Adapter<ChatHistoryAdapter.ChatHistoryViewHolder> {

    private static final int TYPE_LEFT = 0;
    private static final int TYPE_RIGHT = 1;

    private Context mContext;
    private List<ChatHistoryModel> mData = new ArrayList<>();
    /**
     * Null means no reply is marked. Setting it does not refresh anything, so rows already on
     * screen keep their old marker until they are rebound.
     */
    private Integer mReplyId;
    private View.OnClickListener mOnClickListener;

    public ChatHistoryAdapter(Context context, List<ChatHistoryModel> data) {
        this.mContext = context;
        if (data != null) {
            mData.addAll(data);
        }
    }

    public void setReplyId(Integer replyId) {
        this.mReplyId = replyId;
    }

    /**
     * Like the reply id, this only reaches rows bound after it is set.
     */
    public void setOnClickListener(View.OnClickListener listener) {
        this.mOnClickListener = listener;
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    @Override
    public int getItemViewType(int position) {
        // onCreateViewHolder picks the layout from the view type alone, so a holder made for one
        // side is never bound to a message of the other side.
        return mData.get(position).isSelf() ? TYPE_RIGHT : TYPE_LEFT;
    }

    @Override
    public ChatHistoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layout = viewType == TYPE_RIGHT ? R.layout.chat_history_item_right : R.layout.chat_history_item_left;
        View view = LayoutInflater.from(mContext).inflate(layout, parent, false);
        return new ChatHistoryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ChatHistoryViewHolder holder, int position) {
        ChatHistoryModel model = mData.get(position);
        if (holder.userImg != null) {
            holder.userImg.setImageUrl(model.getRMemberPic(), R.drawable.icon_user_man_70);
            // The tag lets one shared listener find which message's user was tapped.
            holder.userImg.setTag(model);
            holder.userImg.setOnClickListener(mOnClickListener);
        }
        if (holder.userName != null) {
            holder.userName.setText(model.getRMemberName());
            holder.userName.setTag(model);
            holder.userName.setOnClickListener(mOnClickListener);
        }
        if (holder.content != null) {
            // An rDelete value of 1 marks the reply as deleted: its text is replaced, but avatar,
            // name and time still show.
            if (model.getRDelete() == 1) {
                holder.content.setText(R.string.history_chat_del_comment);
            } else {
                holder.content.setText(model.getRContent());
            }
        }
        if (holder.time != null) {
            holder.time.setText(model.getRReplyDate());
        }
        if (holder.currentComment != null) {
            // Worked out on every bind, and the marker is hidden when it does not match, because a
            // recycled row may still carry it from another message.
            boolean current = mReplyId != null && mReplyId == model.getReplyId();
            holder.currentComment.setVisibility(current ? View.VISIBLE : View.GONE);
            // The marker view need not be a TextView; in that case only its visibility changes.
            if (current && holder.currentComment instanceof TextView) {
                ((TextView) holder.currentComment).setText(R.string.history_chat_current_comment);
            }
        }
    }

    static class ChatHistoryViewHolder extends RecyclerView.ViewHolder {
        PictureView userImg;
        TextView userName;
        TextView content;
        TextView time;
        /**
         * Typed as View so a layout may use any kind of view for the marker.
         */
        View currentComment;

        ChatHistoryViewHolder(View itemView) {
            super(itemView);
            userImg = (PictureView) itemView.findViewById(R.id.article_comment_item_user_img);
            userName = (TextView) itemView.findViewById(R.id.chat_history_username);
            content = (TextView) itemView.findViewById(R.id.chat_history_content);
            time = (TextView) itemView.findViewById(R.id.chat_history_comment_time);
            currentComment = itemView.findViewById(R.id.chat_history_current_comment);
        }
    }
}
