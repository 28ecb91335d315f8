/*
 * Feeds a RecyclerView with live-room chat messages, keeping them in one list that grows by
 * appends or inserts and is trimmed by checkDataSize after each add. Each message's object name
 * string picks a view type, and the view type picks a layout and holder in onCreateViewHolder.
 * onBindViewHolder then checks the name again before casting the message to its concrete class and
 * handing it to the holder's render. Text and reply messages share the text layout and holder, and
 * any unknown name also falls back to that holder. The click listeners and the notice string are
 * given once in the constructor and passed to every text or emoji render.
 */
package com.calbedor.plugin.live.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calbedor.plugin.live.R;
import com.calbedor.plugin.live.adapter.viewholder.BaseViewHolder;
import com.calbedor.plugin.live.adapter.viewholder.EmojiMessasgeViewHolder;
import com.calbedor.plugin.live.adapter.viewholder.GiftMessageViewHolder;
import com.calbedor.plugin.live.adapter.viewholder.TextMessageViewHolder;
import com.calbedor.plugin.live.chatroom.message.ChatMessage;
import com.calbedor.plugin.live.chatroom.message.EmojiMessage;
import com.calbedor.plugin.live.chatroom.message.GiftMessage;
import com.calbedor.plugin.live.chatroom.message.ReplyMessage;
import com.calbedor.plugin.live.chatroom.message.TextMessage;
import com.calbedor.plugin.live.widget.CustomClickableSpan;

import java.util.ArrayList;
import java.util.List;

public class LiveMessageAdapter extends RecyclerView.Adapter<BaseViewHolder> {

    /**
     * Kept so that each holder's constructor can receive it.
     */
    private Context context;

    /**
     * View type codes returned by getItemViewType and matched in onCreateViewHolder; only the fact
     * that they differ from each other matters.
     */
    private final int TYPE_TEXT = 1;
    private final int TYPE_REPLY = 2;
    private final int TYPE_EXPRESSION = 3;
    private final int TYPE_GIFT = 4;


    private LayoutInflater layoutInflater;
    private List<ChatMessage> mData = new ArrayList<>();
    private View.OnClickListener clickListener;
    private CustomClickableSpan.OnTextClickListener onTextClickListener;
    /**
     * Read once from resources in the constructor and passed unchanged to the text and emoji
     * holders' render calls.
     */
    private String noEverNotice = "";

    public LiveMessageAdapter(Context context, View.OnClickListener clickListener, CustomClickableSpan.OnTextClickListener onTextClickListener) {
        this.context = context;
        this.layoutInflater = LayoutInflater.from(context);
        this.clickListener = clickListener;
        this.onTextClickListener = onTextClickListener;
        noEverNotice = context.getResources().getString(R.string.no_ever_notice);
    }

    // Keeps the list bounded: once it exceeds 300 entries the oldest 100 are dropped
    private void checkDataSize() {
        if (null != mData && mData.size() > 300) {
            // The oldest entries are removed from the list itself, so no view of an older list is
            // kept.
            mData.subList(0, 100).clear();
            // A full refresh is needed because every position after the removed block shifts down
            // by 100.
            notifyDataSetChanged();
        }
    }

    /**
     * Replaces the contents only for a non-empty list; null or empty input leaves the current
     * messages in place. Trimming runs once, so a list of 450 keeps its last 350 entries (old
     * positions 100 to 449).
     */
    public void setData(List<ChatMessage> data) {
        if (data != null && data.size() > 0) {
            mData.clear();
            mData.addAll(data);
            notifyDataSetChanged();
            checkDataSize();
        }
    }

    public void addAllData(List<ChatMessage> data) {
        if (data != null && data.size() > 0) {
            mData.addAll(data);
            notifyDataSetChanged();
            checkDataSize();
        }
    }

    /**
     * insertPosition must lie between 0 and the current size, as ArrayList.add requires, and a
     * null message is ignored. If the insert pushes the size past 300, checkDataSize drops the
     * oldest 100 and refreshes the whole list.
     */
    public void addData(int insertPosition, ChatMessage chatMessage) {
        if (chatMessage != null) {
            mData.add(insertPosition, chatMessage);
            notifyItemInserted(insertPosition);
            checkDataSize();
        }
    }

    public void addData(ChatMessage chatMessage) {
        if (chatMessage != null) {
            mData.add(chatMessage);
            // The new message sits at the last index, so with 10 messages before the add it is
            // reported at position 10.
            notifyItemInserted(mData.size() - 1);
            checkDataSize();
        }
    }

    /**
     * Only positions below the current size are removed, and the whole list is then refreshed
     * rather than a single item.
     */
    public void removeData(int removePosition) {
        if (removePosition < mData.size()) {
            mData.remove(removePosition);
            notifyDataSetChanged();
        }
    }

    /**
     * Returns the stored entry at pos; getItemViewType and onBindViewHolder both read messages
     * through it.
     */
    public ChatMessage getItem(int pos) {
        return mData.get(pos);
    }

    @Override
    public int getItemViewType(int position) {
        int type;
        ChatMessage chatMessage = getItem(position);
        // Example: "AHLS:EmojiMsg" yields 3, which onCreateViewHolder turns into the expression
        // layout and an EmojiMessasgeViewHolder.
        if (chatMessage.getObjectName().equals("RC:TxtMsg")) {
            type = TYPE_TEXT;
        } else if (chatMessage.getObjectName().equals("AHLS:ReplyMsg")) {
            type = TYPE_REPLY;
        } else if (chatMessage.getObjectName().equals("AHLS:EmojiMsg")) {
            type = TYPE_EXPRESSION;
        } else if (chatMessage.getObjectName().equals("AHLS:GiftMsg")) {
            type = TYPE_GIFT;
        } else {
            // Any other object name is shown as a text row.
            type = TYPE_TEXT;
        }
        return type;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder baseViewHolder;
        View view;
        if (viewType == TYPE_TEXT) {
            view = layoutInflater.inflate(R.layout.layout_live_comment_list_item_text, parent, false);
            baseViewHolder = new TextMessageViewHolder(view, this.context);
        } else if (viewType == TYPE_REPLY) {
            // Replies reuse the text layout and holder; onBindViewHolder tells them apart by
            // object name.
            view = layoutInflater.inflate(R.layout.layout_live_comment_list_item_text, parent, false);
            baseViewHolder = new TextMessageViewHolder(view, this.context);
        } else if (viewType == TYPE_EXPRESSION) {
            view = layoutInflater.inflate(R.layout.layout_live_comment_list_item_expression, parent, false);
            baseViewHolder = new EmojiMessasgeViewHolder(view, this.context);
        } else if (viewType == TYPE_GIFT) {
            view = layoutInflater.inflate(R.layout.layout_live_comment_list_item_gift, parent, false);
            baseViewHolder = new GiftMessageViewHolder(view, this.context);
        } else {
            view = layoutInflater.inflate(R.layout.layout_live_comment_list_item_text, parent, false);
            baseViewHolder = new TextMessageViewHolder(view, this.context);
        }
        return baseViewHolder;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        ChatMessage chatMessage = getItem(position);
        if (chatMessage != null) {
            // The holder type alone does not fix the cast, because a text holder can carry a plain
            // text, a reply or an unrecognised message. The name is checked again, and an
            // unrecognised message is left unrendered.
            if (holder instanceof TextMessageViewHolder) {
                TextMessageViewHolder textMessageViewHolder = (TextMessageViewHolder) holder;
                if (chatMessage.getObjectName().equals("RC:TxtMsg")) {
                    textMessageViewHolder.render((TextMessage) chatMessage, clickListener, onTextClickListener, noEverNotice);
                } else if (chatMessage.getObjectName().equals("AHLS:ReplyMsg")) {
                    textMessageViewHolder.render((ReplyMessage) chatMessage, clickListener, onTextClickListener, noEverNotice);
                }
            } else if (holder instanceof EmojiMessasgeViewHolder) {
                EmojiMessasgeViewHolder emojiMessasgeViewHolder = (EmojiMessasgeViewHolder) holder;
                if (chatMessage.getObjectName().equals("AHLS:EmojiMsg")) {
                    emojiMessasgeViewHolder.render((EmojiMessage) chatMessage, clickListener, onTextClickListener, noEverNotice);
                }
            } else if (holder instanceof GiftMessageViewHolder) {
                GiftMessageViewHolder giftMessageViewHolder = (GiftMessageViewHolder) holder;
                if (chatMessage.getObjectName().equals("AHLS:GiftMsg")) {
                    // Gift rows receive only the message, not the listeners or the notice string.
                    giftMessageViewHolder.render((GiftMessage) chatMessage);
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }
}
