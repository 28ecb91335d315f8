/*
 * Sends a room id and an integer subscribe flag to the GET_LIVE_SUBSCRIBE address. Both values
 * live in fields, set by the constructor or replaced through setRequestParams. requestSubscribe
 * reads them at call time to build the query, then calls getData. The reply is parsed as a
 * NetModel with no payload type.
 */
package com.calbedor.plugin.live.servant;

import com.calbedor.mainlib.common.util.URLFormatter;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.plugin.live.constant.UrlConstant;
import com.calbedor.plugin.live.entity.NetModel;
import com.calbedor.plugin.live.util.GsonUtil;
import com.google.gson.reflect.TypeToken;

import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;

public class SetSubscribeRoomStartServant extends LiveBaseServant<NetModel> {

    /**
     * These fields are shared between setRequestParams and requestSubscribe. Nothing resets them
     * after a request, so calling requestSubscribe again repeats the same values.
     */
    private java.lang.String roomId;
    private int subscribe;

    /**
     * The stored room and flag are read only when requestSubscribe builds its query.
     */
    public SetSubscribeRoomStartServant(java.lang.String roomId, int subscribe) {
        this.roomId = roomId;
        this.subscribe = subscribe;
    }

    /**
     * Lets one instance be reused for another room or flag; call it before requestSubscribe, or the old
     * values are sent.
     */
    public void setRequestParams(java.lang.String roomId, int subscribe) {
        this.roomId = roomId;
        this.subscribe = subscribe;
    }

    public void requestSubscribe(ResponseListener<NetModel> responseListener) {
        List<NameValuePair> params = new LinkedList<NameValuePair>();
        params.add(new BasicNameValuePair("roomid", roomId));
        // The flag is turned into text, so 1 goes out as "1". Its allowed values are not checked
        // here.
        params.add(new BasicNameValuePair("subscribe", subscribe + ""));
        addCommonParams(params);

        URLFormatter formatter = new URLFormatter(URLFormatter.EParamType.URL_PARAM,
                URLFormatter.EParamInfo.NULL, params, UrlConstant.GET_LIVE_SUBSCRIBE);
        getData(formatter.getFormatUrl(), responseListener);
    }

    @Override
    public NetModel parseData(java.lang.String jsonTxt) throws JSONException {
        // The token names only the raw NetModel, so Gson has no specific payload type and builds
        // no dedicated model for that part of the reply.
        NetModel netModel = GsonUtil.parseJson(jsonTxt,
                new TypeToken<NetModel>() {
                }.getType());
        return netModel;
    }

    public int getMethod() {
        return 0;
    }
}
