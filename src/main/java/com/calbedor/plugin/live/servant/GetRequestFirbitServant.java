/*
 * Requests simple information for one room. The room id given at construction goes into the query
 * with the shared parameters, getData sends it, and parseData maps the whole JSON response through
 * Gson into a NetModel wrapping a LiveSimpleRoomModel.
 */
package com.calbedor.plugin.live.servant;

import com.calbedor.mainlib.common.util.URLFormatter;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.plugin.live.constant.UrlConstant;
import com.calbedor.plugin.live.entity.LiveSimpleRoomModel;
import com.calbedor.plugin.live.entity.NetModel;
import com.calbedor.plugin.live.util.GsonUtil;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;

public class GetRequestFirbitServant extends LiveBaseServant<NetModel<LiveSimpleRoomModel>> {
    /**
     * Fixed per instance, so every getRoomInfo call queries this same room.
     */
    private String roomId;

    public GetRequestFirbitServant(String roomId) {
        this.roomId = roomId;
    }

    public void getRoomInfo(ResponseListener<NetModel<LiveSimpleRoomModel>> listener) {
        List<NameValuePair> params = new LinkedList<>();
        params.add(new BasicNameValuePair("roomid", roomId));
        addCommonParams(params);
        URLFormatter urlFormatter = new URLFormatter(URLFormatter.EParamType.URL_PARAM, URLFormatter.EParamInfo.NULL, params, UrlConstant.GET_LIVE_SIMPLE_ROOM_URL);
        getData(urlFormatter.getFormatUrl(), listener);
    }

    @Override
    public NetModel<LiveSimpleRoomModel> parseData(String jsonTxt) throws JSONException {
        // The anonymous TypeToken subclass keeps the generic arguments that erasure would drop, so
        // Gson builds a LiveSimpleRoomModel inside the NetModel instead of an untyped map.
        Type type = new TypeToken<NetModel<LiveSimpleRoomModel>>() {
        }.getType();
        return (NetModel<LiveSimpleRoomModel>) GsonUtil.parseJson(jsonTxt, type);
    }

    // GET
    public int getMethod() {
        return 0;
    }
}
