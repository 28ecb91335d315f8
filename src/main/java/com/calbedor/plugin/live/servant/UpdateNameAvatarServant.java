/*
 * Requests an update of a user's name and avatar data. update sends the user id plus the common
 * parameters as a query on UPDATE_NAME_AVATER through getData. parseData decodes the reply as a
 * NetModel that carries an UpdateNameAvatarModel.
 */
package com.calbedor.plugin.live.servant;

import com.calbedor.mainlib.common.util.URLFormatter;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.plugin.live.constant.UrlConstant;
import com.calbedor.plugin.live.entity.NetModel;
import com.calbedor.plugin.live.entity.UpdateNameAvatarModel;
import com.calbedor.plugin.live.util.GsonUtil;
import com.google.gson.reflect.TypeToken;

import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;

public class UpdateNameAvatarServant extends LiveBaseServant<NetModel<UpdateNameAvatarModel>> {
    public void update(int userid, ResponseListener<NetModel<UpdateNameAvatarModel>> responseListener) {
        List<NameValuePair> params = new LinkedList<NameValuePair>();
        // The key is userId with a capital I, unlike the lower-case userid that
        // RelationshipsServant sends. For example, 1001 is sent as "1001".
        params.add(new BasicNameValuePair("userId", userid + ""));
        addCommonParams(params);

        URLFormatter formatter = new URLFormatter(URLFormatter.EParamType.URL_PARAM,
                URLFormatter.EParamInfo.NULL, params, UrlConstant.UPDATE_NAME_AVATER);
        getData(formatter.getFormatUrl(), responseListener);
    }


    @Override
    public NetModel<UpdateNameAvatarModel> parseData(java.lang.String jsonTxt) throws JSONException {
        // Gson uses the TypeToken's generic type to build the UpdateNameAvatarModel inside the
        // wrapper.
        NetModel netModel = GsonUtil.parseJson(jsonTxt,
                new TypeToken<NetModel<UpdateNameAvatarModel>>() {
                }.getType());
        return netModel;
    }

    public int getMethod() {
        return 0;
    }
}
