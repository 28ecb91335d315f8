/*
 * Binds one chat-message row: when the message's common part is a TextMessageModel, it picks an
 * avatar and a sender name, then builds a colored "name：message" line in userMsg. The color and
 * layout are chosen by the message identity. Four identities are handled. Identity 2 uses a fixed
 * avatar and a fixed prefix, and it can append a clickable seeMore link for long messages. The
 * three ForegroundColorSpan objects are created once per holder and reused on every render call.
 */
package com.calbedor.plugin.live.adapter.viewholder;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.calbedor.plugin.live.R;
import com.calbedor.plugin.live.entity.ChatMessageModel;
import com.calbedor.plugin.live.entity.CommonMessage;
import com.calbedor.plugin.live.entity.TextMessageModel;
import com.calbedor.plugin.live.widget.CircleImageView;
import com.calbedor.plugin.live.widget.CustomClickableSpan;

public class TextMsgHolder extends BaseViewHolder {
	private TextView userMsg;
	private CircleImageView imageView;
	private ForegroundColorSpan adminSpan;
	private ForegroundColorSpan otherSpan;
	private ForegroundColorSpan buleSpan;
	private Context mContext;
	
	public TextMsgHolder(View itemView, Context context) {
		super(itemView, context);
		mContext = context;
		imageView = (CircleImageView) itemView.findViewById(R.id.user_icon);
		userMsg = (TextView) itemView.findViewById(R.id.user_msg);
		// Each span object is attached to a new SpannableString on each render, so only three span
		// instances exist per holder however many messages it shows.
		adminSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.color12));
		buleSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.color_2873FF));
		otherSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.textcolor01));
	}

	/**
	 * seeMore must be non-null when identity 2 is rendered, because its length is read there.
	 * Messages that are not TextMessageModel leave the row untouched.
	 */
	public void render(final ChatMessageModel chatMessageModel, View.OnClickListener clickListener , CustomClickableSpan.OnTextClickListener listener, String seeMore){
		CommonMessage commonMessageModel = chatMessageModel.getCommonMessage();
		if(commonMessageModel instanceof TextMessageModel){
			TextMessageModel textMessageModel = (TextMessageModel) commonMessageModel;	
			ChatMessageModel.UserInfo info = textMessageModel.getUserInfo();
			String msg = textMessageModel.getContent();
			String userName = "";
			// A missing user, a null name or a blank portrait URI falls back to the unknown-name
			// string and the user_icon_man drawable.
			if(info != null){
				userName = info.getName();
				if (userName == null) userName = mContext.getResources().getString(R.string.unkonwn);
				if (!TextUtils.isEmpty(info.getPortraitUri())) {
					imageView.setNetImageUrl(info.getPortraitUri(),R.drawable.user_icon_man);
				}else{
					imageView.setImageResource(R.drawable.user_icon_man);
				}
			}else{
				userName = mContext.getResources().getString(R.string.unkonwn);
				imageView.setImageResource(R.drawable.user_icon_man);
			}
			// This line clears any link handling left over from an earlier identity-2 render of
			// this recycled holder; only identity 2 turns it back on.
			userMsg.setMovementMethod(null);
			switch (textMessageModel.getIdentity()) {
			case 1:
				//管理员
				SpannableString adminSpannableString = new SpannableString(userName + "："+msg);
				// The span covers the name plus the full-width colon. For the name "Ann" it covers
				// indexes 0 to 4, which is "Ann：", and the message text keeps the default color.
				adminSpannableString.setSpan(adminSpan, 0, userName.length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				userMsg.setText(adminSpannableString);
				break;
			case 5:
				SpannableString anchorSpannableString = new SpannableString(userName + "："+msg);
				anchorSpannableString.setSpan(buleSpan, 0, userName.length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				userMsg.setText(anchorSpannableString);
				break;
			case 2:
				// This branch ignores userName and the avatar set above. It swaps in a fixed icon
				// and a fixed prefix.
				imageView.setImageResource(R.drawable.head_autohome);
				SpannableString spannableString = new SpannableString("汽车之家：" + msg);
				// The end index 5 covers the fixed four-character prefix and its full-width colon.
				spannableString.setSpan(buleSpan, 0, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				userMsg.setText(spannableString);
				// The link is appended only when the message is longer than the link text. With a
				// 4-character seeMore, a 10-character message gets the link and a 3-character one
				// does not.
				if (!TextUtils.isEmpty(msg) && msg.length() > seeMore.length()) {
					SpannableString clickSpannableString = new SpannableString(seeMore);
					CustomClickableSpan clickableSpan = new CustomClickableSpan(mContext, listener, TextMsgHolder.this);
					clickSpannableString.setSpan(clickableSpan, 0, clickSpannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					userMsg.append(clickSpannableString);
					// LinkMovementMethod is needed for the CustomClickableSpan to receive taps.
					userMsg.setMovementMethod(LinkMovementMethod.getInstance());
				}
				break;
			case 3:
				//其他
				SpannableString otherSpanableInfo = new SpannableString(userName + "："+msg);
				otherSpanableInfo.setSpan(otherSpan, 0, userName.length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				userMsg.setText(otherSpanableInfo);
				break;
			}
		}
	}
}
