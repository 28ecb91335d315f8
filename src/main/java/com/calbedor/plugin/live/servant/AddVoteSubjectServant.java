/*
 * Submits one or more vote options as a signed POST. addVoteData stores the vote id and option
 * list and starts the request. getPostParams joins the options into one comma-separated string and
 * builds the form body. parseData reads the reply as a NetModel wrapping an Integer. The request
 * goes to the same URL as the PK submitter, with type 0 instead of 1.
 */
package com.calbedor.plugin.live.servant;

import com.calbedor.mainlib.common.user.UserHelper;
import com.calbedor.mainlib.common.util.SignHelper;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.plugin.live.constant.UrlConstant;
import com.calbedor.plugin.live.entity.NetModel;
import com.calbedor.plugin.live.util.GsonUtil;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;

/**
 * 答题添加投票答案接口
 */
public class AddVoteSubjectServant extends LiveBaseServant<NetModel<Integer>>
{
	private int			mVoteId;
	/**
	 * This is a raw list, so string concatenation writes each element as its toString text.
	 */
	private ArrayList	mOptionIds;

	/**
	 * 提交投票选项
	 * 
	 * @param voteId
	 *            投票ID
	 * @param optionIds
	 *            选项ID列表
	 * @param responseListener
	 *            请求回调
	 */
	public void addVoteData(int voteId, ArrayList optionIds, ResponseListener<NetModel<Integer>> responseListener)
	{
		mVoteId = voteId;
		mOptionIds = optionIds;
		getData(UrlConstant.ADD_VOTE_PK_SUBJECTS, responseListener);
	}

	@Override
	public Map<String, String> getPostParams()
	{
		// A null or empty list leaves this string empty, and optionIds is still sent, with an
		// empty value.
		String optionsStr = "";
		if (mOptionIds != null)
		{
			for (int i = 0; i < mOptionIds.size(); i++)
			{
				optionsStr += mOptionIds.get(i);
				// A comma follows every element except the last, so options [3, 7] become "3,7".
				if (i != mOptionIds.size() - 1)
				{
					optionsStr += ",";
				}
			}
		}
		List<NameValuePair> params = new LinkedList<NameValuePair>();
		params.add(new BasicNameValuePair("source", "App"));
		// The token is sent for a logged-in user, and an empty string is sent otherwise.
		params.add(new BasicNameValuePair("auth", UserHelper.isLogin() ? UserHelper.getUser().getUserToken() : ""));
		params.add(new BasicNameValuePair("noLoginId", ""));
		params.add(new BasicNameValuePair("votePkId", String.valueOf(mVoteId)));
		params.add(new BasicNameValuePair("optionIds", optionsStr));
		params.add(new BasicNameValuePair("type", "0"));
		addCommonPostParams(params);// 公共参数加入
		return SignHelper.makePostParamsWithTimeStamp(params);
	}

	@Override
	public NetModel<Integer> parseData(String jsonTxt) throws JSONException
	{
		NetModel<Integer> netModel = GsonUtil.parseJson(jsonTxt, new TypeToken<NetModel<Integer>>()
		{
		}.getType());
		return netModel;
	}

	@Override
	public int getMethod()
	{
		return 1;// POST
	}
}
