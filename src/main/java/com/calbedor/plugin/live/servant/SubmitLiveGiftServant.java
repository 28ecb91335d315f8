/*
 * Submits a gift for a live session as a signed POST. submit clears the shared params field, fills
 * it with the live, type, gift and count values, and calls getData on SUBMITLIVEGIFT.
 * getPostParams then adds the common post parameters to that same list. It returns the map built
 * by SignHelper.makePostParamsWithTimeStamp. The reply is decoded as a NetModel that carries a
 * Double.
 */
package com.calbedor.plugin.live.servant;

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

public class SubmitLiveGiftServant extends LiveBaseServant<NetModel<Double>> {
    /**
     * This list belongs to the instance and is reused across calls. clear() at the start of submit
     * drops earlier values, so only the latest submit's values are sent.
     */
    List<NameValuePair> params = new LinkedList<NameValuePair>();

    public void submit(java.lang.String liveID, java.lang.String liveAutohomeID, java.lang.String type, java.lang.String giftid, java.lang.String giftnumber, ResponseListener<NetModel<Double>> responseListener) {
        params.clear();
        params.add(new BasicNameValuePair("liveId", liveID));
        params.add(new BasicNameValuePair("liveAutohomeId", liveAutohomeID));
        params.add(new BasicNameValuePair("type", type));
        params.add(new BasicNameValuePair("giftId", giftid));
        params.add(new BasicNameValuePair("giftNumber", giftnumber));

        getData(UrlConstant.SUBMITLIVEGIFT, responseListener);
    }

    public Map<java.lang.String, java.lang.String> getPostParams() {
        addCommonPostParams(params);
        return SignHelper.makePostParamsWithTimeStamp(params);
    }

    @Override
    public NetModel<Double> parseData(java.lang.String jsonTxt) throws JSONException {
        NetModel<Double> netModel = GsonUtil.parseJson(jsonTxt,
                new TypeToken<NetModel<Double>>() {
                }.getType());
        return netModel;
    }

    public int getMethod() {
        // Returns 1, like the other servants here that send their values through getPostParams.
        return 1;
    }
}
