/*
 * Fetches an IM token over HTTP through BaseServant and parses the reply into GetTokenModel. Each
 * getToken overload builds a parameter list, adds a timestamp shifted by a stored offset, signs
 * the list and appends the signature. The parameters are then formatted as URL parameters on the
 * GET_TOKEN address, and getData passes the parsed model to the listener.
 */
package com.calbedor.plugin.live.imlib.servant;

import com.calbedor.mainlib.business.db.SpHelper;
import com.calbedor.mainlib.common.net.BaseServant;
import com.calbedor.mainlib.common.util.SignHelper;
import com.calbedor.mainlib.common.util.URLFormatter;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.plugin.live.imlib.model.GetTokenModel;
import com.calbedor.plugin.live.util.GsonUtil;
import com.google.gson.reflect.TypeToken;

import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;

/**
 * Description:获取im token的Servant<br>
 */
public class GetTokenServant extends BaseServant<GetTokenModel> {
    public GetTokenServant() {
    }

    public int getMethod() {
        return 0;
    }

    public boolean isAntiHijackEnable() {
        return false;
    }

    @Override
    public GetTokenModel parseData(String result) throws JSONException {
        // The anonymous TypeToken subclass keeps the full target type so GsonUtil can build a
        // GetTokenModel from the JSON text.
        GetTokenModel netModel = (GetTokenModel) GsonUtil.parseJson(result, new TypeToken<GetTokenModel>() {
        }.getType());
        return netModel;
    }

    public void getToken(String appKey, int userId, ResponseListener<GetTokenModel> listener) {
        List<NameValuePair> params = new LinkedList();
        params.add(new BasicNameValuePair("userId", String.valueOf(userId)));
        params.add(new BasicNameValuePair("appKey", appKey));
        // Adds a stored offset to the local clock; e.g. now 1,000,000 ms with offset 500 sends
        // "1000500".
        String timestamp = String.valueOf(System.currentTimeMillis() + SpHelper.getClubSubTimeStamp(0L));
        params.add(new BasicNameValuePair("timestamp", timestamp));
        // The signature is computed over the parameters added so far, so it must come last; any
        // parameter added after this line would not be covered by it.
        String sign = SignHelper.getInterfaceSign(params);
        params.add(new BasicNameValuePair("sign", sign));
        URLFormatter formatter = new URLFormatter(URLFormatter.EParamType.URL_PARAM, URLFormatter.EParamInfo.NULL, params, UrlConstant.GET_TOKEN);
        this.getData(formatter.getFormatUrl(), listener);
    }

    /**
     * 聊天室（LSIMClient）用：以登录用户的userToken换取聊天室token，未登录时userToken为空
     */
    public void getToken(String userToken, ResponseListener<GetTokenModel> listener) {
        List<NameValuePair> params = new LinkedList();
        params.add(new BasicNameValuePair("userToken", userToken));
        // Same offset-adjusted timestamp as the other overload.
        String timestamp = String.valueOf(System.currentTimeMillis() + SpHelper.getClubSubTimeStamp(0L));
        params.add(new BasicNameValuePair("timestamp", timestamp));
        // Signs only userToken and timestamp; the sign parameter itself is appended afterwards.
        String sign = SignHelper.getInterfaceSign(params);
        params.add(new BasicNameValuePair("sign", sign));
        URLFormatter formatter = new URLFormatter(URLFormatter.EParamType.URL_PARAM, URLFormatter.EParamInfo.NULL, params, UrlConstant.GET_TOKEN);
        this.getData(formatter.getFormatUrl(), listener);
    }

}
