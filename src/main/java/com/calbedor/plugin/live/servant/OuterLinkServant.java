/*
 * Requests the outer link of one live item by GET, with liveId, linkPlatform and the common
 * parameters in the URL. Gson parses the reply into NetModel<OuterLinkModel>. The overload without
 * a platform uses a default value and delegates to the full one.
 */
package com.calbedor.plugin.live.servant;

import com.calbedor.mainlib.common.util.URLFormatter;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.plugin.live.constant.UrlConstant;
import com.calbedor.plugin.live.entity.NetModel;
import com.calbedor.plugin.live.entity.OuterLinkModel;
import com.calbedor.plugin.live.util.GsonUtil;
import com.google.gson.reflect.TypeToken;

import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;

/**
 * 外链
 *
 */
public class OuterLinkServant extends LiveBaseServant<NetModel<OuterLinkModel>> {

    public void getOuterLink(String liveId, ResponseListener<NetModel<OuterLinkModel>> responseListener) {
        // Default platform value, used when the caller gives none.
        String linkPlatform = "2";
        getOuterLink(liveId, linkPlatform, responseListener);
    }

    /**
     * Parameter order in the URL follows the list: liveId, then linkPlatform, then whatever
     * addCommonParams appends.
     */
    public void getOuterLink(String liveId, String linkPlatform, ResponseListener<NetModel<OuterLinkModel>> responseListener) {
        List<NameValuePair> params = new LinkedList<NameValuePair>();
        params.add(new BasicNameValuePair("liveId", liveId));
        params.add(new BasicNameValuePair("linkPlatform", linkPlatform));
        addCommonParams(params);
        URLFormatter formatter = new URLFormatter(URLFormatter.EParamType.URL_PARAM, URLFormatter.EParamInfo.NULL, params, UrlConstant.GETLIVEOUTERLINK);
        getData(formatter.getFormatUrl(), responseListener);
    }

    @Override
    public NetModel<OuterLinkModel> parseData(String jsonTxt) throws JSONException {
        NetModel<OuterLinkModel> netModel = GsonUtil.parseJson(jsonTxt, new TypeToken<NetModel<OuterLinkModel>>() {
        }.getType());
        return netModel;
    }

    @Override
    public int getMethod() {
        // GET
        return 0;
    }
}
