/*
 * Loads one vote's subjects. getVoteData builds query parameters from the login token, the vote id
 * and fixed values, adds the common parameters and requests GET_VOTE_PK_SUBJECTS through getData.
 * parseData decodes the reply into a NetModel that holds a VoteInfoModel.
 */
package com.calbedor.plugin.live.servant;

import com.calbedor.mainlib.common.user.UserHelper;
import com.calbedor.mainlib.common.util.URLFormatter;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.plugin.live.constant.UrlConstant;
import com.calbedor.plugin.live.entity.NetModel;
import com.calbedor.plugin.live.entity.VoteInfoModel;
import com.calbedor.plugin.live.util.GsonUtil;
import com.google.gson.reflect.TypeToken;

import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;

public class VoteInfoServant extends LiveBaseServant<NetModel<VoteInfoModel>> {

    public void getVoteData(int voteId, ResponseListener<NetModel<VoteInfoModel>> responseListener) {

        List<NameValuePair> params = new LinkedList<>();
        // isLogin is checked before getUser is dereferenced, so a signed-out user sends an empty
        // auth value. The noLoginId value is always empty.
        params.add(new BasicNameValuePair("auth", UserHelper.isLogin() ? UserHelper.getUser().getUserToken() : ""));
        params.add(new BasicNameValuePair("noLoginId", ""));
        // String.valueOf turns a voteId of 37 into "37", and type is fixed at "0".
        params.add(new BasicNameValuePair("votepkid", java.lang.String.valueOf(voteId)));
        params.add(new BasicNameValuePair("type", "0"));
        addCommonParams(params);
        URLFormatter formatter = new URLFormatter(URLFormatter.EParamType.URL_PARAM, URLFormatter.EParamInfo.NULL, params, UrlConstant.GET_VOTE_PK_SUBJECTS);
        getData(formatter.getFormatUrl(), responseListener);
    }

    @Override
    public NetModel<VoteInfoModel> parseData(java.lang.String jsonTxt) throws JSONException {
        // The TypeToken gives Gson the VoteInfoModel payload type.
        NetModel<VoteInfoModel> netModel = GsonUtil.parseJson(jsonTxt,
                new TypeToken<NetModel<VoteInfoModel>>() {
                }.getType());
        return netModel;
    }

    public int getMethod() {
        return 0;
    }
}
