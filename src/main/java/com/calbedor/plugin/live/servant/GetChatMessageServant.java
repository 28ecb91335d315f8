/*
 * Fetches a room's chat history for a time window and turns it into a map from playback second to
 * the messages sent in that second. getChatMessage builds the request and passes it to getData
 * from LiveBaseServant. parseData, overriding the base class, decodes the NetModel envelope and
 * turns each raw content string into a typed ChatMessage with parseContentJsonString. It then
 * works out each message's playback offset from mLiveStartTime, set in the constructor, and drops
 * entries that fail checkeMessageValid. The rest are grouped in a LinkedHashMap, so keys keep the
 * order in which each second first appears.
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
import com.calbedor.plugin.live.util.DateTimeUtil;
import com.calbedor.plugin.live.util.GsonUtil;
import com.google.gson.reflect.TypeToken;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class GetChatMessageServant extends LiveBaseServant<Map<String,List<ChatRoomMessageModel>>> {

	/** 直播开始时间戳(毫秒级) */
	private long mLiveStartTime;
	
	public GetChatMessageServant(String liveStartTime){
		try {
			// Uses the pattern yyyy-MM-dd HH:mm:ss; parseData subtracts this value from each
			// message time and divides by 1000, treating both as milliseconds.
			mLiveStartTime = DateTimeUtil.stringToLong(liveStartTime, "yyyy-MM-dd HH:mm:ss");
		} catch (ParseException e) {
			e.printStackTrace();
		}
	}
	

	/**
	 * 
	 * @Title: getChatMessage 
	 * @param roomid 房间id
	 * @param stime 开始时间
	 * @param etime 结束时间
	 */
	public void getChatMessage(String roomid,String stime,String etime, final ResponseListener<Map<String,List<ChatRoomMessageModel>>> responseListener)
	{
		List<NameValuePair> params = new LinkedList<NameValuePair>();
		params.add(new BasicNameValuePair("roomid", roomid));
		// Null or empty times are sent as empty values rather than left out, so every request
		// carries the roomid, stime and etime keys.
		params.add(new BasicNameValuePair("stime", TextUtils.isEmpty(stime) ? "" : stime));
		params.add(new BasicNameValuePair("etime", TextUtils.isEmpty(etime) ? "" : etime));	
		// The shared parameters from the base class are appended after the three request-specific
		// ones.
		addCommonParams(params);
		
		// Combines the parameter list with GET_CHAT_MESSAGE_URL into the address that getData
		// requests, with responseListener receiving the result.
		URLFormatter urlFormatter = new URLFormatter(URLFormatter.EParamType.URL_PARAM, URLFormatter.EParamInfo.NULL, params, UrlConstant.GET_CHAT_MESSAGE_URL);

		getData(urlFormatter.getFormatUrl(), responseListener);
	}
	
	
	@Override
	public Map<String,List<ChatRoomMessageModel>> parseData(String jsonData)  throws JSONException {
		
		Map<String,List<ChatRoomMessageModel>> chatRoomMessageModelMap = new LinkedHashMap<String, List<ChatRoomMessageModel>>();

		NetModel<List<ChatRoomMessageModel>> netModel = GsonUtil.parseJson(jsonData,
				new TypeToken<NetModel<List<ChatRoomMessageModel>>>() {}.getType());

		// A null envelope or a non-zero return code returns an empty map instead of failing.
		if ((netModel != null) && (netModel.getReturnCode() == 0)) {
			List<ChatRoomMessageModel> chatMessagelist = netModel.getResult();
			if (chatMessagelist != null && chatMessagelist.size() > 0) {
				for (int index = 0; index < chatMessagelist.size(); index++) {
					ChatRoomMessageModel chatRoomMessageModel = chatMessagelist.get(index);
					// Object names this class does not recognise give a null chatMessage, which
					// checkeMessageValid rejects; a JSONException thrown while parsing content
					// aborts the whole batch.
					ChatMessage chatMessage = parseContentJsonString(chatRoomMessageModel.getObjectName(), chatRoomMessageModel.getContent());
					chatRoomMessageModel.setChatMessage(chatMessage);
					
					try {
						// Example: start 10:00:00, message 10:02:05, pauseseconds 5 gives (125000
						// / 1000) - 5 = 120, stored as "120". Integer division truncates, so a
						// message 999 ms after the start lands at second 0. A parse failure skips
						// setting the play time and continues.
						long livePlayTime = DateTimeUtil.stringToLong(chatRoomMessageModel.getMsg_time(),"yyyy-MM-dd HH:mm:ss");
						chatRoomMessageModel.setLivePlayTime(String.valueOf(((livePlayTime - mLiveStartTime)/1000) - chatRoomMessageModel.getPauseseconds()));
					} catch (ParseException e) {
						e.printStackTrace();
					}
					
					if(checkeMessageValid(chatRoomMessageModel)){
						// The string play time is the map key, so messages in the same second
						// share one list in arrival order.
						List<ChatRoomMessageModel> chatRoomMessageModels = chatRoomMessageModelMap.get(chatRoomMessageModel.getLivePlayTime());
						if(chatRoomMessageModels==null){
							chatRoomMessageModels = new ArrayList<ChatRoomMessageModel>();
							chatRoomMessageModelMap.put(chatRoomMessageModel.getLivePlayTime(), chatRoomMessageModels);
						}
						chatRoomMessageModels.add(chatRoomMessageModel);
						
						//计算每个消息发布间隔事件
						calculateDelayTime(chatRoomMessageModels);
					}
				}
			}
		}
		
		return chatRoomMessageModelMap;
	}

	
	
	/**
	 * Accepts a message only when it parsed to a ChatMessage whose user has a non-empty id and
	 * name and whose object name is non-empty.
	 */
	private boolean checkeMessageValid(ChatRoomMessageModel chatRoomMessageModel){
		boolean checkResult = false;
		
		ChatMessage chatMessage = chatRoomMessageModel.getChatMessage();
		if(chatMessage!=null){
			MessageUser historyUser = chatMessage.getUser();
			if(historyUser!=null&&(!TextUtils.isEmpty(historyUser.getId())&&!TextUtils.isEmpty(historyUser.getName()))){
				if(!TextUtils.isEmpty(chatMessage.getObjectName()) || 
						(chatMessage.getObjectName().equals("RC:TxtMsg") || chatMessage.getObjectName().equals("AHLS:ReplyMsg") || chatMessage.getObjectName().equals("AHLS:EmojiMsg"))){
					checkResult = true;
				}
			}
		}
		
		return checkResult;
	}

	public void calculateDelayTime(List<ChatRoomMessageModel> chatRoomMessageModelList){
		
		// One second in milliseconds is shared out: with three messages in a bucket, the first
		// gets 1000 / 3 = 333 after integer division. The other messages' delays are not touched
		// here.
		int totalTime = (int) (1L * 1000);
		if(chatRoomMessageModelList==null||chatRoomMessageModelList.isEmpty()){
			return;
		}
		ChatRoomMessageModel chatRoomMessageModel = chatRoomMessageModelList.get(0);
		chatRoomMessageModel.setDelay(totalTime / chatRoomMessageModelList.size());
	}

	
	private ChatMessage parseContentJsonString(String objectName, String contentJsonString) throws JSONException{
		
		ChatMessage chatMessage = null;
		
		// A missing type or missing content gives null rather than an exception.
		if(TextUtils.isEmpty(objectName)||TextUtils.isEmpty(contentJsonString)){
			return null;
		}
		
		// A malformed content string throws JSONException here, which propagates out through
		// parseData.
		JSONObject contentJson = new JSONObject(contentJsonString);
		if(contentJson!=null){
			if(objectName.equals("RC:TxtMsg")){
				TextMessage replyMessage = new TextMessage();
				
				replyMessage.setContent(contentJson.optString("content"));
				
				// getJSONObject throws if "user" is absent or not an object, so each recognised
				// type needs a user object.
				JSONObject messageUserInfoJson = contentJson.getJSONObject("user");
				replyMessage.setUser(parseMessageUserInfoJson(messageUserInfoJson));
				
				String extra = contentJson.optString("extra");
				// The regex \\\\ matches one literal backslash, so every backslash in extra is
				// removed, turning {\"a\":1} into {"a":1}.
				extra = extra.replaceAll("\\\\", "");
				replyMessage.setExtra(extra);
				
				chatMessage = replyMessage;
				
			}else if(objectName.equals("AHLS:ReplyMsg")){
				ReplyMessage replyMessage = new ReplyMessage();
				
				// Reply messages carry both the sender's and the recipient's id, name and icon,
				// plus the reply text.
				replyMessage.setFromUserId(contentJson.optString("fromUserId"));
				replyMessage.setFromUserName(contentJson.optString("fromUserName"));
				replyMessage.setFromUserIcon(contentJson.optString("fromUserIcon"));
				replyMessage.setToUserId(contentJson.optString("toUserId"));
				replyMessage.setToUserName(contentJson.optString("toUserName"));
				replyMessage.setToUserIcon(contentJson.optString("toUserIcon"));
				replyMessage.setReplyContent(contentJson.optString("replyContent"));
				
				JSONObject messageUserInfoJson = contentJson.getJSONObject("user");
				replyMessage.setUser(parseMessageUserInfoJson(messageUserInfoJson));
				
				String extra = contentJson.optString("extra");
				extra = extra.replaceAll("\\\\", "");
				replyMessage.setExtra(extra);
				
				chatMessage = replyMessage;
			}else if(objectName.equals("AHLS:EmojiMsg")){
				EmojiMessage emojiMessage = new EmojiMessage();
				
				// Emoji fields are copied as strings; absent keys become empty strings through
				// optString.
				emojiMessage.setEmojiName(contentJson.optString("emojiName"));
				emojiMessage.setImageName(contentJson.optString("imageName"));
				emojiMessage.setImageDesc(contentJson.optString("imageDesc"));
				emojiMessage.setImageWebUrl(contentJson.optString("imageWebUrl"));
				emojiMessage.setImageAppUrl(contentJson.optString("imageAppUrl"));
				
				JSONObject messageUserInfoJson = contentJson.getJSONObject("user");
				emojiMessage.setUser(parseMessageUserInfoJson(messageUserInfoJson));
				String extra = contentJson.optString("extra");
				extra = extra.replaceAll("\\\\", "");
				emojiMessage.setExtra(extra);
				
				chatMessage = emojiMessage;
			}
		}
		
		// Any other object name leaves chatMessage null.
		return chatMessage;
	}
	
	/**
	 * Absent id or name keys come back from optString as empty strings, which checkeMessageValid
	 * treats as missing; a null object gives a null user.
	 */
	private MessageUser parseMessageUserInfoJson(JSONObject messageUserInfoJson){
		MessageUser messageUserInfo = null;
		
		if(messageUserInfoJson!=null){
			messageUserInfo = new MessageUser();
			messageUserInfo.setId(messageUserInfoJson.optString("id"));
			messageUserInfo.setName(messageUserInfoJson.optString("name"));
			messageUserInfo.setPortrait(messageUserInfoJson.optString("portrait"));
		}
		
		return messageUserInfo;
	}
	
	/**
	 * Reads flag, status and identifier the same way; a null object gives null.
	 */
	private MessageExtra parseMessageExtraJson(JSONObject messageExtraJson){
		
		MessageExtra messageExtra = null;
		
		if(messageExtraJson!=null){
			messageExtra = new MessageExtra();
			messageExtra.setFlag(messageExtraJson.optString("flag"));
			messageExtra.setStatus(messageExtraJson.optString("status"));
			messageExtra.setIdentifier(messageExtraJson.optString("identifier"));
		}
		
		return messageExtra;
	}
	
}
