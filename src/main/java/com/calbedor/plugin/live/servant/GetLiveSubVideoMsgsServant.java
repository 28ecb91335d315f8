/*
 * Fetches the chat messages recorded for a sub-video between a start and an end value, and groups
 * them by play time into a map that keeps insertion order. getMessage builds the query from the
 * sub-video id, the range and the common parameters, then hands the formatted URL and the listener
 * to getData. parseData reads the NetModel envelope and turns each model's raw content string into
 * a typed ChatMessage through parseContentJsonString. It drops any model that checkeMessageValid
 * rejects and appends the rest to their group. After each append, calculateDelayTime rewrites the
 * delay on the group's first message, so the last write reflects the group's final size.
 */
package com.calbedor.plugin.live.servant;

import android.text.TextUtils;

import com.calbedor.mainlib.common.util.URLFormatter;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.plugin.live.chatroom.MessageExtra;
import com.calbedor.plugin.live.chatroom.MessageUser;
import com.calbedor.plugin.live.chatroom.message.ChatMessage;
import com.calbedor.plugin.live.chatroom.message.EmojiMessage;
import com.calbedor.plugin.live.chatroom.message.ReplyMessage;
import com.calbedor.plugin.live.chatroom.message.TextMessage;
import com.calbedor.plugin.live.constant.UrlConstant;
import com.calbedor.plugin.live.entity.ChatRoomMessageModel;
import com.calbedor.plugin.live.entity.NetModel;
import com.calbedor.plugin.live.util.GsonUtil;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class GetLiveSubVideoMsgsServant extends LiveBaseServant<Map<String,List<ChatRoomMessageModel>>> {
	
	/**
  *
  * @param subvideoid
  * @param starttime
  * @param endtime
	 * @param callback
  */
	public void getMessage(String subvideoid,String starttime,String endtime ,
                         ResponseListener<Map<String,List<ChatRoomMessageModel>>> callback){
		// Parameters are added in a fixed order: subVideoId, start and end, then whatever
		// addCommonParams appends. The start and end strings go in exactly as the caller passed
		// them.
		List<NameValuePair> lstParams = new LinkedList<NameValuePair>();
        lstParams.add(new BasicNameValuePair("subVideoId", subvideoid));
        lstParams.add(new BasicNameValuePair("start", starttime));
        lstParams.add(new BasicNameValuePair("end", endtime));
		addCommonParams(lstParams);
		URLFormatter uriPath = new URLFormatter(URLFormatter.EParamType.URL_PARAM, URLFormatter.EParamInfo.NULL, lstParams,
				UrlConstant.GETLIVESUBVIDEOMSGS);
		// The listener is typed to the same grouped map that parseData returns.
		getData(uriPath.getFormatUrl(), callback);
	}
	@Override
	public Map<String,List<ChatRoomMessageModel>> parseData(String jsonTxt) throws JSONException {
		// A LinkedHashMap keeps the groups in the order their first message appears in the
		// response, not in key order.
		Map<String,List<ChatRoomMessageModel>> chatRoomMessageModelMap=new LinkedHashMap<String,List<ChatRoomMessageModel>>();
		
		NetModel<List<ChatRoomMessageModel>> temp=(NetModel<List<ChatRoomMessageModel>>)GsonUtil.parseJson(jsonTxt, new TypeToken<NetModel<List<ChatRoomMessageModel>>>() {
		}.getType());
        
		// A null envelope, a non-zero return code, or a null or empty result list all yield the
		// empty map rather than null.
		if (temp!=null&&temp.getReturnCode()==0&&temp.getResult()!=null&&temp.getResult().size()>0) {
            List<ChatRoomMessageModel> chatRoomMessageModelList=temp.getResult();
			for (int i = 0; i < chatRoomMessageModelList.size(); i++) {
				ChatRoomMessageModel chatRoomMessageModel = chatRoomMessageModelList.get(i);
                //把chatmessage的content部分json再转义出来.
                ChatMessage chatMessage = parseContentJsonString(chatRoomMessageModel.getObjectName(), chatRoomMessageModel.getContent());

                // The typed message is attached before validation because checkeMessageValid reads
                // it back from the model.
                chatRoomMessageModel.setChatMessage(chatMessage);

                //判断消息是否有效
                if(!checkeMessageValid(chatRoomMessageModel))
                    continue;

				// The lookup key is the String.valueOf text of the duration; for example, a
				// duration of 12 looks up the key "12".
				String livePlayTime = String.valueOf(chatRoomMessageModel
                        .getDuration());
				List<ChatRoomMessageModel> chatRoomMessageModellist = chatRoomMessageModelMap.get(livePlayTime);
				if (chatRoomMessageModellist == null) {
					chatRoomMessageModellist = new ArrayList<ChatRoomMessageModel>();
					chatRoomMessageModelMap.put(
							chatRoomMessageModel.getLivePlayTime(),
							chatRoomMessageModellist);
				} 
				// Within a group, messages keep the order they had in the response.
				chatRoomMessageModellist.add(chatRoomMessageModel);
                //计算展现速率ms
                calculateDelayTime(chatRoomMessageModellist);
			}
		}
		return chatRoomMessageModelMap;
	}

    /**
     * 消息是否有效
     *
     * @param chatRoomMessageModel
     * @return boolean  true：的为有效消息；false：无效消息
     */
    private boolean checkeMessageValid(ChatRoomMessageModel chatRoomMessageModel) {

        // A model is valid only when its content parsed to a ChatMessage whose user has a
        // non-empty id and name, and whose object name is one of the three types that
        // parseContentJsonString builds. parseData skips every other model.
        boolean isMessageValid = false;
        ChatMessage chatMessage = chatRoomMessageModel.getChatMessage();
        if (chatMessage != null) {
            MessageUser messageUser = chatMessage.getUser();
            if (messageUser != null
                    && !TextUtils.isEmpty(messageUser.getId())
                    && !TextUtils.isEmpty(messageUser.getName())

                    && !TextUtils.isEmpty(chatMessage.getObjectName())
                    && (chatMessage.getObjectName().equals("RC:TxtMsg")
                    || chatMessage.getObjectName().equals("AHLS:ReplyMsg")
                    || chatMessage.getObjectName().equals("AHLS:EmojiMsg")
                )

                    ) {

                isMessageValid = true;

            }
        }
        return isMessageValid;
    }


    /**
      * 计算消息展示延迟时间
      *
      * @param chatRoomMessageModellist
      * @return void
      */
    public void calculateDelayTime(List<ChatRoomMessageModel> chatRoomMessageModellist) {
        // A null or empty list is ignored. Otherwise 1000 is divided by the group size with
        // integer division, and the result is stored on the first message only: 3 messages give
        // 333 and 7 give 142. parseData calls this after every append, so each call overwrites the
        // previous value as the group grows.
        if (chatRoomMessageModellist != null && !chatRoomMessageModellist.isEmpty()) {
            ChatRoomMessageModel mode = chatRoomMessageModellist.get(0);
            mode.setDelay(1000 / chatRoomMessageModellist.size());
        }
    }

    /**
     * 把chatmessage的content部分json再转义出来.
     *
     * @param messageType   消息类型 ex:"RC:TxtMsg"
     * @param messagejson 消息jsonstring
     * @return com.calbedor.plugin.live.chatroom.message.ChatMessage  不同类型的ChatMessage子类
     */
    private ChatMessage parseContentJsonString(String messageType, String messagejson)
    throws JSONException {

        // A missing type or body yields null, which checkeMessageValid then treats as invalid.
        if (TextUtils.isEmpty(messageType) || TextUtils.isEmpty(messagejson)) {

            return null;
        }

        // Malformed body text makes the JSONObject constructor throw JSONException. The exception
        // propagates out of parseData and ends the whole parse, not just this message.
        JSONObject contentJson = new JSONObject(messagejson);
        if (contentJson == null) {

            return null;
        }

        ChatMessage chatMessage = null;
        // Type strings are matched exactly and case-sensitively; an unrecognized type leaves
        // chatMessage null, so the message is later rejected.
        if (messageType.equals("RC:TxtMsg")) {
            TextMessage textMessage = new TextMessage();
            // optString returns an empty string rather than null for a missing key, so absent
            // fields become empty text.
            textMessage.setContent(contentJson.optString("content"));

            // getJSONObject throws JSONException when user is missing or is not an object, which
            // aborts the whole parse. The reply and emoji branches behave the same way.
            JSONObject messageUserInfoJson = contentJson.getJSONObject("user");
            textMessage.setUser(parseMessageUserInfoJson(messageUserInfoJson));

            String extraJsonString = contentJson.optString("extra");
            extraJsonString.replaceAll("\\\\", "");
            textMessage.setExtra(extraJsonString);

            chatMessage = textMessage;
        } else if (messageType.equals("AHLS:ReplyMsg")) {
            ReplyMessage replyMessage = new ReplyMessage();
            // A reply carries both ends of the exchange as flat strings, and each of the seven
            // fields defaults to empty when absent.
            replyMessage.setFromUserId(contentJson.optString("fromUserId"));
            replyMessage.setFromUserName(contentJson.optString("fromUserName"));
            replyMessage.setFromUserIcon(contentJson.optString("fromUserIcon"));
            replyMessage.setToUserId(contentJson.optString("toUserId"));
            replyMessage.setToUserName(contentJson.optString("toUserName"));
            replyMessage.setToUserIcon(contentJson.optString("toUserIcon"));
            replyMessage.setReplyContent(contentJson.optString("replyContent"));

            JSONObject messageUserInfoJson = contentJson.getJSONObject("user");
            replyMessage.setUser(parseMessageUserInfoJson(messageUserInfoJson));

            String extraJsonString = contentJson.optString("extra");
            extraJsonString.replaceAll("\\\\", "");
            replyMessage.setExtra(extraJsonString);

            chatMessage = replyMessage;

        } else if (messageType.equals("AHLS:EmojiMsg")) {

            EmojiMessage emojiMessage = new EmojiMessage();
            // The emoji fields are also read with optString, so each becomes an empty string when
            // missing.
            emojiMessage.setEmojiName(contentJson.optString("emojiName"));
            emojiMessage.setImageName(contentJson.optString("imageName"));
            emojiMessage.setImageDesc(contentJson.optString("imageDesc"));
            emojiMessage.setImageWebUrl(contentJson.optString("imageWebUrl"));
            emojiMessage.setImageAppUrl(contentJson.optString("imageAppUrl"));


            JSONObject messageUserInfoJson = contentJson.getJSONObject("user");
            emojiMessage.setUser(parseMessageUserInfoJson(messageUserInfoJson));

            String extraJsonString = contentJson.optString("extra");
            extraJsonString.replaceAll("\\\\", "");
            emojiMessage.setExtra(extraJsonString);

            chatMessage = emojiMessage;

        }
        return chatMessage;


    }

    /**
     * Returns null only for a null object. Otherwise id, name and portrait each default to an
     * empty string, and checkeMessageValid rejects an empty id or name.
     */
    private MessageUser parseMessageUserInfoJson(JSONObject messageUserInfoJson) {

        MessageUser messageUser = null;
        if (messageUserInfoJson != null) {
            messageUser = new MessageUser();
            messageUser.setId(messageUserInfoJson.optString("id"));
            messageUser.setName(messageUserInfoJson.optString("name"));

            messageUser.setPortrait(messageUserInfoJson.optString("portrait"));
        }
        return messageUser;
    }

    /**
     * Follows the same pattern as the user parser: null in gives null out, and flag, status and
     * identifier each default to an empty string.
     */
    private MessageExtra parseMessageExtraJson(JSONObject messageExtraJson) {

        MessageExtra messageExtra = null;
        if (messageExtraJson != null) {
            messageExtra = new MessageExtra();

            messageExtra.setFlag(messageExtraJson.optString("flag"));
            messageExtra.setStatus(messageExtraJson.optString("status"));

            messageExtra.setIdentifier(messageExtraJson.optString("identifier"));
        }
        return messageExtra;
    }



}
