/*
 * Posts a new comment, which may reply to another reply and may carry an image URL, and maps the
 * server's copy of the created reply into a CommentModel. postCommentData copies its arguments
 * into fields and then calls getData. getPostParams builds the signed UTF-8 form from those
 * fields, so they hold whatever the latest call set. parseData returns null both for a non-zero
 * returncode and for malformed JSON, so a caller sees either failure only as a null model.
 */
package com.calbedor.plugin.live.servant;

import android.text.TextUtils;

import com.calbedor.mainlib.common.net.ApiException;
import com.calbedor.mainlib.common.net.BaseServant;
import com.calbedor.mainlib.common.user.UserHelper;
import com.calbedor.mainlib.common.util.SignHelper;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.plugin.live.constant.AppConfig;
import com.calbedor.plugin.live.entity.CommentModel;
import com.calbedor.plugin.live.util.HtmlUtil;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class LiveCommentServant extends BaseServant<CommentModel>  {

	private int appid;
	private String objId;
	private String content;
	private String targetReplyId;
	private String imgUrl = "";
	/**
	 * Never reassigned in this class, so every post sends replytype 0.
	 */
	private int replytype = 0;

	@Override
	public int getMethod() {
		// POST
		return 1;
	}

	public void postCommentData(int appid, String objid, String content,
								String targetReplyId, String imgUrl, ResponseListener<CommentModel> responser) {
		this.appid = appid;
		this.objId = objid;
		this.content = content;
		this.targetReplyId = targetReplyId;
		this.imgUrl = imgUrl;
		getData("https://reply.service.example/api/createapp.json", responser);
	}
	
	@Override
	public Map<String, String> getPostParams() {
		List<NameValuePair> postParams = new LinkedList<NameValuePair>();
		postParams.add(new BasicNameValuePair("appid", "" + appid));
		postParams.add(new BasicNameValuePair("objid", objId));
		postParams.add(new BasicNameValuePair("txtcontent", content));
		postParams.add(new BasicNameValuePair("TargetReplyId", ""
				+ targetReplyId));
		postParams.add(new BasicNameValuePair("replytype", "" + replytype));
		postParams.add(new BasicNameValuePair("phonetype",  AppConfig.AUTOHOMEUA));
		// The user's token is added only when someone is logged in. An anonymous post carries no
		// authorization key at all.
		if (UserHelper.getUser() != null) {
			postParams.add(new BasicNameValuePair("authorization",
					 (UserHelper.getUser() != null ? UserHelper.getUser().getUserToken() : "")));
		}
		postParams.add(new BasicNameValuePair("encoding", "utf-8"));
		postParams.add(new BasicNameValuePair("datatype", "json"));
		postParams.add(new BasicNameValuePair("autohomeua",  AppConfig.AUTOHOMEUA));

		// imgurl is left out for both null and empty strings, so a text-only comment sends no
		// image key.
		if(!TextUtils.isEmpty(imgUrl)){
			postParams.add(new BasicNameValuePair("imgurl", imgUrl));
		}

		return SignHelper.makePostParamsWithTimeStamp(postParams);
	}

	@Override
	public String getPostParamEncoding() {
		// Matches the encoding value sent inside the form above.
		return "utf-8";
	}

	@Override
	public CommentModel parseData(String jsonTxt) throws ApiException {
		CommentModel commentModel = null;
		try {
			JSONObject root = new JSONObject(jsonTxt);
			int returncode = root.getInt("returncode");
			if (returncode == 0) {
				commentModel=new CommentModel();
				JSONObject result = root.getJSONObject("result");
				commentModel.setFloor(result.getInt("RFloor"));
				commentModel.setId(result.getInt("ReplyId"));
				commentModel.setTime(result.getString("replydate"));
				String contet=result.getString("RContent");
				if(!TextUtils.isEmpty(contet)){
					// Server text is HTML-decoded only when it is non-empty, so an empty RContent
					// stays empty.
					contet= HtmlUtil.decodeing(contet);
				}
				commentModel.setContent(contet);
				commentModel.setNameid(result.getInt("RMemberId"));
				commentModel.setName(result.getString("RMemberName"));
				// The avatar comes from the local user, not from the response. With nobody logged
				// in it is the empty string.
				commentModel.setNamepic(UserHelper.getUser()!=null?UserHelper.getUser().getUserPicUrl():"");
				// A Quote object marks the new comment as a reply, and its author and decoded text
				// are copied into the source fields. A Quote that is not an object throws
				// JSONException, which ends in a null result.
				if(result.has("Quote")){
					JSONObject quote = result.getJSONObject("Quote");
					if(quote!=null){
						commentModel.setIsadd(true);
						commentModel.setSourcename(quote.getString("RMemberName"));
						String RContent=quote.getString("RContent");
						if(!TextUtils.isEmpty(RContent)){
							RContent= HtmlUtil.decodeing(RContent);
						}
						commentModel.setSourcecontent(RContent);
					}
				}

			}
		} catch (JSONException e) {
			// JSON errors are printed and swallowed, so a response missing any required field
			// yields null rather than an exception.
			e.printStackTrace();
		}
		return commentModel;
	}

}
