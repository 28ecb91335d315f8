/*
 * Submits a PK answer as a signed POST. addPKData stores the PK id and option id and then starts
 * the request, and getPostParams builds the form body from those stored values. parseData reads
 * the reply as a NetModel wrapping an Integer. The vote submitter posts to the same endpoint, and
 * the type field decides which kind of answer is recorded.
 */
package com.calbedor.plugin.live.servant;

import com.calbedor.mainlib.common.user.UserHelper;
import com.calbedor.mainlib.common.util.SignHelper;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.plugin.live.constant.UrlConstant;
import com.calbedor.plugin.live.entity.NetModel;
import com.calbedor.plugin.live.util.GsonUtil;
import com.google.gson.reflect.TypeToken;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;

/**
 * 答题添加PK答案接口
 */
public class AddPKSubjectServant extends LiveBaseServant<NetModel>
{
	private int					mPkId;
	private int					mOptionIds;

	/**
	 * 提交PK选项
	 * 
	 * @param pkId
	 *            PK ID
	 * @param optionIds
	 *            选项ID
	 * @param responseListener
	 *            请求回调
	 */
	public void addPKData(int pkId, int optionIds, ResponseListener<NetModel<Integer>> responseListener)
	{
		// Both values are kept in fields because getPostParams reads them from the instance, not
		// from arguments, and a later call replaces them.
		mPkId = pkId;
		mOptionIds = optionIds;
		getData(UrlConstant.ADD_VOTE_PK_SUBJECTS, responseListener);
	}

	@Override
	public Map<String, String> getPostParams()
	{
		List<NameValuePair> params = new LinkedList<NameValuePair>();
		params.add(new BasicNameValuePair("source", "App"));
		// A logged-in user sends their token, and anyone else sends an empty auth string.
		params.add(new BasicNameValuePair("auth", UserHelper.isLogin() ? UserHelper.getUser().getUserToken() : ""));
		params.add(new BasicNameValuePair("noLoginId", ""));
		params.add(new BasicNameValuePair("votePkId", String.valueOf(mPkId)));
		params.add(new BasicNameValuePair("optionIds", String.valueOf(mOptionIds)));
		// Type 1 marks a PK answer, while the vote submitter sends 0 to the same URL.
		params.add(new BasicNameValuePair("type", "1"));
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
