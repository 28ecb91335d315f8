/*
 * Asks for the relationship between one user and one other user. The two ids are sent as query
 * parameters on the GET_RELATIONSHIPS address through getData. parseData decodes the reply as a
 * NetModel that carries a list of RelationshipModel.
 */
package com.calbedor.plugin.live.servant;

import com.calbedor.mainlib.common.util.URLFormatter;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.plugin.live.constant.UrlConstant;
import com.calbedor.plugin.live.entity.NetModel;
import com.calbedor.plugin.live.entity.RelationshipModel;
import com.calbedor.plugin.live.util.GsonUtil;
import com.google.gson.reflect.TypeToken;

import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;

public class RelationshipsServant extends LiveBaseServant<NetModel<List<RelationshipModel>>> {
    public void getRelationship(int userid, int otheruserid,
                                ResponseListener<NetModel<List<RelationshipModel>>> responseListener) {
        List<NameValuePair> params = new LinkedList<NameValuePair>();
        // The ints become strings by concatenation, so a userid of 42 is sent as "42". The
        // targetuserids key carries only the single other id.
        params.add(new BasicNameValuePair("userid", userid + ""));
        params.add(new BasicNameValuePair("targetuserids", otheruserid + ""));
        addCommonParams(params);

        URLFormatter formatter = new URLFormatter(URLFormatter.EParamType.URL_PARAM,
                URLFormatter.EParamInfo.NULL, params, UrlConstant.GET_RELATIONSHIPS);
        getData(formatter.getFormatUrl(), responseListener);
    }


    @Override
    public NetModel<List<RelationshipModel>> parseData(java.lang.String jsonTxt) throws JSONException {
        // Gson reads the generic type from the TypeToken, so each list element becomes a
        // RelationshipModel.
        NetModel netModel = GsonUtil.parseJson(jsonTxt,
                new TypeToken<NetModel<List<RelationshipModel>>>() {
                }.getType());
        return netModel;
    }

    /**
     * Returns 0, as every servant here that builds its parameters into the URL does. The servants
     * that supply getPostParams return 1.
     */
    public int getMethod() {
        return 0;
    }
}
