/*
 * Requests a preview list. getPreviewList builds a query with a fixed page and page size, then
 * adds the parameters from addCommonParams. It formats them onto the GETFORCASTROOMS address and
 * hands the URL to getData with the caller's listener. parseData later turns the JSON reply into a
 * NetModel that wraps a PreviewListModel.
 */
package com.calbedor.plugin.live.servant;

import com.calbedor.mainlib.common.util.URLFormatter;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.plugin.live.constant.UrlConstant;
import com.calbedor.plugin.live.entity.NetModel;
import com.calbedor.plugin.live.entity.PreviewListModel;
import com.calbedor.plugin.live.util.GsonUtil;
import com.google.gson.reflect.TypeToken;

import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;

/**
 * 预告列表
 */
public class PreviewListServan extends LiveBaseServant<NetModel<PreviewListModel>> {

    public void getPreviewList(ResponseListener<NetModel<PreviewListModel>> responseListener) {
        List<NameValuePair> params = new LinkedList<NameValuePair>();
        // The request always asks for page 1 with a size of 100, and no argument lets a caller
        // choose another page or size.
        params.add(new BasicNameValuePair("pageindex", "1"));
        params.add(new BasicNameValuePair("pagesize", "100"));
        addCommonParams(params);

        URLFormatter formatter = new URLFormatter(URLFormatter.EParamType.URL_PARAM,
                URLFormatter.EParamInfo.NULL, params, UrlConstant.GETFORCASTROOMS);
        getData(formatter.getFormatUrl(), responseListener);
    }

    @Override
    public NetModel<PreviewListModel> parseData(java.lang.String jsonTxt) throws JSONException {
        // The anonymous TypeToken subclass keeps the full generic type NetModel<PreviewListModel>,
        // which Gson needs to build the inner model as a PreviewListModel.
        NetModel<PreviewListModel> netModel = GsonUtil.parseJson(jsonTxt,
                new TypeToken<NetModel<PreviewListModel>>() {
                }.getType());
        return netModel;
    }

    public int getMethod() {
        return 0;
    }
}
