/*
 * Fetches a user's car list. getUserCar builds a query from addCommonParams, formats it onto
 * GET_USER_INFO and calls getData. getCacheKey supplies a fixed key string, and parseData turns
 * the JSON reply into a NetModel that carries a UserCarListModel.
 */
package com.calbedor.plugin.live.servant;

import com.calbedor.mainlib.common.util.URLFormatter;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.plugin.live.constant.UrlConstant;
import com.calbedor.plugin.live.entity.NetModel;
import com.calbedor.plugin.live.entity.UserCarListModel;
import com.calbedor.plugin.live.util.GsonUtil;
import com.google.gson.reflect.TypeToken;

import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;

public class UserCarServant extends LiveBaseServant<NetModel<UserCarListModel>> {

    public void getUserCar(int userId, java.lang.String userAuth, ResponseListener<NetModel<UserCarListModel>> listener) {
        List<NameValuePair> params = new LinkedList<NameValuePair>();
        addCommonParams(params);

        URLFormatter formatter = new URLFormatter(URLFormatter.EParamType.URL_PARAM,
                URLFormatter.EParamInfo.NULL, params, UrlConstant.GET_USER_INFO);
        getData(formatter.getFormatUrl(), listener);
    }

    public java.lang.String getCacheKey() {
        return "UserCarServant";
    }

    @Override
    public NetModel<UserCarListModel> parseData(java.lang.String jsonTxt) throws Exception {
        NetModel<UserCarListModel> netModel = GsonUtil.parseJson(jsonTxt,
                new TypeToken<NetModel<UserCarListModel>>() {
                }.getType());
        return netModel;
    }

    public int getMethod() {
        return 0;
    }

}
