/*
 * Renders chat-room text and reply messages into one row: an avatar image and a single TextView.
 * The sender is shown as a coloured prefix. Both render overloads test the sender in a fixed
 * order: system, then manager, then self, then anyone else. A system message gets a fixed avatar
 * and a fixed label, and may get a clickable notice appended. Other senders get their portrait and
 * a coloured "name：" prefix. Last, the text is made clickable, but only for non-system messages
 * when a listener is given.
 */
package com.calbedor.plugin.live.adapter.viewholder;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.calbedor.plugin.live.R;
import com.calbedor.plugin.live.chatroom.MessageUser;
import com.calbedor.plugin.live.chatroom.MessageUtil;
import com.calbedor.plugin.live.chatroom.message.ReplyMessage;
import com.calbedor.plugin.live.chatroom.message.TextMessage;
import com.calbedor.plugin.live.widget.CustomClickableSpan;
import com.calbedor.plugin.live.widget.PictureView;

public class TextMessageViewHolder extends BaseViewHolder {

    private TextView userMsg;
    private PictureView imageView;

    /**
     * The three colour spans are created once per holder and reused on every render. adminSpan is
     * for managers, buleSpan for system and self, and otherSpan for everyone else.
     */
    private ForegroundColorSpan adminSpan;
    private ForegroundColorSpan buleSpan;
    private ForegroundColorSpan otherSpan;

    private Context mContext;
    /**
     * The row's root view is kept so setItemViewTag can attach data to the whole item, not just
     * the text view.
     */
    private View mItemView;

    public TextMessageViewHolder(View convertView, Context context) {
        super(convertView, context);
        mContext = context;
        mItemView =  convertView;
        imageView = (PictureView) convertView.findViewById(R.id.user_icon);
        userMsg = (TextView) convertView.findViewById(R.id.user_msg);
        // Colours are read from resources once here rather than on every bind.
        adminSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.color_FE4A3B));
        buleSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.color_0055FF));
        otherSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.color_999CAB));
    }

    // 设置ItemView的Tag
    public void setItemViewTag(Object obj) {
        // Does nothing if the stored item view is null.
        if (mItemView != null) {
            mItemView.setTag(obj);
        }
    }

    /**
     * 渲染文字消息
     *
     * @param message
     * @param itemLongClickListener 消息点击事件监听器
     * @param textClickListener     提示文字点击事件监听器
     * @param everNotice            系统消息后追加的提示文字
     */
    public void render(final TextMessage message, View.OnClickListener itemLongClickListener, CustomClickableSpan.OnTextClickListener textClickListener, String everNotice) {
        // A message with no user renders nothing, so the views keep what the previous bind of this
        // recycled holder showed.
        MessageUser msgUser = message.getUser();
        if (msgUser != null) {
            boolean isSystemMessage = false;
            String name = msgUser.getName();
            String portrait = msgUser.getPortrait();
            String content = message.getContent();
            // Empty or null fields get fallbacks, so the span offsets below always work on real
            // strings. A missing name becomes a fixed placeholder name.
            if (TextUtils.isEmpty(name)) {
                name = "昵称";
            }
            if (TextUtils.isEmpty(portrait)) {
                portrait = "";
            }
            if (TextUtils.isEmpty(content)) {
                content = "";
            }
            // The movement method is cleared on every bind. Only the system branch with a notice
            // turns link handling back on, so a recycled row does not keep it by mistake.
            userMsg.setMovementMethod(null);
            // The checks run in order, so a user who counts as system is never drawn as a manager
            // or as self.
            if (MessageUtil.isSystem(msgUser)) {
                isSystemMessage = true;
                imageView.setImageResource(R.drawable.head_autohome);
                SpannableString spanableInfo = new SpannableString("汽车之家：" + content);
                // The span covers characters 0 to 5, which is the five-character sender label
                // including its full-width colon.
                spanableInfo.setSpan(buleSpan, 0, 5, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                userMsg.setText(spanableInfo);
                // The notice is appended only when the content is longer than the notice. For
                // example, with a 4-character notice, content of 10 characters gets it and content
                // of 4 does not. everNotice must not be null here.
                if (!TextUtils.isEmpty(content) && content.length() > everNotice.length()) {
                    SpannableString spstr = new SpannableString(everNotice);
                    // The clickable span holds both the text-click listener and this holder, so a
                    // tap can be tied back to this row.
                    ClickableSpan clickable = new CustomClickableSpan(context, textClickListener, this);
                    spstr.setSpan(clickable, 0, spstr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    userMsg.append(spstr);
                    // LinkMovementMethod is needed for the TextView to pass taps on to the
                    // ClickableSpan.
                    userMsg.setMovementMethod(LinkMovementMethod.getInstance());
                }
            } else if (MessageUtil.isManager(msgUser)) {
                imageView.setImageUrl(portrait, R.drawable.icon_user_man_34, 100);
                SpannableString spanableInfo = new SpannableString(name + "：" + content);
                // The span length is name.length() + 1, so it also covers the full-width colon.
                // For example, the name "Tom" colours "Tom：" over characters 0 to 4.
                spanableInfo.setSpan(adminSpan, 0, name.length() + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                userMsg.setText(spanableInfo);
            } else if (MessageUtil.isSelf(msgUser)) {
                imageView.setImageUrl(portrait, R.drawable.icon_user_man_34, 100);
                SpannableString spanableInfo = new SpannableString(name + "：" + content);
                spanableInfo.setSpan(buleSpan, 0, name.length() + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                userMsg.setText(spanableInfo);
            } else {
                imageView.setImageUrl(portrait, R.drawable.icon_user_man_34, 100);
                SpannableString spanableInfo = new SpannableString(name + "：" + content);
                spanableInfo.setSpan(otherSpan, 0, name.length() + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                userMsg.setText(spanableInfo);
            }

            // System messages are never clickable. For other messages the message object is stored
            // as the text view's tag, so the shared listener can tell which message was tapped.
            if (itemLongClickListener != null && !isSystemMessage) {
                userMsg.setClickable(true);
                userMsg.setTag(message);
                userMsg.setOnClickListener(itemLongClickListener);
            } else {
                // Clickable is cleared in the else branch, but the earlier listener is not
                // removed.
                userMsg.setClickable(false);
            }
        }
    }


    /**
     * 渲染回复消息
     *
     * @param message
     * @param itemLongClickListener 消息点击事件监听器
     * @param textClickListener     提示文字点击事件监听器
     * @param everNotice            系统消息后追加的提示文字
     */
    public void render(final ReplyMessage message, View.OnClickListener itemLongClickListener, CustomClickableSpan.OnTextClickListener textClickListener, String everNotice) {
        MessageUser msgUser = message.getUser();
        if (msgUser != null) {
            boolean isSystemMessage = false;
            // The display name is the sender and the recipient joined by "@". For example, "A" and
            // "B" give "A@B", and the span below covers "A@B：", characters 0 to 4.
            String name = message.getFromUserName() + "@" + message.getToUserName();
            String portrait = msgUser.getPortrait();
            // The content is the reply text. Unlike the text-message overload, name, portrait and
            // content get no empty fallbacks here.
            String content = message.getReplyContent();
            userMsg.setMovementMethod(null);
            if (MessageUtil.isSystem(msgUser)) {
                isSystemMessage = true;
                imageView.setImageResource(R.drawable.head_autohome);
                SpannableString spanableInfo = new SpannableString("汽车之家：" + content);
                spanableInfo.setSpan(buleSpan, 0, 5, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                userMsg.setText(spanableInfo);
                if (!TextUtils.isEmpty(content) && content.length() > everNotice.length()) {
                    SpannableString spstr = new SpannableString(everNotice);
                    ClickableSpan clickable = new CustomClickableSpan(context, textClickListener, this);
                    spstr.setSpan(clickable, 0, spstr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    userMsg.append(spstr);
                    userMsg.setMovementMethod(LinkMovementMethod.getInstance());
                }
            } else if (MessageUtil.isManager(msgUser)) {
                imageView.setImageUrl(portrait, R.drawable.icon_user_man_34, 100);
                SpannableString spanableInfo = new SpannableString(name + "：" + content);
                spanableInfo.setSpan(adminSpan, 0, name.length() + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                userMsg.setText(spanableInfo);
            } else if (MessageUtil.isSelf(msgUser)) {
                imageView.setImageUrl(portrait, R.drawable.icon_user_man_34, 100);
                SpannableString spanableInfo = new SpannableString(name + "：" + content);
                spanableInfo.setSpan(buleSpan, 0, name.length() + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                userMsg.setText(spanableInfo);
            } else {
                imageView.setImageUrl(portrait, R.drawable.icon_user_man_34, 100);
                SpannableString spanableInfo = new SpannableString(name + "：" + content);
                spanableInfo.setSpan(otherSpan, 0, name.length() + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                userMsg.setText(spanableInfo);
            }
            // The same click rule as for text messages: a listener is set only for non-system
            // replies, and the tag holds the ReplyMessage.
            if (itemLongClickListener != null && !isSystemMessage) {
                userMsg.setClickable(true);
                userMsg.setTag(message);
                userMsg.setOnClickListener(itemLongClickListener);
            } else {
                userMsg.setClickable(false);
            }
        }

    }
}
