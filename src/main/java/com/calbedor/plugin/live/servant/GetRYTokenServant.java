/*
 * Fetches a token for a room. getToken adds the roomid and the shared parameters to a URL and
 * hands it to getData, and parseData turns the response text into the token string.
 */
package com.calbedor.plugin.live.servant;

import com.calbedor.mainlib.common.util.URLFormatter;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.plugin.live.constant.UrlConstant;

import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description:获取融云的token值
 */

public class GetRYTokenServant extends LiveBaseServant<String> {
    public void getToken(String roomId, ResponseListener<String> listener) {
        List<NameValuePair> params = new LinkedList<>();
        params.add(new BasicNameValuePair("roomid", roomId));
        addCommonParams(params);
        URLFormatter urlFormatter = new URLFormatter(URLFormatter.EParamType.URL_PARAM,URLFormatter.EParamInfo.NULL, params, UrlConstant.GET_RONGYUN_TOKEN_URL);
        getData(urlFormatter.getFormatUrl(), listener);
    }

    @Override
    public String parseData(String jsonTxt) throws JSONException {
        String token = "";
        JSONObject serverObj = new JSONObject(jsonTxt);
        // getInt throws JSONException when returncode is absent, so a response without it never
        // yields a token.
        int returnCode = serverObj.getInt("returncode");

        if (returnCode == 0) {
            JSONObject resultObj = serverObj.optJSONObject("result");
            // A missing result object gives an empty token, but a result without a token field
            // throws from getString.
            token = (null == resultObj) ? "" : resultObj.getString("token");
        }
        return token;
    }
}
