/*
 * Fetches the gift list using only the common parameters and returns the deserialized envelope as
 * it is, without checking its return code.
 */
package com.calbedor.plugin.live.servant;

import com.calbedor.mainlib.common.util.URLFormatter;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.plugin.live.constant.UrlConstant;
import com.calbedor.plugin.live.entity.GiftListModel;
import com.calbedor.plugin.live.entity.NetModel;
import com.calbedor.plugin.live.util.GsonUtil;
import com.google.gson.reflect.TypeToken;

import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONException;

/**
 * 礼物列表
 * Servant
 */
public class GiftListServant extends LiveBaseServant<NetModel<GiftListModel>> {

    /***
     * 获取礼物列表
     *
     * @param callback
     * @return void
     */
    public void getGiftList(ResponseListener<NetModel<GiftListModel>> callback) {
        List<NameValuePair> lstParams = new LinkedList<NameValuePair>();
        // No request-specific parameters are added, so the query carries only what addCommonParams
        // supplies.
        addCommonParams(lstParams);
        URLFormatter uriPath = new URLFormatter(URLFormatter.EParamType.URL_PARAM, URLFormatter.EParamInfo.NULL, lstParams,
                UrlConstant.GETLIVEGIFTSFORFREE);
        getData(uriPath.getFormatUrl(), callback);
    }

    /***
     * 解析GiftListModel
     *
     * @param jsonTxt
     */
    @Override
    public NetModel<GiftListModel> parseData(String jsonTxt) throws JSONException {
        NetModel<GiftListModel> temp = (NetModel<GiftListModel>) GsonUtil.parseJson(jsonTxt, new TypeToken<NetModel<GiftListModel>>() {
        }.getType());
        // No post-processing happens here: a null or failed envelope reaches the caller unchanged,
        // so the caller must check the return code and the result itself.
        return temp;
    }

    public int getMethod() {
        return 0;
    }
}
