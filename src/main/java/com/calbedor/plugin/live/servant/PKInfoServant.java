/*
 * Fetches the subjects of one vote PK by GET and parses them with Gson into NetModel<PKInfoModel>.
 * The query carries the user's token when logged in, an empty noLoginId, the PK id and type 1,
 * followed by the common parameters.
 */
package com.calbedor.plugin.live.servant;

import com.calbedor.mainlib.common.user.UserHelper;
import com.calbedor.mainlib.common.util.URLFormatter;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.plugin.live.constant.UrlConstant;
import com.calbedor.plugin.live.entity.NetModel;
import com.calbedor.plugin.live.entity.PKInfoModel;
import com.calbedor.plugin.live.util.GsonUtil;
import com.google.gson.reflect.TypeToken;

import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;

public class PKInfoServant extends LiveBaseServant<NetModel<PKInfoModel>> {


    public void getPKData(int pkId, ResponseListener<NetModel<PKInfoModel>> responseListener) {
        List<NameValuePair> params = new LinkedList<NameValuePair>();
        // isLogin is checked before getUser, so the token is read only for a logged-in user.
        // Otherwise auth is sent empty.
        params.add(new BasicNameValuePair("auth", UserHelper.isLogin() ? UserHelper.getUser().getUserToken() : ""));
        params.add(new BasicNameValuePair("noLoginId", ""));
        // The int id is sent as its decimal text, for example 42 becomes 42.
        params.add(new BasicNameValuePair("votepkid", String.valueOf(pkId)));
        params.add(new BasicNameValuePair("type", "1"));
        addCommonParams(params);
        URLFormatter formatter = new URLFormatter(URLFormatter.EParamType.URL_PARAM, URLFormatter.EParamInfo.NULL, params, UrlConstant.GET_VOTE_PK_SUBJECTS);
        getData(formatter.getFormatUrl(), responseListener);
    }

    @Override
    public NetModel<PKInfoModel> parseData(String jsonTxt) throws JSONException {
        NetModel<PKInfoModel> netModel = GsonUtil.parseJson(jsonTxt, new TypeToken<NetModel<PKInfoModel>>() {
        }.getType());
        return netModel;
    }

    @Override
    public int getMethod() {
        // GET
        return 0;
    }
}
